/*
 * Shows the members of one external-friend tag, or of a company-role tag, in an indexed list with
 * section letters, and in select mode lets the user pick members and return them to the caller.
 * onCreate reads the intent extras into fields, then builds the title bar, the optional new-style
 * bottom bar, the views, the listeners and the presenter. The presenter calls back into
 * showSearchResults, showHistory and showError. personList and selectedPersons are the same list
 * objects held by the list adapter and the selected-strip adapter, so they are changed in place
 * and followed by notifyDataSetChanged. Lists of persons travel to and from other screens through
 * the ContactManager object slot rather than inside the Intent.
 */
package com.galvonex.contact.extfriends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.util.EventBusUtils;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonSelectedAdapter;
import com.melvenix.android.ui.adapter.IndexablePersonAdapter;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.ui.view2.HorizontalListView;
import com.melvenix.android.ui.view2.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactManager;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.contact.personselected.bottombar.PersonSelectBottomBar;
import com.galvonex.contact.sync.PersonSelectChecker;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.im.group.event.PersonCacheChangedEvent;
import com.galvonex.ui.contract2.ExtTagsView;
import com.galvonex.ui.contract.FriendTagView;
import com.galvonex.ui.presenter.ExtfriendTagsDetailsPresenter;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

public class ExtfriendTagsDetailActivity extends SwipeBackActivity implements ExtTagsView {
    public final int MODE_SINGLE_SELECT = 1;
    public final int MODE_FORWARD = 2;
    public final int MODE_COMPANY_ROLE = 3;
    /**
     * Tag name from the intent, used as the title and the header text; a company-role title, when
     * not blank, replaces it in the title bar.
     */
    private String tagName;
    ImageView clearButton;
    private IndexableListView personListView;
    private TextView tagNameView;
    private LinearLayout addTagPersonsLayout;
    private FriendTagView presenter;
    private TextView searchButton;
    private EditText searchEdit;
    private IndexablePersonAdapter personAdapter;
    private View headerView;
    /**
     * Serialized tag handed to presenter.showTagInfo when the screen is not opened for a company
     * role; stays null if the extra is absent.
     */
    private ExtFriendTagInfo tagInfo = null;
    private List<PersonDetail> personList;
    private DialogBottom bottomDialog = null;
    private LinearLayout headerMainLayout;
    RelativeLayout bottomSelectLayout;
    private HorizontalListView selectedPersonList;
    private LinearLayout selectAllLayout;
    /**
     * Switches between picking people (true) and managing the tag (false); it drives the title's
     * right button, the header, the bottom area, and what a row tap does.
     */
    private boolean selectMode = false;
    private List<PersonDetail> selectedPersons;
    private TextView confirmButton;
    private ImageView selectAllIcon;
    /**
     * Holds the action the select-all icon will perform next: true means the next tap selects
     * everyone, false means it clears. It is set to false when the selection matches the whole
     * list.
     */
    private boolean selectAllChecked = true;
    private PersonSelectedAdapter selectedAdapter;
    private boolean fromCompanyRole = false;
    private String companyRoleTagId;
    private String companyRoleTitle;
    private LinearLayout searchRootLayout;
    private TextView nameView;
    private boolean isShowMe = false;
    private String bottomText;
    private Intent forwardIntent;
    /**
     * When false, togglePerson replaces the whole selection with the tapped person, and the
     * select-all row is hidden.
     */
    private boolean multiSelect = true;
    private boolean showSelectAll = true;
    private boolean showEmptyBottomButton = false;
    /**
     * Forward mode caps the selection at 9 people in togglePerson and selectAll, and adds
     * forward_multi_send to the result intent.
     */
    private boolean forwardMulti = false;
    //个人选择最大数量
    private int maxSelectCount = -1;
    /**
     * Minimum selection count, -1 by default; checked by PersonSelectChecker before either confirm
     * button returns a result.
     */
    private int minSelect = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init order matters: fields from the intent must be set before the title and views
        // read them, and the listeners need the views that initViews finds. The presenter is
        // created last, so its callbacks find both adapters already built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extfriend_tags_detail);

