/*
 * Lets the user edit an external contact's remark fields, customer category, tags and
 * business-card picture, then saves them through a chain of network requests. onCreate reads the
 * intent extras, parses the remark JSON into LoginContact items and lays them out in
 * dynamicAddLayout grouped by type code. Each EditText there writes straight into its
 * LoginContact, so dynamicContacts holds the live edit state. Free-form extra remarks exist only
 * as views in extraRemarkLayout until they are turned into contacts at save time. Saving uploads a
 * new card image if one was chosen, sends the user update, then sends the tag request when there
 * are tags, and finishes with RESULT_OK.
 */
package com.galvonex.contact.extfriends;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.intsig.sdk.ContactInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SettingContactTagsActivity;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.CommonUtils;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.picker.builder.GalleryBuilder;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.request.GetCrmTypeRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.request.SetTagRequest;
import com.galvonex.request.UpdateExtUserRequest;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.utils.CardRecognizer;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑扩展好友的备注
 */
public class EditExtraFriendRemarkActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Request code for the camera card scan started from the add-card area. It is a constant
     * variable, so onActivityResult can use it as a case label.
     */
    private final int cardRequestCode = 101;
    private LinearLayout crmTypeItem;//客户分类
    private LinearLayout dynamicAddLayout; //标准项的容器布局
    private RelativeLayout tagsLayout;
    private TextView tagsTitleView;
    private TextView crmTypeView;//客户分类

    private TextView tagsValueView;
    private LinearLayout belongCustomerLayout;//所属客户
    private LinearLayout extraRemarkLayout;     //更多备注的容器
    private ImageView addMoreRemarkImage;   //添加更多备注
    private RelativeLayout cardShowLayout;  //名片显示区域
    private ImageView cardImageView;
    private LinearLayout addCardLayout; //添加名片区域

    /**
     * Options for the customer-category dialog. They stay null until GetCrmTypeRequest first
     * returns a non-empty list; after that the cached array is reused.
     */
    private String[] crmTypes;  //客户分类的选项
    /**
     * Raw remark JSON array from the intent, parsed once in loadRemarks.
     */
    private String remarkJson;
    private String customerBelong;
    private String customerType;
    /**
     * Parsed remark items before layout. refreshContactViews moves items of the five fixed types
     * out of this list into dynamicContacts; the remaining items stay here and are also added to
     * dynamicContacts.
     */
    private List<LoginContact> remarkContacts;//标准和扩展名片域
    /**
     * Every item that has a row in dynamicAddLayout. Its values track the EditTexts, and together
     * with the free-form rows it is what gets serialised on save.
     */
    private List<LoginContact> dynamicContacts;
    private List<String> extTags;
    /**
     * Contact whose label is being changed in SettingContactTagsActivity. It is set only when a C
     * or P row's label is tapped, and it is renamed when request code 102 returns.
     */
    private LoginContact pendingContact;
    /**
     * Row whose label is being changed. Both kinds of rows set it, and onActivityResult reads it
     * back for request codes 100 and 102.
     */
    private View pendingItemView;
    private String personId;
    /**
     * File id of the already saved card picture, taken from the intent. loadCardImage loads it
     * remotely.
     */
    private String cardPicId;
    /**
     * Local path of a newly scanned or picked card image. When it is set, saveRemark uploads the
     * file before saving.
     */
    private String cardImagePath;
    /**
     * Receives the image path from the card recogniser callback and shows its thumbnail on the
     * thread that created the activity. It only updates cardImagePath and the image, not the
     * remark rows.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cardImagePath = (String) msg.obj;

            Bitmap mBitmap = ImageFileUtils.loadThumbnail(EditExtraFriendRemarkActivity.this, cardImagePath);
            cardImageView.setImageBitmap(mBitmap);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extrafriend_remark_edit);
        initActionBar(this);
        // Runs before initData, so customerType is still null when initViews sets crmTypeView;
        // loadRemarks applies the intent value afterwards.
        initViews();
        // Must come before loadRemarks and loadCardImage, which read remarkJson, extTags,
        // customerType and cardPicId from the fields this call fills.
        initData();
        loadRemarks(remarkJson);
        loadCardImage();

        initListener();
    }

    /**
     * Shows the card preview when either a saved picture id or a new local path exists, and
     * otherwise shows the add-card prompt. In mixed mode the prompt stays hidden.
     */
    private void updateTagsVisibility() {
        if (StringUtils2.isEmpty(cardPicId) && StringUtils2.isEmpty(cardImagePath)) {
            addCardLayout.setVisibility(com.galvonex.AppConfig.isMixed() ? View.GONE : View.VISIBLE);
            cardShowLayout.setVisibility(View.GONE);
        } else {
            addCardLayout.setVisibility(View.GONE);
            cardShowLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadCardImage() {
        // Hides the preview until the remote bitmap arrives, then shows it. With no cardPicId
        // nothing is loaded, and the visibility set by updateTagsVisibility is kept.
        if (!StringUtils2.isEmpty(cardPicId)) {
            cardShowLayout.setVisibility(View.GONE);
            // Fetches the "big" variant of the picture by its id, with no_photo as the
            // placeholder; only the ready callback does anything.
            ImageLoader.loadBitmapWithProgress(this, YzjRemoteUrlAssembler.getImageUrl(cardPicId, "big"), R.drawable.no_photo, new ImageLoader.BitmapProgressListener() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                    cardImageView.setImageBitmap(bitmap);
                    cardShowLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onStop() {

                }

                @Override
                public void onProgress(long current, long max) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.extfriend_edit_remark));
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setRightBtnText(getString(R.string.extfriend_save_remark));
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        // The right title button is the only way this screen starts a save.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRemark();
            }
        });

    }

    private void initViews() {
        crmTypeItem = (LinearLayout) findViewById(R.id.items_crm_type);
        dynamicAddLayout = (LinearLayout) findViewById(R.id.ll_dynamic_add);
        tagsLayout = (RelativeLayout) findViewById(R.id.ll_item_tags);
        tagsTitleView = (TextView) findViewById(R.id.tv_tags_title);
        tagsValueView = (TextView) findViewById(R.id.tv_tags_value);
        belongCustomerLayout = (LinearLayout) findViewById(R.id.item_belong_customer);
        extraRemarkLayout = (LinearLayout) findViewById(R.id.ll_extra_remark);
        addMoreRemarkImage = (ImageView) findViewById(R.id.iv_add_moreremark);
        cardShowLayout = (RelativeLayout) findViewById(R.id.rl_card_show);
        cardImageView = (ImageView) findViewById(R.id.iv_card);
        addCardLayout = (LinearLayout) findViewById(R.id.ll_click_2_add_card);
        crmTypeView = (TextView) findViewById(R.id.tv_crm_type);
        // During onCreate customerType is still unset here, so this shows the default customer
        // label until loadRemarks replaces it.
        crmTypeView.setText(StringUtils2.isEmpty(customerType) ? getString(R.string.contact_customer) : customerType);

        // Mixed mode hides both card areas here; updateTagsVisibility can show cardShowLayout
        // again when a card exists.
        if (com.galvonex.AppConfig.isMixed()) {
            cardShowLayout.setVisibility(View.GONE);
            addCardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row in dynamicAddLayout for a fixed or parsed remark item. The row's EditText
     * writes every change into contact.value, and deleting the row removes both the view and the
     * contact from contactList, so the list matches the visible rows. Callers add the contact to
     * the list after this call.
     */
    private void addRemarkView(final LoginContact contact, final List<LoginContact> contactList) {
        final View itemView = LayoutInflater.from(this).inflate(R.layout.card_contact_item, dynamicAddLayout, false);
        itemView.setTag(contact);
        final EditText valueEdit = (EditText) itemView.findViewById(R.id.et_value);
        TextView valueView = (TextView) itemView.findViewById(R.id.tv_value);
        ImageView deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        final View dividerView = itemView.findViewById(R.id.tv_divider);
        final TextView keyView = (TextView) itemView.findViewById(R.id.tv_key);

        // The Chinese-name row has no delete icon, so a name field always remains on screen.
        if (contact.name.equals(LoginContact.NameLabels.chineseName)) {
            deleteIcon.setVisibility(View.GONE);
        } else {
            deleteIcon.setVisibility(View.VISIBLE);
        }

        if (contact.type.equals("CA")) {//公司地址
            // Narrows the label to 40dp for the company-address row.
            keyView.getLayoutParams().width = CommonUtils.dip2px(this, 40.0F);
        }

        if (contact.type.equals("P")) {
            valueEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        if (contact.type.equals("E")) {
            valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        keyView.setVisibility(View.VISIBLE);
        keyView.setText(contact.name);
        valueEdit.setVisibility(View.VISIBLE);
        valueEdit.setText(contact.value);
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                contact.value = valueEdit.getText().toString();
            }
        });
        // Only company and phone rows have a tappable label. A label picked in
        // SettingContactTagsActivity returns under request code 102 and renames pendingContact.
        if ("C".equals(contact.type) || "P".equals(contact.type)) {
            dividerView.setVisibility(View.VISIBLE);
            keyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //item的点击事件
                    pendingItemView = itemView;
                    pendingContact = contact;
                    Intent mIntent = new Intent(EditExtraFriendRemarkActivity.this, SettingContactTagsActivity.class);
                    mIntent.putExtra("extra_contact_tag", keyView.getText().toString());
                    mIntent.putExtra("extra_contact_mode", contact.type);
                    mIntent.putExtra("is_show_tag", false);
                    startActivityForResult(mIntent, 102);
                }
            });
        }
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamicAddLayout.removeView(itemView);
                contactList.remove(contact);
            }
        });
        dynamicAddLayout.addView(itemView);
    }

    // 将sourceList中指定type的项移到targetList并添加对应的View
    private void addContactsOfType(List<LoginContact> sourceList, List<LoginContact> targetList, String type) {
        // Items are taken out of sourceList while it is being looped over, so Iterator.remove is
        // needed; a for-each loop would throw ConcurrentModificationException.
        Iterator<LoginContact> iterator = sourceList.iterator();
        int size = 0;
        while (iterator.hasNext()) {
            LoginContact contact = iterator.next();
            if (contact.type.equals(type)) {
                addRemarkView(contact, targetList);
                targetList.add(contact);
                iterator.remove();
                size++;
                // For type C an 8dp spacer follows each group of three rows. For example, five
                // company rows get a spacer after row 3; size then ends at 2, and the closing
                // spacer follows row 5.
                if (contact.type.equals("C") && size == 3) {//公司信息每3行添加间隔View
                    dynamicAddLayout.addView(new View(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(this, 8.0F)));
                    size = 0;
                }
            }
        }
        // A leftover count adds a closing spacer. For non-C types size is never reset, so one
        // spacer follows the whole group, and a type with no items adds none.
        if (size != 0) {//末尾添加间隔View
            dynamicAddLayout.addView(new View(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(this, 8.0F)));
        }
    }

    /**
     * All five areas share this activity's onClick, which switches on the view id.
     */
    private void initListener() {
        addMoreRemarkImage.setOnClickListener(this);
        crmTypeItem.setOnClickListener(this);
        tagsLayout.setOnClickListener(this);
        cardShowLayout.setOnClickListener(this);
        addCardLayout.setOnClickListener(this);
    }

    /**
     * 从intent中读取数据
     */
    private void initData() {
        // With no intent every field stays null except extTags, which falls back to an empty list
        // below.
        Intent intent = getIntent();
        if (intent != null) {
            remarkJson = intent.getStringExtra("extra_friends_remark_json");
            customerBelong = intent.getStringExtra("extra_friends_customer_belong");
            customerType = intent.getStringExtra("extra_friends_customer_type");
            cardPicId = intent.getStringExtra("extra_friends_card_pic_id");
            personId = intent.getStringExtra("extra_friends_personid");
            extTags = (List<String>) intent.getSerializableExtra("ext_friend_tags");
        }
        if (extTags == null) {
            extTags = new ArrayList<String>();
        }
        remarkContacts = new ArrayList<>();
    }

    /**
     * Resets dynamicContacts, shows the tags and decides whether the belonging-customer row is
     * visible, then parses the remark items and lays them out.
     */
    private void loadRemarks(String remarks) {
        dynamicContacts = new ArrayList<>();
        showTags(extTags);
        if (!StringUtils2.isEmpty(customerType)) {
            crmTypeView.setText(customerType);
        }

        // The belonging-customer row keeps its layout visibility only when the category equals the
        // customer label and customerBelong is non-empty; every other case hides it.
        if (!StringUtils2.isEmpty(crmTypeView.getText().toString())) {
            if (getString(R.string.contact_customer).equals(crmTypeView.getText().toString())) {
                if (!StringUtils2.isEmpty(customerBelong)) {
                    ((TextView) belongCustomerLayout.findViewById(R.id.item_belong_customer_value)).setText(customerBelong);
                } else {
                    belongCustomerLayout.setVisibility(View.GONE);
                }
            } else {
                belongCustomerLayout.setVisibility(View.GONE);
            }

        } else {
            belongCustomerLayout.setVisibility(View.GONE);
        }

        try {

            // A null or blank string skips parsing, but refreshContactViews still runs, so the
            // default rows appear.
            if (!StringUtils2.isBlank(remarks)) {
                JSONArray remarksArray = new JSONArray(remarks);
                for (int i = 0; i < remarksArray.length(); i++) {
                    JSONObject tempObject = remarksArray.getJSONObject(i);
                    LoginContact remarkContact = LoginContact.parse(tempObject);
                    remarkContacts.add(remarkContact);
                }
            }

            // If parsing throws, the catch below swallows the exception and this call is skipped.
            // The items already parsed stay in remarkContacts, but no rows are laid out.
            refreshContactViews(remarkContacts);
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds the whole row area from remarkLists. It fixes type codes by label, inserts any
     * missing default fields, then lays out rows by type in a fixed order, with all other items
     * last. Callers must clear or replace dynamicContacts first, because rows are appended to it.
     */
    private void refreshContactViews(List<LoginContact> remarkLists) {
        updateTagsVisibility();
        dynamicAddLayout.removeAllViews();//添加前先清除所有子view
        // Types are set before the defaults are inserted and before the type passes run, because
        // both place items by contact.type.
        normalizeContactTypes(remarkLists);
        ensureDefaultContacts(remarkLists);
        addContactsOfType(remarkLists, dynamicContacts, "N");//姓名
        addContactsOfType(remarkLists, dynamicContacts, "P");//电话
        addContactsOfType(remarkLists, dynamicContacts, "E");//邮箱
        addContactsOfType(remarkLists, dynamicContacts, "C");//公司
        addContactsOfType(remarkLists, dynamicContacts, "CA");//地址信息（公司地址）
        addAllContactViews(remarkLists, dynamicContacts);//其它信息（扩展+自定义）
    }

    /**
     * Makes sure a row exists for each standard field listed here. Fields already present under
     * the same name are left as they are.
     */
    private void ensureDefaultContacts(List<LoginContact> remarkLists) {
        addDefaultContact(remarkLists, "N", LoginContact.NameLabels.chineseName);
        addDefaultContact(remarkLists, "P", LoginContact.PhoneLabels.contactDepartment);
        addDefaultContact(remarkLists, "P", LoginContact.PhoneLabels.fax);
        addDefaultContact(remarkLists, "P", LoginContact.PhoneLabels.telephone);
        addDefaultContact(remarkLists, "C", LoginContact.CompanyLabels.company);
        addDefaultContact(remarkLists, "C", LoginContact.CompanyLabels.department);
        addDefaultContact(remarkLists, "C", LoginContact.CompanyLabels.jobTitle);
        addDefaultContact(remarkLists, "CA", LoginContact.AddressLabels.companyAddress);
    }

    /**
     * Inserts an empty contact with the given label before the first item of the same type, or at
     * index 0 when there is none. For example, with [E x, P y], adding a missing P z gives [E x, P
     * z, P y].
     */
    private void addDefaultContact(List<LoginContact> remarkLists, String type, String name) {
        if (indexOfName(remarkLists, name) == -1) {
            LoginContact contact = new LoginContact();
            contact.type = type;
            contact.name = name;
            int insertIndex = indexOfType(remarkLists, type);
            if (insertIndex == -1) {
                insertIndex = 0;
            }
            remarkLists.add(insertIndex, contact);
        }
    }

    /**
     * Compares each item's name with equals and returns the first exact match, so every item must
     * have a non-null name.
     */
    private int indexOfName(List<LoginContact> remarkLists, String name) {
        for (int i = 0; i < remarkLists.size(); i++) {
            if (remarkLists.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfType(List<LoginContact> remarkLists, String type) {
        for (int i = 0; i < remarkLists.size(); i++) {
            if (remarkLists.get(i).type.equals(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Assigns type codes by matching each label against localised string resources, overriding any
     * parsed type. The enterprise-name label is also renamed to the company label. The checks run
     * in sequence, so after that rename the later comparisons test the new name.
     */
    private void normalizeContactTypes(List<LoginContact> remarkLists) {
        for (LoginContact contact : remarkLists) {
            if (contact.name.equals(getString(R.string.contact_name))) {
                contact.type = "N";
            }
            if (contact.name.equals(getString(R.string.contact_phone))) {
                contact.type = "P";
            }
            if (contact.name.equals(getString(R.string.contact_enterpirse_name))) {
                contact.name = getString(R.string.contact_company);
                contact.type = "C";
            }
            if (contact.name.equals(getString(R.string.contact_department))) {
                contact.type = "C";
            }
            if (contact.name.equals(getString(R.string.contact_jobtitle))) {
                contact.type = "C";
            }
            if (contact.name.equals(getString(R.string.contact_email))) {
                contact.type = "E";
            }
            if (contact.name.equals(getString(R.string.contact_offical_phone))) {
                contact.type = "P";
            }
        }
    }

    /**
     * Lays out every item left in source without removing it, so those items stay in source as
     * well.
     */
    private void addAllContactViews(List<LoginContact> source, List<LoginContact> target) {
        for (LoginContact item : source) {
            addRemarkView(item, target);
            target.add(item);
        }
    }

    /**
     * Inflated with no parent, so layout params from the XML root are not applied.
     */
    private View getContentView() {
        return LayoutInflater.from(this).inflate(R.layout.card_contact_item, null);
    }

    /**
     * Builds a free-form row in extraRemarkLayout. Unlike the other overload, it attaches no text
     * watcher and adds the contact to no list; collectRemarkContacts reads the name and value from
     * the views at save time. Deleting the row only removes the view, and the container is hidden
     * once its last row is gone.
     */
    private void addRemarkView(final LoginContact contact) {
        final View itemView = getContentView();
        itemView.setTag(contact);
        final EditText valueEdit = (EditText) itemView.findViewById(R.id.et_value);
        TextView valueView = (TextView) itemView.findViewById(R.id.tv_value);
        ImageView deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        final View dividerView = itemView.findViewById(R.id.tv_divider);
        final TextView keyView = (TextView) itemView.findViewById(R.id.tv_key);

        deleteIcon.setVisibility(View.VISIBLE);
        keyView.setVisibility(View.VISIBLE);
        keyView.setText(contact.name);
        valueEdit.setVisibility(View.VISIBLE);
        valueEdit.setHint(getString(R.string.extfriend_input_hint) + contact.name);
        valueEdit.setText(contact.value);
        dividerView.setVisibility(View.VISIBLE);

        keyView.setText(contact.name);
        // Label changes return under request code 100, which updates only this row's views;
        // pendingContact is not set here.
        keyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingItemView = itemView;
                Intent mIntent = new Intent(EditExtraFriendRemarkActivity.this, SettingContactTagsActivity.class);
                mIntent.putExtra("extra_contact_tag", keyView.getText().toString());
                mIntent.putExtra("extra_contact_mode", "O");
                startActivityForResult(mIntent, 100);
            }
        });
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extraRemarkLayout.removeView(itemView);
                if (extraRemarkLayout.getChildCount() == 0) {
                    extraRemarkLayout.setVisibility(View.GONE);
                }
            }
        });

        if (extraRemarkLayout.getChildCount() == 0) {
            extraRemarkLayout.setVisibility(View.VISIBLE);
        }
        extraRemarkLayout.addView(itemView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // When the tag screen returns no list, its single tag string replaces all tags.
            // extTags is changed in place because setTags later sends this same list.
            case 1:
                if (data != null) {
                    String tag = data.getStringExtra("intent_new_tags_back");
                    List<String> tags = (List<String>) data.getSerializableExtra("intent_tags_list_back");
                    if (tags != null) {
                        extTags.clear();
                        extTags.addAll(tags);
                    } else {
                        extTags.clear();
                        extTags.add(tag);
                    }

                    showTags(extTags);
                }
                break;
            case 100:
                if (data != null) {
                    String tag = data.getStringExtra("extra_contact_tag");
                    if (!TextUtils.isEmpty(tag) && pendingItemView != null) {
                        ((TextView) pendingItemView.findViewById(R.id.tv_key)).setText(tag);
                        ((EditText) pendingItemView.findViewById(R.id.et_value)).setHint(getString(R.string.extfriend_input_hint) + tag);
                    }
                }
                break;
            case 102:
                if (data != null) {
                    String tag = data.getStringExtra("extra_contact_tag");
                    if (!TextUtils.isEmpty(tag) && pendingItemView != null) {
                        ((TextView) pendingItemView.findViewById(R.id.tv_key)).setText(tag);
                        ((EditText) pendingItemView.findViewById(R.id.et_value)).setHint(getString(R.string.extfriend_input_hint) + tag);
                        // Renames the contact as well, because fixed rows are saved from their
                        // LoginContact rather than read back from the views.
                        pendingContact.name = tag;
                    }
                }
                break;
            case cardRequestCode:
                ContactInfo contactInfo = (ContactInfo) data.getSerializableExtra("tag_contact_info");
                cardImagePath = data.getStringExtra("tag_img_path");                  //新添加名片的路径（覆盖之前的名片）
                Iterator<LoginContact> iterator = dynamicContacts.iterator();
                while (iterator.hasNext()) {
                    LoginContact contact = iterator.next();
                    if (StringUtils2.isEmpty(contact.value)) {
                        iterator.remove();
                    }
                }
                // remarkContacts is rebuilt from the kept rows because refreshContactViews drains
                // it and lays it out again.
                remarkContacts.clear();
                remarkContacts.addAll(dynamicContacts);//将dynamic中有值的item合并进来
                List<LoginContact> list = LoginContact.dealwith(contactInfo.getItems());
                for (LoginContact dial : remarkContacts) {  //去掉与已有值重复的识别结果
                    Iterator<LoginContact> iter = list.iterator();
                    while (iter.hasNext()) {
                        // Matching is on value alone, regardless of label or type.
                        if (iter.next().value.equals(dial.value)) {
                            iter.remove();
                        }
                    }
                }
                remarkContacts.addAll(list);
                // Cleared before refreshContactViews so the rebuilt rows are not appended after
                // the old ones.
                dynamicContacts.clear();
                Bitmap mBitmap = ImageFileUtils.loadThumbnail(this, cardImagePath);
                cardImageView.setImageBitmap(mBitmap);
                cardShowLayout.setVisibility(View.VISIBLE);

                refreshContactViews(remarkContacts);

                break;
            // Album pick: the chosen file is recognised and the handler then shows its thumbnail.
            // Unlike the camera path, the recognised contact fields are not merged into the rows
            // here.
            case 258:

                String recognizePath = "";
                List<BMediaFile> selectList = ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                // The loop keeps only the last path; with an empty selection recognizePath stays
                // empty.
                for (BMediaFile picture : selectList) {
                    recognizePath = picture.getPath();
                }
                LoadingDialogHelper.getInstance().showLoading(this, ResourceUtils.getStringById(R.string.ext_89));
                CardRecognizer cardRecognizer = new CardRecognizer(new CardRecognizer.Callback() {
                    @Override
                    public void onRecognized(ContactInfo contactInfo, String imagePath) {
                        // Posting through the handler makes the image update run on the handler's
                        // thread, whichever thread delivers the callback.
                        Message msg = new Message();
                        msg.obj = imagePath;
                        handler.sendMessage(msg);
                        LoadingDialogHelper.getInstance().dismissLoading();
                    }

                    @Override
                    public void onFailed() {
                        LoadingDialogHelper.getInstance().dismissLoading();
                        SafeToast.showShortToast(EditExtraFriendRemarkActivity.this, R.string.card_recognize_error);
                    }
                });
                cardRecognizer.recognize(recognizePath);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a single-type picker with no top or bottom bar; the result returns under request code
     * 258.
     */
    public void openAlbum() {
        GalleryBuilder.from(this).singleType(true).hideBottomBar(true).hideTopBar(true).start(258);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.items_crm_type:
                showCrmTypeDialog();
                break;
            case R.id.iv_add_moreremark:
                // A new free-form remark starts with the WeChat label and permission W; the user
                // can rename the label by tapping it.
                LoginContact contact = new LoginContact();
                contact.name = getString(R.string.contact_wechat);
                contact.permission = "W";
                addRemarkView(contact);
                break;
            case R.id.ll_click_2_add_card:
                // Without the camera permission, a permission request is made instead of opening
                // the camera. The scan result returns under request code 101.
                if (ConfirmDialogUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
                    CameraFetureBizActivity.startFromType(this, 101, 302);
                } else {
                    ConfirmDialogUtils.requestPermissions3(this, 1004, new String[]{Manifest.permission.CAMERA});
                }
                break;
            case R.id.ll_item_tags:
                // An empty tag label opens the tag screen fresh; otherwise the current tags are
                // passed along. Both cases return under request code 1.
                if (StringUtils2.isEmpty(tagsValueView.getText().toString())) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("intent_is_from_editextfriend_remark", true);
                    mIntent.setClass(EditExtraFriendRemarkActivity.this, SetExtFriendTags.class);
                    startActivityForResult(mIntent, 1);
                } else {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("intent_is_from_editextfriend_remark", true);
                    mIntent.putExtra("intent_is_from_remark_no_null", true);
                    mIntent.putExtra("intent_tags_list", (Serializable) extTags);
                    mIntent.setClass(EditExtraFriendRemarkActivity.this, SetExtFriendTags.class);
                    startActivityForResult(mIntent, 1);
                }
                break;
            // Tapping an existing card picks a replacement from the album rather than the camera.
            case R.id.rl_card_show:
                openAlbum();
                break;
            default:
                break;
        }
    }

    /**
     * Reads each free-form row's trimmed label and value into the LoginContact stored as its view
     * tag, and sets type O and permission W on it. It changes those tagged objects in place, so
     * repeated calls return the same instances.
     */
    private List<LoginContact> collectRemarkContacts() {
        List<LoginContact> contactList = new ArrayList<>();
        int count = extraRemarkLayout.getChildCount();
        if (count <= 0) {
            return contactList;
        }
        for (int i = 0; i < count; i++) {
            View itemView = extraRemarkLayout.getChildAt(i);
            if (itemView != null) {
                LoginContact contact = (LoginContact) itemView.getTag();
                if (contact != null) {
                    contact.name = ((TextView) itemView.findViewById(R.id.tv_key)).getText().toString().trim();
                    contact.value = ((EditText) itemView.findViewById(R.id.et_value)).getText().toString().trim();
                    contact.type = "O";
                    contact.permission = "W";
                    contactList.add(contact);
                }
            }
        }
        return contactList;
    }

    /**
     * Shows the loading dialog that the later steps dismiss. A new local card image is uploaded
     * first; otherwise the update is sent with an empty picture id.
     */
    private void saveRemark() {
        LoadingDialogHelper.getInstance().showLoading(this, getString(R.string.extfriend_remark_saving));
        if (StringUtils2.isEmpty(cardImagePath)) {
            updateExtUser("");
        } else {
            uploadCardThenSave();
        }
    }

    private void uploadCardThenSave() {
        // The upload runs synchronously inside the AsyncTaskHelper worker, and its response is
        // kept in a field for the success callback.
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
        List<String> filePaths = new ArrayList<String>();
        filePaths.add(cardImagePath);
        request.setFilePaths(filePaths);
        request.setBizType("common");
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            Response<List<KdFileInfo>> response;

            @Override
            public void run(Object o) throws AbsException {
                response = NetManager.getInstance().executeSync(request);
            }

            @Override
            public void success(Object o) {
                final List<KdFileInfo> kdFile = response.getResult();
                // On success the first returned file id becomes the card picture id; only a
                // non-empty result list leads on to updateExtUser.
                if (response.isSuccess()) {
                    if (kdFile != null && kdFile.size() > 0) {
                        updateExtUser(kdFile.get(0).getFileId());
                    }
                } else {
                    LoadingDialogHelper.getInstance().dismissLoading();
                    SafeToast.showShortToast(EditExtraFriendRemarkActivity.this, ResourceUtils.getStringById(R.string.ext_213));
                }
            }

            @Override
            public void onError(Object o, AbsException e) {
                LoadingDialogHelper.getInstance().dismissLoading();
                updateExtUser("");
            }
        });
    }

    /**
     * Sends the category, the picture id and all remark rows, fixed and free-form, as one JSON
     * array. The tag step follows on either outcome, so the screen finishes through setTags.
     */
    private void updateExtUser(String picid) {
        UpdateExtUserRequest request = new UpdateExtUserRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                setTags(extTags);
            }

            @Override
            protected void onFail(NetworkException e) {
                setTags(extTags);
            }
        });
        request.setContactExtId(personId);
        request.setCrmType(crmTypeView.getText().toString());
        request.setPicId(picid);
        // Free-form rows are appended to dynamicContacts and are not removed afterwards, so the
        // list still holds them after the request is sent.
        if (collectRemarkContacts().size() > 0) {
            dynamicContacts.addAll(collectRemarkContacts());
        }
        request.setCustomRemark(buildCustomRemarkJson(dynamicContacts));
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Dismisses the loading dialog and returns RESULT_OK with an empty intent, whether or not the
     * requests succeeded.
     */
    private void finishWithResult() {
        LoadingDialogHelper.getInstance().dismissLoading();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * With no tags the screen finishes at once. Otherwise the tags are sent as a JSON array for
     * personId, and the screen finishes on either outcome.
     */
    private void setTags(List<String> userTags) {
        if (userTags == null || userTags.isEmpty()) {
            finishWithResult();
            return;
        }
        SetTagRequest request = new SetTagRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                finishWithResult();
            }

            @Override
            protected void onFail(NetworkException e) {
                finishWithResult();
            }
        });
        request.setPersonId(personId);
        JSONArray tagsArray = new JSONArray();
        for (int i = 0; i < userTags.size(); i++) {
            tagsArray.put(userTags.get(i));
        }
        request.setTags(tagsArray);
        NetManager.getInstance().enqueue(request);
    }

    // 将有值的备注项转换为JSON数组，列表为空时返回null
    private JSONArray buildCustomRemarkJson(List<LoginContact> contacts) {
        JSONArray remarkJsonArray = null;
        if (contacts != null && contacts.size() > 0) {
            remarkJsonArray = new JSONArray();
            for (int i = 0; i < contacts.size(); i++) {
                LoginContact contact = contacts.get(i);
                // Rows with empty values are skipped, so cleared fields drop out of the saved
                // remarks. A list made only of empty rows yields an empty array rather than null.
                if (contact != null && !StringUtils2.isEmpty(contact.value)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("name", contact.name);
                        jsonObject.put("value", contact.value);
                        jsonObject.put("permission", contact.permission);
                        jsonObject.put("publicid", contact.publicid);
                        jsonObject.put("type", contact.type);
                        jsonObject.put("uri", contact.uri);
                        remarkJsonArray.put(jsonObject);
                    } catch (Exception e) {

                    }
                }
            }
        }
        return remarkJsonArray;
    }

    /**
     * Uses the cached options when they exist; otherwise fetches them for Me.get().open_eid and
     * shows the dialog on success. A failed or empty fetch shows nothing and leaves crmTypes null,
     * so the next tap fetches again.
     */
    private void showCrmTypeDialog() {
        if (crmTypes != null && crmTypes.length > 0) {
            showCrmTypeChoices(crmTypes);
        } else {
            GetCrmTypeRequest request = new GetCrmTypeRequest(new Response.ResponseCallback<List<String>>() {
                @Override
                protected void onSuccess(List<String> data) {
                    if (data != null && data.size() > 0) {
                        crmTypes = new String[data.size()];
                        for (int i = 0; i < data.size(); i++) {
                            crmTypes[i] = data.get(i);
                        }
                        showCrmTypeChoices(crmTypes);
                    }
                }

                @Override
                protected void onFail(NetworkException e) {
                }
            });
            request.setEid(Me.get().open_eid);
            NetManager.getInstance().enqueue(request);
        }

    }

    /**
     * 显示CRM的选项
     */
    private void showCrmTypeChoices(final String[] choices) {
        // Choosing the customer label shows the belonging-customer row only when customerBelong is
        // known; any other choice hides the row.
        DialogUtils.createBuilder(this).setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                crmTypeView.setText(choices[which]);
                if (getString(R.string.contact_customer).equals(choices[which])) {
                    if (!StringUtils2.isEmpty(customerBelong)) {
                        ((TextView) belongCustomerLayout.findViewById(R.id.item_belong_customer_value)).setText(customerBelong);
                        belongCustomerLayout.setVisibility(View.VISIBLE);
                    } else {
                        belongCustomerLayout.setVisibility(View.GONE);
                    }
                } else {
                    belongCustomerLayout.setVisibility(View.GONE);
                }
            }
        }).show();
    }

    /**
     * Joins the tags with a full-width comma, so [a, b, c] gives a，b，c. With no tags only the hint
     * is set.
     */
    private void showTags(List<String> tags) {
        if (tags != null && tags.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < tags.size(); i++) {
                builder.append(tags.get(i));
                if (i != tags.size() - 1) {
                    builder.append("，");
                }
            }

            tagsValueView.setText(builder.toString());
        } else {
            tagsValueView.setHint(getString(R.string.extfriend_set_tags));
        }
    }

}
