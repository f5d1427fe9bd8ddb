/*
 * Lets the user view and edit the remark name and remark company shown for an external contact.
 * The intent extras are read in onCreate before the views are bound. Tapping either row opens an
 * edit dialog, and a confirmed value that is non-empty and different goes through saveRemark.
 * saveRemark sends a RemarkEditRequest and, on success, writes the value back into the matching
 * text view and sets hasChanged. The two text views hold the current values: every save request
 * and every result intent reads both of them back.
 */
package com.galvonex.userdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.message.openserver.RemarkEditRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RemarkBean;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 對外部聯系人備注公司名和姓名
 */
public class ExtraFriendRemarksActivity extends SwipeBackActivity {

    private TextView nameTextView, companyTextView;
    private String externalId;
    /**
     * oldRemarks is the bean the caller passed in and may be null; newRemarks is filled only when
     * the activity returns its result.
     */
    private RemarkBean oldRemarks, newRemarks;
    private LinearLayout companyLayout, nameLayout;
    /**
     * Set only after a successful server save, for either field; the title-bar back button returns
     * data only when it is true.
     */
    private boolean hasChanged = false;
    /**
     * Holds the text being edited: seeded from the tapped view when the dialog opens, then
     * replaced by the confirmed input.
     */
    protected String pendingText = "";
    /**
     * Contact record from the intent extras; after a successful name save it is updated and
     * written to PersonCache.
     */
    private PersonDetail personDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extrafriend_remarks);
        initActionBar(this);
        // Must run before initView, which reads oldRemarks to fill the text views.
        initIntentData();
        initView();
    }

    private void initIntentData() {
        // These fresh instances are only defaults: oldRemarks and personDetail are then replaced
        // by whatever the intent carries, which is null when an extra is absent.
        oldRemarks = new RemarkBean();
        newRemarks = new RemarkBean();
        personDetail = new PersonDetail();
        Intent intent = getIntent();
        externalId = intent.getStringExtra("extId");
        oldRemarks = (RemarkBean) intent.getSerializableExtra("oldRemarks");
        personDetail = (PersonDetail) intent.getSerializableExtra("to_remark_persondetail");
    }

    private void initView() {
        nameTextView = (TextView) findViewById(R.id.tv_remark_name);
        companyTextView = (TextView) findViewById(R.id.tv_remark_companyname);
        nameLayout = (LinearLayout) findViewById(R.id.layout_remark_name);
        companyLayout = (LinearLayout) findViewById(R.id.layout_remark_companyname);

        //姓名和公司名的显示
        if (oldRemarks == null) {
            // With no prior remarks, both rows show only the placeholder hint and carry empty
            // text.
            nameTextView.setHint(ResourceUtils.getStringById(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
            companyTextView.setHint(ResourceUtils.getStringById(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
        } else {
            // Here an empty remark field shows the placeholder only as a hint. Later reads of this
            // view's text return an empty string, not that placeholder.
            nameTextView.setHint(ResourceUtils.getStringById(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
            companyTextView.setHint(ResourceUtils.getStringById(R.string.add_sondept_secret_dept_tv_dept_hidepersons_text));
            // The emptiness check turns a null field into an empty string, so the view never shows
            // the word null.
            nameTextView.setText(StringUtils2.isEmpty(oldRemarks.name) ? "" : oldRemarks.name);
            companyTextView.setText(StringUtils2.isEmpty(oldRemarks.companyName) ? "" : oldRemarks.companyName);
        }

        // Each row passes its display label, and the dialog and saveRemark compare that same
        // string to tell which field is edited, so the two label strings must stay distinct.
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(nameTextView, ResourceUtils
                        .getStringById(R.string.act_find_company_item_header_common_item_withavatar_tv_name_text));
            }
        });
        companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(companyTextView, ResourceUtils.getStringById(R.string.act_extfriend_addremark_148902877767352559_text));
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setTopTitle(ResourceUtils.getStringById(R.string.other_information));
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        // After at least one successful save this returns RESULT_OK with the edited bean and the
        // change flag; otherwise it closes without setting a result.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //提交数据
                if (hasChanged) {
                    Intent intent = new Intent();
                    newRemarks.companyName = companyTextView.getText().toString().trim();
                    newRemarks.name = nameTextView.getText().toString().trim();
                    // The job title is always sent back empty.
                    newRemarks.jobTitle = "";
                    intent.putExtra("newExtFriendRemarks", newRemarks);
                    intent.putExtra("intent_remark_has_change", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Builds a full remark from the new value plus the other view's current text, so the server
     * receives both fields. For example, confirming the name Li while the company view shows Acme
     * sends name Li and companyName Acme. A type matching neither label leaves both fields unset.
     */
    private void saveRemark(final String remark, final String type) {
        final RemarkBean bean = new RemarkBean();
        bean.jobTitle = "";

        if (type.equals(ResourceUtils.getStringById(R.string.act_extfriend_addremark_148902877767352559_text))) {
            bean.companyName = remark;
            bean.name = nameTextView.getText().toString().trim();
        } else if (type.equals(ResourceUtils
                .getStringById(R.string.act_find_company_item_header_common_item_withavatar_tv_name_text))) {
            bean.name = remark;
            bean.companyName = companyTextView.getText().toString().trim();
        }

        RemarkEditRequest request = new RemarkEditRequest();
        request.extContactId = externalId;
        request.companyName = bean.companyName;
        request.name = bean.name;
        request.jobTitle = "";

        // The callback casts the response to InviteResult, so the sender must deliver that type.
        EcliteRequestSender.executeWithDialog(this, request, new OrderResponse(), new ResultCallback() {
            @Override
            public void onResult(Object data) {
                handleResult((InviteResult) data);
            }

            public void handleResult(InviteResult responseData) {
                // Views change only on success; a failed response leaves the screen and hasChanged
                // as they were and shows no message.
                if (responseData.isSuccess()) {
                    if (type.equals(ResourceUtils.getStringById(R.string.act_extfriend_addremark_148902877767352559_text))) {
                        companyTextView.setText(remark);
                    } else if (type.equals(ResourceUtils
                            .getStringById(R.string.act_find_company_item_header_common_item_withavatar_tv_name_text))) {
                        nameTextView.setText(remark);
                        // 更新personDetail对象里的备注姓名
                        personDetail.remark_name = remark;
                        // For a contact whose hasOpened() is false, the remark also replaces the
                        // display name before caching.
                        if (!personDetail.hasOpened()) {
                            personDetail.name = remark;
                        }
                        // 保存personDetail
                        PersonCache.getInstance().insertOrUpdate2(personDetail);
                    }
                    hasChanged = true;
                    SafeToast.showShortToast(ExtraFriendRemarksActivity.this, ExtraFriendRemarksActivity.this.getString(R.string.toast_36));
                }
            }
        });
    }

    /**
     * 编辑备注姓名或公司名的dialog
     */
    private void showEditDialog(final TextView textView, final String field) {

        // The trimmed current text pre-fills the dialog's input.
        pendingText = textView.getText().toString().trim();

        MyDialogBase.ButtonClickListener leftListenser = new MyDialogBase.ButtonClickListener() {
            @Override
            public void onBtnClick(View v) {
                ActivityUtils.hideSoftKeyboard(ExtraFriendRemarksActivity.this);
            }
        };
        MyDialogBase.ButtonClickListener rightListenser = new MyDialogBase.ButtonClickListener() {

            @Override
            public void onBtnClick(View v) {
                // The confirmed input is read from the clicked view's tag, not from a field of
                // this activity.
                pendingText = (String) v.getTag();
                ActivityUtils.hideSoftKeyboard(ExtraFriendRemarksActivity.this);
                // Empty input saves nothing and instead shows a dialog naming the field.
                if (CommonUtils.isEmptyOrNull(pendingText)) {
                    showInvalidDialog(field);
                } else {
                    // Input equal to the current view text sends no request. The view text is
                    // compared as-is, so input that differs only by surrounding spaces counts as
                    // changed.
                    if (!textView.getText().toString().equals(pendingText)) {
                        if (field.equals(ResourceUtils
                                .getStringById(R.string.act_extfriend_addremark_148902877767352559_text))) {
                            //公司
                            saveRemark(pendingText, ResourceUtils
                                    .getStringById(R.string.act_extfriend_addremark_148902877767352559_text));
                        } else if (field.equals(ResourceUtils
                                .getStringById(R.string.act_find_company_item_header_common_item_withavatar_tv_name_text))) {
                            //姓名
                            saveRemark(pendingText, ResourceUtils
                                    .getStringById(R.string.act_find_company_item_header_common_item_withavatar_tv_name_text));
                        }
                    }
                }

            }
        };
        // Opens a cancelable edit dialog titled with the formatted field label and pre-filled with
        // pendingText; cancel only hides the keyboard.
        DialogUtils
                .createCancelableEditDialog(
                        ExtraFriendRemarksActivity.this,
                        ResourceUtils.getStringFormatted(R.string.dialog_extra_friend_remarks_1, field),
                        "",
                        pendingText,
                        ResourceUtils.getStringById(R.string.btn_dialog_cancel),
                        leftListenser,
                        ResourceUtils.getStringById(R.string.btn_dialog_ok), rightListenser, false
                );
    }

    private void showInvalidDialog(String onSubmit) {
        // The message is the input_right string with the field label appended directly after it.
        DialogUtils.createSimpleActivityDialog(ExtraFriendRemarksActivity.this, null, ResourceUtils.getStringById(R.string.input_right) + onSubmit, ResourceUtils.getStringById(R.string.btn_dialog_ok), null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key always returns RESULT_OK with both current texts, even when
        // nothing was saved, and without the intent_remark_has_change extra that the title-bar
        // path adds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            newRemarks.companyName = companyTextView.getText().toString().trim();
            newRemarks.name = nameTextView.getText().toString().trim();
            newRemarks.jobTitle = "";
            intent.putExtra("newExtFriendRemarks", newRemarks);

            setResult(RESULT_OK, intent);
            finish();

            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