        initData();
        initActionBar(this);
        initPersonSelectBottom();
        initViews();
        initListener();
        initPresenter();
        // Subscribes onSyncPersonEvent to PersonCacheChangedEvent; onDestroy unregisters so the
        // bus does not keep the finished activity.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * The two lists are created before the intent check, so the adapters built later never receive
     * null even when the activity starts without an intent. Defaults: multiSelect and
     * showSelectAll true, both count limits -1, and an empty bottomText falls back to the default
     * button string.
     */
    private void initData() {
        selectedPersons = new ArrayList<>();
        personList = new ArrayList<>();
        if (getIntent() != null) {
            tagName = getIntent().getStringExtra("intent_set_extfriendtags_values");
            tagInfo = (ExtFriendTagInfo) getIntent().getSerializableExtra("intent_from_preview_taginfo");
            selectMode = getIntent().getBooleanExtra("intent_is_select_model", false);
            fromCompanyRole = getIntent().getBooleanExtra("intent_is_from_companyRole_tags", false);
            companyRoleTagId = getIntent().getStringExtra("intent_companyRole_tags_id");
            companyRoleTitle = getIntent().getStringExtra("intent_companyRole_tags_title");
            isShowMe = getIntent().getBooleanExtra("intent_is_showme", false);

            multiSelect = getIntent().getBooleanExtra("intent_is_multi", true);
            forwardMulti = getIntent().getBooleanExtra("forward_multi_mode", false);
            forwardIntent = getIntent().getParcelableExtra("forward_intent");
            showSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
            showEmptyBottomButton = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            bottomText = getIntent().getStringExtra("intent_personcontact_bottom_text");
            maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
            minSelect = getIntent().getIntExtra("intent_from_mini_selected", -1);
            if(TextUtils.isEmpty(bottomText)){
                bottomText = ResourceUtils.getString(R.string.personcontactselect_default_btnText);
            }
        }
    }

    /**
     * The right button is first made visible and then hidden in select mode; when shown, tapping
     * it opens the delete-tag dialog.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTitle(tagName);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(getString(R.string.contact_more));
        if (selectMode) {
            mTitleBar.setRightBtnStatus(View.GONE);
        } else {
            mTitleBar.setRightBtnStatus(View.VISIBLE);
        }
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除固定扩展标签，出现对话框

                showDeleteDialog();
            }
        });

        if (fromCompanyRole && !StringUtils2.isBlank(companyRoleTitle)) {
            mTitleBar.setTopTitle(companyRoleTitle);
        }

        // In select mode, back returns RESULT_OK with confirm set to false through
        // finishWithResult, so the caller still receives the current selection. Outside select
        // mode the screen just closes.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectMode) {
                    finish();
                } else {
                    finishWithResult(false);
                }
            }
        });
    }

    /**
     * Finds the views, inflates the header with no parent and attaches it before setAdapter, and
     * wires both adapters to the shared lists. It also sets which bottom, header and search parts
     * are visible for the current mode.
     */
    private void initViews() {
        personListView = (IndexableListView) findViewById(R.id.lv_tags_persons);
        selectAllIcon = (ImageView) findViewById(R.id.iv_selectAll);
        //角色
        searchRootLayout = (LinearLayout) findViewById(R.id.search_root);
        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
        nameView = (TextView) findViewById(R.id.common_member_item_tv_name);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.extfriend_tags_detail_header, null);
        tagNameView = (TextView) headerView.findViewById(R.id.tv_extfriend_tag);
        headerMainLayout = (LinearLayout) headerView.findViewById(R.id.ll_header_main);
        if (!StringUtils2.isBlank(tagName)) {
            tagNameView.setText(tagName);
        }
        addTagPersonsLayout = (LinearLayout) headerView.findViewById(R.id.ll_add_tagpersons);

        personListView.addHeaderView(headerView);
        personAdapter = new IndexablePersonAdapter(this, personList, selectedPersons);
        // The list adapter receives the opposite of the screen flag: false in select mode and true
        // otherwise.
        if (selectMode) {
            personAdapter.setSelectMode(false);
        } else {
            personAdapter.setSelectMode(true);
        }

        personAdapter.setShowSections(true);
        personAdapter.setShowExtraInfo(true);
        personListView.setFastScrollEnabled(true);
        personListView.setAdapter(personAdapter);

