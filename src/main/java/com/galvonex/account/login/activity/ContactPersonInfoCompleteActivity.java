/*
 * Runs a profile-completion screen where the user enters a name, picks an industry and a team
 * scale, and toggles function tags, then sends all of it to the server. onCreate binds the views,
 * then starts an asynchronous fetch whose success callback fills the shared tags list and draws
 * one toggleable view per item. Industry and scale come back from separate picker screens through
 * onActivityResult and live only as the text of their TextViews. Submit reads that text, the name
 * field and the tag selection flags, and a successful save updates the locally stored name and
 * closes the screen.
 */
package com.galvonex.account.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.secure.SensitiveInfoStore;
import com.melvenix.android.domain.IndustryBean;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.util.StringUtils3;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.account.login.request.GetFollowFunctionsRequest;
import com.galvonex.account.login.request.SaveUserInfosRequest;
import com.galvonex.contact.domain.SelectableItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.ui.activity.ChoseTeamTypeAndIndustryActivity;
import com.galvonex.ui.view.TagsFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ContactPersonInfoCompleteActivity extends MelveNixFragmentActivity implements View.OnClickListener {

    private TagsFlowLayout tagsLayout;
    /**
     * Single list instance created in initData and refilled in place, so the click listeners built
     * by renderTags and the loop in submitUserInfo read the same selection flags.
     */
    private List<SelectableItem> tags = null;
    private List<SelectableItem> tagsNoColor = null;
    private RelativeLayout industryLayout;
    private RelativeLayout scaleLayout;
    private TextView skipText;
    private TextView industryText;
    private TextView scaleText;
    private TextView submitButton;

    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_personinfo_complete);

        // initViews must run before initData, because the fetch callback draws into tagsLayout and
        // needs the view already bound.
        initActionBar(this);
        initViews();
        initData();
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setFullScreenBar(this);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        DisplayHelper.applyStatusBarColorWithMode(this, R.color.transparent, true);
    }

    private void initViews() {
        tagsLayout = (TagsFlowLayout) findViewById(R.id.contact_personinfo_complete_tags);
        industryLayout = (RelativeLayout) findViewById(R.id.contact_personinfo_complete_hangye);
        scaleLayout = (RelativeLayout) findViewById(R.id.contact_personinfo_complete_guimo);
        skipText = (TextView) findViewById(R.id.contact_personinfo_complete_skip);
        industryText = (TextView) findViewById(R.id.tv_hangye);
        scaleText = (TextView) findViewById(R.id.tv_guimo);
        submitButton = (TextView) findViewById(R.id.contact_personinfo_complete_btn);
        nameEdit = (EditText) findViewById(R.id.contact_personinfo_complete_input_name);

        industryLayout.setOnClickListener(this);
        scaleLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        skipText.setOnClickListener(this);
    }

    private void initData() {
        // Both lists exist before the request is enqueued, so the success callback's clear and
        // addAll never meet a null field.
        tags = new ArrayList<>();
        tagsNoColor = new ArrayList<>();
        loadFollowFunctions();
    }

    /**
     * The layout is cleared before the null check, so a null list leaves the tag area empty rather
     * than showing stale views; the parameter shadows the field, though loadFollowFunctions passes
     * that same list.
     */
    private void renderTags(final List<SelectableItem> tags) {
        tagsLayout.removeAllViews();
        if (null == tags) {
            return;
        }
        tagsLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // Each listener captures both its item and its index, and it toggles the flag on the
            // list entry at that index, which is the same object as tag.
            final int index = i;
            final SelectableItem tag = tags.get(i);
            View view = createTagView();
            final TextView textView = (TextView) view.findViewById(R.id.tv_tags_valus);
            textView.setText(tag.getLabel());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch is chosen from the item's flag rather than from the view's look,
                    // so styling always follows the model; only selecting, not deselecting, sends
                    // a tracking event.
                    if (!tag.isSelected()) {
                        textView.setBackgroundResource(R.drawable.bg_male_btn);
                        textView.setTextColor(getResources().getColor(R.color.fc6));
                        tags.get(index).setSelected(true);
                        TrackUtils.traceEvent("reg_completeInformation_function_choose", tags.get(index).getLabel());
                    } else {
                        textView.setBackgroundResource(R.drawable.bt_tags_normal_border);
                        textView.setTextColor(getResources().getColor(R.color.fc2));
                        tags.get(index).setSelected(false);
                    }

                }
            });
            tagsLayout.addView(view);
        }
    }

    private View createTagView() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with no parent means the XML root's layout params are not applied until the
        // view is added to tagsLayout.
        return mInflater.inflate(R.layout.contact_complete_info_selected_item, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contact_personinfo_complete_skip:
                finish();
                break;
            case R.id.contact_personinfo_complete_hangye:
                // Industry and scale use different picker screens: industry goes through
                // ChoseTeamTypeAndIndustryActivity, and scale goes through
                // ShowIndustryAndTypesActivity with only the scale flag set and an empty id.
                startIndustryPicker(REQUEST_CODE_GET_INDUSTRY);
                break;
            case R.id.contact_personinfo_complete_guimo:
                openIndustryAndTypes(
                        ContactPersonInfoCompleteActivity.this,
                        "", REQUEST_CODE_GET_SCALE, true, false, false);
                break;
            case R.id.contact_personinfo_complete_btn:
                submitUserInfo();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or a result without data leaves the shown industry and scale
        // unchanged.
        if (null != data && resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GET_INDUSTRY:
                    TrackUtils.reportEvent("reg_completeInformation_industry_choose");
                    String s = data.getStringExtra("Industry");
                    // The picker returns a "##"-joined string and only its first segment is shown,
                    // for example "Retail##12" shows "Retail"; an empty string yields one empty
                    // segment, which setTextIfNotEmpty ignores.
                    String[] sss = s.split("##");
                    if (sss != null) {
                        setTextIfNotEmpty(industryText, sss[0]);
                    }
                    break;
                case REQUEST_CODE_GET_SCALE:
                    TrackUtils.reportEvent("reg_completeInformation_teamScale_choose");
                    // The scale picker returns a serialized IndustryBean, and its name becomes the
                    // label.
                    IndustryBean scaleBean = (IndustryBean) data.getSerializableExtra("intent_get_industry_bean");
                    if (scaleBean != null) {
                        setTextIfNotEmpty(scaleText, scaleBean.name);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empty picks are skipped so the previous label stays, and that label is what submitUserInfo
     * later sends.
     */
    private void setTextIfNotEmpty(TextView tv, String txt) {
        if (StringUtils3.isEmpty(txt)) {
            return;
        }
        tv.setText(txt);
    }


    /**
     * These codes let onActivityResult tell which picker answered.
     */
    private static final int REQUEST_CODE_GET_INDUSTRY = 15;
    private static final int REQUEST_CODE_GET_SCALE = 11;

    private void startIndustryPicker(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(ContactPersonInfoCompleteActivity.this, ChoseTeamTypeAndIndustryActivity.class);
        startActivityForResult(intent, requestCode);
    }

    private void openIndustryAndTypes(Context context, String id, int requestCode, boolean isGetScale, boolean isGetIndustry, boolean isGetType) {

        Intent intent = new Intent();
        intent.setClass(ContactPersonInfoCompleteActivity.this, ShowIndustryAndTypesActivity.class);
        intent.putExtra("intent_get_industry", isGetIndustry);
        intent.putExtra("intent_get_scale", isGetScale);
        intent.putExtra("intent_get_type", isGetType);
        intent.putExtra("intent_get_industry_id", id);

        startActivityForResult(intent, requestCode);
    }


    private void loadFollowFunctions() {
        GetFollowFunctionsRequest request = new GetFollowFunctionsRequest(new Response.ResponseCallback<List<SelectableItem>>() {

            @Override
            protected void onSuccess(List<SelectableItem> data) {
                // A null payload keeps the earlier contents but still re-renders; the failure
                // callback does nothing, so the tag area stays as it was and no message appears.
                if (data != null) {
                    tags.clear();
                    tags.addAll(data);
                }
                renderTags(tags);

            }

            @Override
            protected void onFail(NetworkException e) {
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * The name is the trimmed text of the name field, while industry and scale are whatever text
     * those views currently show.
     */
    private void submitUserInfo() {
        SaveUserInfosRequest saveUserInfosRequest = new SaveUserInfosRequest(new Response.ResponseCallback<Void>() {

            @Override
            protected void onSuccess(Void data) {
                // 个人信息补齐标识
                AccountHelper.setShowCompleteInfo(false);
                // The name is read from the field again when the response arrives and is kept both
                // in memory and in the secure store under "xt_me_user_name".
                Me.get().userName = nameEdit.getText().toString().trim();
                SensitiveInfoStore.getStore().encode("xt_me_user_name", nameEdit.getText().toString().trim());
                finish();
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure the server's message is shown and the screen stays open, so the user
                // can submit again.
                SafeToast.showLongToast(ContactPersonInfoCompleteActivity.this, e.getErrorMessage());
            }
        });

        saveUserInfosRequest.setUserName(nameEdit.getText().toString().trim());
        saveUserInfosRequest.setIndustry(industryText.getText().toString());
        saveUserInfosRequest.setScale(scaleText.getText().toString());

        // Selected labels are joined in list order with a trailing comma that is then cut off; for
        // example, selecting "A" and "C" builds "A,C," and sends "A,C". If no tag is selected,
        // functions is never set on the request.
        StringBuilder selectTags = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).isSelected()) {
                selectTags.append(tags.get(i).getLabel()).append(",");
            }
        }
        String s = selectTags.toString();
        if (s != null && !s.isEmpty()) {
            saveUserInfosRequest.setFuncitons(s.substring(0, s.length() - 1));
        }
        NetManager.getInstance().enqueue(saveUserInfosRequest);
    }


    /**
     * The empty override swallows the back key, so in this code the screen closes only through the
     * skip button or a successful save.
     */
    @Override
    public void onBackPressed() {
    }
}
