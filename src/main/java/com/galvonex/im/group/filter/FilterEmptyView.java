/*
 * Shows and hides a no-data panel inside a NewMsgFragment's view. The tip text and an optional
 * action button are chosen from the current classify id returned by
 * AppAdminChecker.getEmpAccount(). The panel comes from a ViewStub that is inflated on the first
 * show. Later shows reuse the views found then and only change text, visibility and the button's
 * tag. The button's click handler reads that tag to either reset the fragment's group filter or
 * open group selection. A static helper also sends the selected persons' ids, together with the
 * current classify id, to the server and reports the outcome through ResultCallback.
 */
package com.galvonex.im.group.filter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.alnedex.im.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SetGroupClassifyRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class FilterEmptyView {

    private View noDataParent;
    private TextView addGroupButton;
    private TextView tipsText;
    private ImageView mImage;
    private NewMsgFragment fragment;

    /**
     * Taken once in the constructor, so the fragment's view must already exist when this object is
     * built, because every lookup in show goes through this reference.
     */
    private View mView;
    private boolean isShowing;

    public FilterEmptyView(NewMsgFragment fragment) {
        this.fragment = fragment;
        mView = fragment.getView();
    }

    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            dismiss();
        }
    }

    /**
     * Any reason other than -1 selects the fixed no-data message and hides the button, whatever
     * the current classify is. -1 is the value the reasonless show passes.
     */
    public void setVisibleWithReason(boolean visible, int reason) {
        if (visible) {
            show(reason);
        } else {
            dismiss();
        }
    }

    private void show() {
        this.show(-1);
    }

    private void show(int reason) {
        // After the first inflate the stub replaces itself in the hierarchy, so this lookup then
        // returns null and inflation happens only once.
        ViewStub stub = (ViewStub) mView.findViewById(R.id.filter_no_data_stub);
        if (stub != null) {
            stub.inflate();
        }
        // Views are looked up and the listener is attached only on the first show. Later calls
        // reuse these fields, so the listener is never added twice.
        if (noDataParent == null) {
            noDataParent = mView.findViewById(R.id.filter_no_data_parent);
            addGroupButton = (TextView) mView.findViewById(R.id.add_group_btn);
            tipsText = (TextView) mView.findViewById(R.id.filter_tips);
            mImage = (ImageView) mView.findViewById(R.id.filter_img);
            addGroupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is chosen by the tag set further down, compared with the
                    // localized button text, so the tags and these comparisons must use the same
                    // string resources.
                    String tag = "";
                    if (v.getTag() != null) {
                        tag = (String) v.getTag();
                    }
                    if (TextUtils.equals(tag, ResourceUtils.getStringById(R.string.retrun_all_group_filter))) {
                        // 返回所有群
                        if (fragment == null) {
                            return;
                        }
                        if (fragment.groupFilter != null) {
                            fragment.groupFilter.selectDefaultClassify();
                        }
                    } else if (TextUtils.equals(tag, ResourceUtils.getStringById(R.string.add_group))) {
                        startAddGroup();
                    }
                }
            });
        }

        mImage.setBackgroundResource(R.drawable.app_img_noapp);
        if (reason != -1) {
            addGroupButton.setVisibility(View.GONE);
            if (fragment.getActivity() != null && fragment.getActivity().getPackageName().equals("")) {
                tipsText.setText(R.string.chat_box_has_no_data_msg);
            } else {
                tipsText.setText(R.string.chat_box_has_no_data);
            }
        } else if (TextUtils.equals(AppAdminChecker.getEmpAccount(), "1")) {
            addGroupButton.setVisibility(View.VISIBLE);
            addGroupButton.setTag(ResourceUtils.getStringById(R.string.retrun_all_group_filter));
            addGroupButton.setText(R.string.retrun_all_group_filter);
            tipsText.setText(R.string.has_deal_with_all_msg);
        } else if (TextUtils.equals(AppAdminChecker.getEmpAccount(), "2")) {
            addGroupButton.setVisibility(View.GONE);
            tipsText.setText(R.string.no_important_group);
        } else if (TextUtils.equals(AppAdminChecker.getEmpAccount(), "4")) {
            addGroupButton.setVisibility(View.GONE);
            tipsText.setText(R.string.no_single_group);
        } else if (TextUtils.equals(AppAdminChecker.getEmpAccount(), "5")) {
            addGroupButton.setVisibility(View.GONE);
            tipsText.setText(R.string.no_multi_group);
        } else if (TextUtils.equals(AppAdminChecker.getEmpAccount(), "8")) {
            addGroupButton.setVisibility(View.GONE);
            tipsText.setText(R.string.no_ext_group);
        } else if (TextUtils.equals(AppAdminChecker.getEmpAccount(), "6")) {
            // 特别关注
            addGroupButton.setVisibility(View.GONE);
            tipsText.setText(R.string.no_special_attention);
        } else {
            addGroupButton.setVisibility(View.VISIBLE);
            addGroupButton.setTag(ResourceUtils.getStringById(R.string.add_group));
            addGroupButton.setText(R.string.add_group);
            tipsText.setText(R.string.no_data_filter_tips);
        }

        // Made visible only after the content is set, so the panel does not appear with text left
        // from an earlier call.
        noDataParent.setVisibility(View.VISIBLE);
        isShowing = true;
    }

    private void dismiss() {
        // Guarded because dismiss can run before any show, while the stub is still uninflated and
        // the field is null.
        if (noDataParent != null) {
            this.noDataParent.setVisibility(View.GONE);
        }
        isShowing = false;
    }

    private void startAddGroup() {
        // Opens group selection with flags for filter choosing and external friends. The result,
        // under request code 998, is delivered to the fragment's activity, not to this class.
        Intent creatIntent = new Intent(fragment.getActivity(), GroupSelectListActivity.class);
        creatIntent.putExtra("filter_group_choose", true);
        creatIntent.putExtra("intent_extra_extfriend", true);
        fragment.getActivity().startActivityForResult(creatIntent, 998);
    }

    public interface ResultCallback {
        void onResult(boolean success, String msg);
    }

    /**
     * Null or empty input reports success at once without sending a request. Null entries and
     * entries with empty ids are dropped, so a list holding only such entries still sends a
     * request with no ids. The success flag and the error message, null when the response carries
     * no error, are delivered on the main thread.
     */
    public static void setClassifyForPersons(List<PersonDetail> persons, final ResultCallback callback) {
        if (persons == null || persons.size() == 0) {
            if (callback != null) {
                callback.onResult(true, null);
            }
            return;
        }
        List<String> personIds = new ArrayList<>();
        for (PersonDetail detail : persons) {
            if (detail != null && !TextUtils.isEmpty(detail.id)) {
                personIds.add(detail.id);
            }
        }

        SetGroupClassifyRequest request = new SetGroupClassifyRequest(null);
        // Assigns the ids to the classify currently selected, as read from
        // AppAdminChecker.getEmpAccount().
        request.setParam(personIds, AppAdminChecker.getEmpAccount());
        NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GroupClassifyEntity>>() {
                    @Override
                    public void accept(Response<GroupClassifyEntity> response) throws Exception {
                        if (callback != null) {
                            String errorMsg = response.getError() != null ? response.getError().getErrorMessage() : null;
                            callback.onResult(response.isSuccess(), errorMsg);
                        }
                    }
                });
    }


}