        //底部的选择列表
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        bottomSelectLayout = (RelativeLayout) findViewById(R.id.bottom_select_persons);
        selectedPersonList = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);

        selectedAdapter = new PersonSelectedAdapter(this, selectedPersons);
        selectedPersonList.setAdapter(selectedAdapter);

        // selectedPersons was just created empty in initData, so on first creation the confirm
        // button starts disabled. The non-empty branch labels it as text followed by the count.
        if (selectedPersons != null) {
            if (selectedPersons.size() == 0) {
                confirmButton.setEnabled(false);
                confirmButton.setClickable(false);
            } else {
                confirmButton.setEnabled(true);
                confirmButton.setClickable(true);
                confirmButton.setText(bottomText + "(" + selectedPersons.size() + ")");
            }
        }

        // In select mode the select-all row ends up visible only when multiSelect, showSelectAll
        // and fromCompanyRole are all true, because the non-company-role branch below hides it
        // again. The tag header is hidden, and the search box appears only for company roles.
        if (selectMode) {
            // 如果是单选的情况下，隐藏全选按钮
            bottomSelectLayout.setVisibility(View.VISIBLE);
            if (multiSelect) {
                if (showSelectAll) {
                    selectAllLayout.setVisibility(View.VISIBLE);
                } else {
                    selectAllLayout.setVisibility(View.GONE);
                }
            } else {
                selectAllLayout.setVisibility(View.GONE);
            }
            headerMainLayout.setVisibility(View.GONE);

            if (fromCompanyRole) {
                //公司角色标签
                searchRootLayout.setVisibility(View.VISIBLE);
                if (!StringUtils2.isBlank(companyRoleTitle)) {
                    nameView.setText(companyRoleTitle);
                }
            } else {
                selectAllLayout.setVisibility(View.GONE);
                searchRootLayout.setVisibility(View.GONE);
            }

            // Pushes the starting selection into the new-style bar. This also runs when that bar's
            // view was never added to the layout.
            bottomBar.updateSelection(selectedPersons, showEmptyBottomButton, bottomText);


        } else {
            searchRootLayout.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.GONE);
            bottomSelectLayout.setVisibility(View.GONE);
            headerMainLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Created with the activity, so initViews and refreshBottomState can call updateSelection on
     * it whether or not its view is shown.
     */
    PersonSelectBottomBar bottomBar = new PersonSelectBottomBar();

    /**
     * Only when AppAdminChecker.useNewSelectBottom() and selectMode are both true: hides the old
     * bottom layout, shows layout_detail_bottom and adds the bar's view to it. Its confirm path
     * applies the same minimum check as the old confirm button, and tapping the count opens the
     * selected-persons page.
     */
    private void initPersonSelectBottom() {

        if (AppAdminChecker.useNewSelectBottom() && selectMode) {

            findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
            RelativeLayout detail_bottom_layout = ((RelativeLayout) findViewById(R.id.layout_detail_bottom));
            detail_bottom_layout.setVisibility(View.VISIBLE);

            View view = bottomBar.createView(new PersonSelectBottomBar.Listener() {
                @Override
                public void onConfirmClick() {
                    boolean c = PersonSelectChecker.getInstance().isBelowMinSelect(ExtfriendTagsDetailActivity.this, minSelect, selectedPersons);
                    if (c) {
                        return;
                    }


                    finishWithResult(true);
                }

                @Override
                public void onCountClick() {

                    bottomBar.openSelectedPage(ExtfriendTagsDetailActivity.this);
                }
            });
            ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(view);

        }

    }

    /**
     * Wires every click, long-click and text listener. It must run after initViews, because each
     * view it uses is looked up there.
     */
    private void initListener() {
        //点击底部确认按钮，结束选择
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isBelowMinSelect reports too few people, the click does nothing further and
                // the screen stays open.
                if (PersonSelectChecker.getInstance().isBelowMinSelect(ExtfriendTagsDetailActivity.this, minSelect, selectedPersons)) {
                    return;
                }
                finishWithResult(true);
            }
        });

        //添加标签中联系人
        addTagPersonsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddTagPersons();
            }
        });

        //点击列表item事件
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row is not a person and has no matching entry in personList.
                if (view == headerView) {
                    return;
                }
                if (personList.size() > 0) {
                    PersonDetail personDetail = null;

                    //先确定添加索引header
                    int index = position - personListView.getHeaderViewsCount();
                    personDetail = personList.get(index);
                    if (personDetail == null) {
                        return;
                    }
                    // In select mode a tap toggles the person; otherwise it opens the person's
                    // info page with request code 3, which onActivityResult has no branch for.
                    if (selectMode) {
                        togglePerson(personDetail);
                    } else {
                        ActivityIntentTools.openPersonInfoForResult(ExtfriendTagsDetailActivity.this, personDetail, 3);
                    }
                }
            }
        });

        //长按选项事件
        personListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Each early return gives true, which consumes the long press without opening the
                // dialog.
                if (parent == headerView) {
                    return true;
                }
                if (position < 0) {
                    return true;
                }
                if (personList.size() > 0) {
                    PersonDetail personDetail = null;

                    //先确定添加索引header
                    int index = position - personListView.getHeaderViewsCount();
                    // With one header, a long press at position 0 gives index -1 and is ignored
                    // here.
                    if (index < 0) {
                        return true;
                    }
                    personDetail = personList.get(index);
                    if (personDetail == null) {
                        return true;
                    }
                } else {
                    return true;
                }

                // The same index as above. Confirming the delete warning calls
                // presenter.showMembers with the tag name, this single person and true, where the
                // add path in onActivityResult passes false.
                final PersonDetail detail = personList.get(position - personListView.getHeaderViewsCount());
                //删除固定标签下的联系人，弹出对话框
                List<PersonDetail> personDetails = new ArrayList<>();
                personDetails.add(detail);
                DialogUtils.createDefaultDialog((Context) ExtfriendTagsDetailActivity.this,
                        getString(R.string.extfriend_tags_delete_warning),
                        "",
                        getString(R.string.cancel),
                        null,
                        getString(R.string.userinfo_destory),
                        new MyDialogBase.ButtonClickListener() {
                            public void onBtnClick(View paramView) {
                                presenter.showMembers(tagNameView.getText().toString(), personDetails, true);
                            }
                        }).show();


                return true;
            }
        });

        //设置标签名称
        tagNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ExtfriendTagsDetailActivity.this, SetExtFriendTags.class);
                intent.putExtra("intent_previous_values", tagNameView.getText().toString());
                intent.putExtra("intent_is_from_tagsdetail", true);
                startActivityForResult(intent, 2);

            }
        });

        //全选按钮
        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAll(selectAllChecked);
            }
        });

        //选中的的底部列表的每个item事件
        selectedPersonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                PersonDetail detail = selectedPersons.get(position);
                if (detail != null) {
                    togglePerson(detail);
                }
            }
        });

        // Setting empty text fires the watcher below, which hides this button again and passes an
        // empty key to the presenter.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });

        // onTextChanged shows the clear icon while text is present. For company roles it hides
        // select-all while a keyword is typed and brings it back, subject to showSelectAll, once
        // the box is empty. afterTextChanged passes the trimmed text to presenter.showError on
        // each edit.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = searchEdit.getText().toString();
                if (value != null && value.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    if (fromCompanyRole) {
                        selectAllLayout.setVisibility(View.GONE);
                    }
                } else {
                    clearButton.setVisibility(View.GONE);
                    if (fromCompanyRole) {
                        if (showSelectAll) {
                            selectAllLayout.setVisibility(View.VISIBLE);
                        } else {
                            selectAllLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString().trim();
                presenter.showError(key);
            }
        });

    }

    /**
     * The presenter is given this activity as its view. Company-role screens pass the show-me flag
     * before the tag id; other screens pass tagInfo, which may be null.
     */
    private void initPresenter() {
        presenter = new ExtfriendTagsDetailsPresenter(this);
        presenter.setPresenter(this);

        if (fromCompanyRole) {
            presenter.setShowMe(isShowMe);
            presenter.showTagHint(companyRoleTagId);
        } else {
            presenter.showTagInfo(tagInfo);
        }
    }

    /**
     * Stores the current members in the ContactManager slot before launching the friend picker
     * with request code 1; onActivityResult reads the picker's result back from the same slot.
     */
    private void onAddTagPersons() {
        Intent intent = new Intent();
        intent.putExtra("isEditModle", true);
        intent.setClass(this, OutSideFriendsActivity.class);
        intent.putExtra("is_multiple_choice", true);
        intent.putExtra("intent_is_from_person_select", true);
        ContactManager.getInstance().setObject(personList);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Copies the returned list into a new list and empties the slot even when it held null, so
        // a later reader does not pick up this list. The copy goes to presenter.showMembers with
        // false.
        if (requestCode == 1) {
            if (data != null && Activity.RESULT_OK == resultCode) {
                List<PersonDetail> persons = new ArrayList<PersonDetail>();

                final List<PersonDetail> list = (List<PersonDetail>) ContactManager.getInstance().getObject();
                if (list != null) {
                    persons.addAll(list);
                }
                ContactManager.getInstance().setObject(null);

                presenter.showMembers(tagNameView.getText().toString(), persons, false);
            }
        } else if (requestCode == 2) {
            if (data != null && Activity.RESULT_OK == resultCode) {
                String backName = data.getStringExtra("intent_new_tags_back");
                if (!StringUtils2.isBlank(backName)) {
                    tagNameView.setText(backName);
                }
            }
        }
    }

    /**
     * 弹出删除框
     */
    private void showDeleteDialog() {
        if (bottomDialog == null) {
            bottomDialog = new DialogBottom(this);
            //出现对话框
            List<Integer> items = new ArrayList<Integer>();
            items.add(R.string.extfriend_tags_delete);
            items.add(R.string.btn_dialog_cancel);

            /**
             * 删除，取消对话框item的点击事件
             */
            DialogBottom.OnItemStrClickListener listener = new DialogBottom.OnItemStrClickListener() {
                @Override
                public void onItemStrClick(int strId) {
                    bottomDialog.dismiss();
                    switch (strId) {
                        case R.string.btn_dialog_cancel:
                            // 关闭弹出窗
                            bottomDialog.dismiss();
                            break;
                        case R.string.extfriend_tags_delete:
                            //删除该标签操作
                            TrackUtils.reportEvent("exfriend_tag_delete");
                            presenter.showTagName(tagNameView.getText().toString());
                        default:
                            break;
                    }
                }
            };
            bottomDialog.showWithItemIds(items, listener);
        } else {
            bottomDialog.show();
        }
    }

    /**
     * Replaces the contents of the shared list in place so the adapter sees the change; null keeps
     * the current list.
     */
    @Override
    public void showSearchResults(List<PersonDetail> personDetails) {

        if (personDetails != null) {
            personList.clear();
            personList.addAll(personDetails);
            personAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the selection in place, refreshes both adapters, and sets the select-all icon by
     * comparing the full list with the selection. The bottom state is refreshed even when null is
     * passed.
     */
    @Override
    public void showHistory(List<PersonDetail> personDetails) {
        if (personDetails != null) {
            selectedPersons.clear();
            selectedPersons.addAll(personDetails);
            selectedAdapter.notifyDataSetChanged();
            personAdapter.notifyDataSetChanged();
            if (presenter.isSameSelection(personList, selectedPersons)) {
                selectAllIcon.setImageResource(R.drawable.common_select_check);
                selectAllChecked = false;
            } else {
                selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                selectAllChecked = true;
            }
        }
        refreshBottomState();
    }

    /**
     * A non-blank string becomes the adapter's section letters, and those sections are handed to
     * the fast scroller when it exists; blank input is ignored.
     */
    @Override
    public void showError(String only_char_index) {
        if (!StringUtils2.isBlank(only_char_index) && personListView != null) {
            personAdapter.setSectionLetters(only_char_index);
            if (personListView.getmScroller() != null) {
                personListView.getmScroller()
                        .setSections(
                                (String[]) personAdapter.getSections());
            }
            personAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With bottomText "OK" and 3 people selected, the label is "OK(3)"; with none selected the
     * button is disabled and shows "OK". When showEmptyBottomButton is set, the button is
     * re-enabled even with no selection, and the label stays as chosen above.
     */
    private void refreshBottomState() {
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setText(bottomText + "(" + selectedPersons.size() + ")");
        } else {
            //0人之后，可用点击为false
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setText(bottomText);
        }
        if (showEmptyBottomButton) {
            confirmButton.setEnabled(true);
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }

        // Keeps the new-style bar in step with the old button in select mode.
        if (selectMode) {
            bottomBar.updateSelection(selectedPersons, showEmptyBottomButton, bottomText);
        }
    }

    /**
     * TogglePerson 联系人选择方法
     */
    private void togglePerson(PersonDetail detail) {
        if (!multiSelect) {
            selectedPersons.clear();
            selectedPersons.add(detail);
        } else {
            // 选中的列表是否包含联系人
            if (presenter.containsPerson(detail, selectedPersons)) {
                for (int i = 0; i < selectedPersons.size(); i++) {
                    if (detail.id.equals(selectedPersons.get(i).id)) {
                        //再次点击，直接移除反选状态
                        selectedPersons.remove(detail);
                        selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                        selectAllChecked = true;
                        break;
                    }
                }
            } else {
                if (forwardMulti) {
                    if (null != selectedPersons) {
                        // With 9 people already selected in forward mode, a tenth is refused with
                        // a toast and nothing is refreshed.
                        if (selectedPersons.size() >= 9) {
                            SafeToast.showShortToast(MelvenixApplication.getContext(),
                                    ResourceUtils.getString(R.string.forward_max_count));
                            return;
                        }
                    }
                }
                // maxSelectCount of -1 is passed as is; PersonSelectChecker decides what that
                // limit means.
                boolean maxError = PersonSelectChecker.getInstance().isOverMaxSelect(this, maxSelectCount, selectedPersons);
                if (maxError) {
                    return;
                }


                // 列表不包含联系人
                selectedPersons.add(detail);
                if (presenter.isSameSelection(personList, selectedPersons)) {
                    selectAllIcon.setImageResource(R.drawable.common_select_check);
                    selectAllChecked = false;
                } else {
                    selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                    selectAllChecked = true;
                }
            }
        }
        selectedAdapter.notifyDataSetChanged();
        personAdapter.notifyDataSetChanged();

        refreshBottomState();
    }

    /**
     * 全选方法
     */
    private void selectAll(boolean isSelectAll) {
        if (isSelectAll) {
            //选择所有联系人
            for (int i = 0; i < personList.size(); i++) {
                PersonDetail detail = personList.get(i);
                // 选中的列表是否包含联系人
                if (!presenter.containsPerson(detail, selectedPersons)) {
                    if (forwardMulti && selectedPersons.size() >= 9) {
                        SafeToast.showShortToast(MelvenixApplication.getContext(),
                                ResourceUtils.getString(R.string.forward_max_count));
                        break;
                    }
                    if (PersonSelectChecker.getInstance().isOverMaxSelect(this, maxSelectCount, selectedPersons)) {
                        break;
                    }
                    selectedPersons.add(detail);
                }
            }
            selectAllIcon.setImageResource(R.drawable.common_select_check);
            selectAllChecked = !isSelectAll;
        } else {
            //需要反选所有联系人
            removePersons(personList);
            selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
            selectAllChecked = !isSelectAll;
        }

        selectedAdapter.notifyDataSetChanged();
        personAdapter.notifyDataSetChanged();

        refreshBottomState();
    }

    /**
     * 保存选中的联系人并结束页面
     *
     * @param confirm 是否是确认按钮操作返回
     */
    private void finishWithResult(boolean confirm) {
        Intent intent = new Intent();
        ContactManager.getInstance().setObject(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", confirm);
        setResult(Activity.RESULT_OK, intent);
        if (forwardMulti) {
            intent.putExtra("forward_multi_send", true);
        }
        super.finish();
    }

    /**
     * Walks selectedPersons by index and steps i back after each removal so the element that moves
     * into slot i is checked next. Example: selected [A,B,C] and persons holding A and B: A is
     * removed at 0, i returns to 0, B is removed, then C stays.
     */
    private void removePersons(List<PersonDetail> persons) {
        if (persons == null) {
            return;
        }
        PersonDetail p = null;
        for (int i = 0; i < selectedPersons.size(); i++) {
            p = selectedPersons.get(i);
            if (i >= 0 && presenter.containsPerson(p, persons)) {
                selectedPersons.remove(i);
                i--;
            }
        }
    }

    /**
     * Forwards person-cache changes to the presenter; the null check covers an event that arrives
     * while presenter is still unset.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onSyncPersonEvent(
            PersonCacheChangedEvent sync) {
        if (presenter != null) {
            presenter.onSyncPersonEvent();
        }
    }
}
