/*
 * Shows one announcement passed in the launching Intent, turns web addresses in its body into
 * tappable links, and offers navigation to the full list, editing, or deletion from the title bar.
 * onCreate reads the Intent extras before building the views, because initView and setTitle both
 * depend on announcement, params and showMoreButton. The title bar shows either a "more" button,
 * or, when params.isFlagged() is true, a pop-up menu with modify and delete entries, or no
 * right-hand button. Deleting shows a loading dialog, sends DelAnnouncementRequest through
 * NetManager and handles the reply on the main thread: success posts a FlagHolder event, sets
 * RESULT_OK and finishes, failure shows the server's error message as a toast.
 */
package com.galvonex.ui.activity.announcement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.model.FlagHolder;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.baseview.impl.ActionItem;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.PatternUtils;
import com.melvenix.android.util.EventBusUtils;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.im.chat.view.ChatLinkMovement;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DelAnnouncementRequest;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;

public class AnnouncementDetailActivity extends SwipeBackActivity {
    private AnnouncementParams params;
    private AnnouncementEntity announcement;
    private TextView mTitle;
    private TextView contentView;
    private TextView publisherView;
    private TextView publishTimeView;
    private boolean showMoreButton;
    private V9LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_announcement_detail);

        fullMyStatusBar();
        initActionBar(this);

        // Must run before initView, which dereferences announcement without a null check.
        initIntentData();
        initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.group_announcement_detail));
    }
    /**
     * The "more" button takes precedence: when show_more_btn is true the edit/delete menu is never
     * set up, even for flagged params.
     */
    private void setTitle() {
        // 显示“更多”按钮
        if(showMoreButton) {
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnText(getString(R.string.more_announcement));
            mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AnnouncementDetailActivity.this, AnnouncementListActivity.class);
                    intent.putExtra(AnnouncementParams.class.getName(), params);
                    startActivity(intent);
                    // Finishing here means the list screen replaces this one instead of stacking
                    // on top of it.
                    finish();
                }
            });
            return;
        }
        // 显示编辑和删除菜单
        if(params.isFlagged()) {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
            mTitleBar.setPopUpBtnStatus(View.VISIBLE);
            mTitleBar.getPopUpWindow().setBgResource(R.drawable.message_bg_list);
            mTitleBar.getPopUpWindow()
                    .setMargins(getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top)
                            , getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right)
                            , 0);
            mTitleBar.setTopPopClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitleBar.getPopUpWindow().showBelow(mTitleBar.getPopUpBtn());
                }
            });
            mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
            // LinkedHashMap keeps insertion order, so modify appears above delete; entries are
            // keyed by string resource id, which handlePopMenuClick matches against
            // item.titleResId.
            LinkedHashMap map = new LinkedHashMap<>();
            map.put(R.string.group_announcement_pop_modify, null);
            map.put(R.string.group_announcement_del, null);
            mTitleBar.getPopUpWindow().setItems(this, map,
                    (item, position) -> handlePopMenuClick(item, position));
        } else {
            // 右上角不显示按钮
            mTitleBar.setRightBtnStatus(View.GONE);
        }
    }
    private void handlePopMenuClick(ActionItem item, int position) {
        // The pop-up is dismissed before acting so it is not left open over the dialog or the next
        // screen.
        mTitleBar.getPopUpWindow().dismiss();
        switch (item.titleResId) {
            case R.string.group_announcement_del:
                // Deletion only starts from the confirm button; cancel leads to onDeleteCancelled,
                // which does nothing.
                DialogUtils.createDefaultDialog(
                        (Context) AnnouncementDetailActivity.this,
                        "",
                        getString(R.string.announcement_delete_confirm),
                        getString(R.string.cancel),
                        (v) -> onDeleteCancelled(v),
                        getString(R.string.confirm),
                        (v) -> onDeleteConfirmed(v));
                break;
            case R.string.group_announcement_pop_modify:
                AnalyticsTracker
                        .trackWithArgs("group chat", "announcement_click", "编辑群公告 ");
                Intent intent = new Intent(AnnouncementDetailActivity.this, AnnouncementEditActivity.class);
                // Hands the current entity and params to the editor, then finishes so the editor
                // replaces this screen.
                intent.putExtra("announcement_detail", announcement);
                intent.putExtra(AnnouncementParams.class.getName(), params);
                startActivity(intent);
                finish();
                break;
        }
    }
    private static void onDeleteCancelled(View v) {

    }
    private void onDeleteConfirmed(View v) {
        deleteAnnouncement();
    }

    private void initIntentData() {
        params = getIntent().getParcelableExtra(AnnouncementParams.class.getName());
        announcement = getIntent().getParcelableExtra("announcement_detail");
        // Defaults to false, so without the extra the flagged/unflagged menu logic in setTitle
        // applies.
        showMoreButton = getIntent().getBooleanExtra("show_more_btn",false);

    }
    private void initView() {
        mTitle = findViewById(R.id.announcement_title);
        contentView = findViewById(R.id.announcement_content);
        publisherView = findViewById(R.id.announcement_publisher);
        publishTimeView = findViewById(R.id.announcement_publish_time);
        // Text stays selectable while the movement method handles taps on the link spans added
        // below.
        contentView.setTextIsSelectable(true);
        contentView.setMovementMethod(ChatLinkMovement.getInstance());
        setTextIfNotEmpty(mTitle, announcement.getTitle());

        String content = announcement.getContent();
        if(!TextUtils.isEmpty(content)) {
            SpannableString ss = new SpannableString(content);
            Matcher m = PatternUtils.webUrlPattern.matcher(content);
            // Each match gets its own span over exactly the matched range; text between matches
            // stays plain.
            while (m.find()) {
                String url = m.group();
                if (!url.toUpperCase().startsWith("HTTP://") && !url.toUpperCase().startsWith("HTTPS://")) url = "https://" + url;
                ClickableLinkSpan clickableLinkSpan = new ClickableLinkSpan(url, getResources().getColor(R.color.fc32), (link) -> openLink(link), true);
                clickableLinkSpan.setHighlightOnClick(false);
                ss.setSpan(clickableLinkSpan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentView.setText(ss);
        } else {
            // Null or empty content clears the view rather than showing an empty span.
            contentView.setText(null);
        }
        String publishTime = announcement.getPublishTime();
        String updateTime = announcement.getUpdateTime();
        // Same rule as the list row: equal times show the publisher, differing times show the
        // modifier; publishTime must be non-null here.
        if(publishTime.equals(updateTime)) {
            if(!TextUtils.isEmpty(announcement.getPublisher())) {
                publisherView.setText(String.format(getResources().getString(R.string.announcement_publish_info), announcement.getPublisher()));
            }
        } else {
            if(!TextUtils.isEmpty(announcement.getModifier())) {
                publisherView.setText(String.format(getResources().getString(R.string.announcement_update_info), announcement.getModifier()));
            }
        }
        // 发布人为空时，使用发布人布局显示发布时间
        if(TextUtils.isEmpty(announcement.getPublisher())) {
            setTextIfNotEmpty(publisherView, publishTime);
        } else {
            setTextIfNotEmpty(publishTimeView, updateTime);
        }
        // Runs last, once the Intent data is loaded; params must be non-null if show_more_btn is
        // false.
        setTitle();
    }
    private void openLink(String link) {
        WebLauncher.openWeb(this,new WebParams.WebParamsBuilder().setUrlParams(link));
    }
    /**
     * Unlike the adapter's version, empty text leaves the view unchanged, which is enough for a
     * view filled only once.
     */
    private void setTextIfNotEmpty(TextView textView, String text){
        if(!TextUtils.isEmpty(text)){
            textView.setText(text);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing so it does not outlive the activity's window.
        dismissLoading();
    }

    public void showLoading(String text) {
        // Only one dialog exists at a time; a second call while one is showing is ignored, text
        // included.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this, text);
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Reset so a later showLoading creates a fresh dialog.
            loadingDialog = null;
        }
    }

    private void deleteAnnouncement() {
        TrackUtils.reportEvent("groupnotice_delete");
        AnalyticsTracker
                .trackWithArgs("group chat", "announcement_click", "删除群公告");
        //显示等待loading
        showLoading(getString(R.string.delete_announcement_loading));

        DelAnnouncementRequest request = new DelAnnouncementRequest(null);
        request.setParam(announcement.getId());

        // The reply is moved to the main thread because accept touches the dialog, toasts and
        // activity state.
        NetManager.getInstance().executeRx(request)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Response<DelAnnouncementRequest.DelAnnouncementResult>>() {
                    @Override
                    public void accept(Response<DelAnnouncementRequest.DelAnnouncementResult> result) throws Exception {
                        // If the activity is already finishing, the reply is dropped; onDestroy
                        // takes care of the dialog.
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoading();
                        // A null reply only closes the loading dialog and leaves the screen open.
                        if (result == null) {
                            return;
                        }
                        if (result.isSuccess()) {
                            // The FlagHolder event tells EventBus subscribers of the change, and
                            // RESULT_OK reports the deletion to a caller that started this
                            // activity for a result.
                            EventBusUtils.post(new FlagHolder());
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            SafeToast.showShortToast(AnnouncementDetailActivity.this, result.getError().getErrorMessage());
                        }
                    }
                });
    }
}
