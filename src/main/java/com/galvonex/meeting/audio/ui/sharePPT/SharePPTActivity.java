/*
 * Full-screen activity that keeps the screen on and shows a shared slide deck for one call
 * channel, to either the presenter or a viewer. View setup, rotation, page sync and cleanup are
 * handed to SharePPTPresenter. start packs the channel id, deck info and two flags into the Intent
 * under the keys below. An inner receiver is on the event bus from onCreate to onDestroy. For this
 * channel, status 4 applies a remote page change and status 5 shows who stopped sharing, then
 * closes. Any ShowMeetingEvent closes the activity.
 */
package com.galvonex.meeting.audio.ui.sharePPT;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.squareup.otto.Subscribe;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.model2.PptStatus;
import com.galvonex.meeting.audio.model2.ShowMeetingEvent;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

public class SharePPTActivity extends MelveNixFragmentActivity {

    /**
     * Extra keys used by start; anything that reads the Intent must use these same names.
     */
    public static String CHANNEL_ID = "channelId";
    public static String KEY_IS_CONTROLLER = "is_controller";
    public static String KEY_PPT_INFO = "ppt_info";
    public static String KEY_IS_FIRST = "is_first";

    private SharePPTPresenter presenter;
    private PPTEventReceiver eventReceiver = new PPTEventReceiver();

    /**
     * @param activity     上下文对象
     * @param channelId    通话id
     * @param isController true：主讲人（分享者）， false ： 观众
     * @param uploadFirst  是否要上传第一页
     */
    public static void start(Activity activity, String channelId, PPTInfoBean bean, boolean isController, boolean uploadFirst) {
        Intent intent = new Intent();
        intent.setClass(activity, SharePPTActivity.class);
        intent.putExtra(CHANNEL_ID, channelId);
        intent.putExtra(KEY_PPT_INFO, bean);
        intent.putExtra(KEY_IS_CONTROLLER, isController);
        intent.putExtra(KEY_IS_FIRST, uploadFirst);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomizeOrientation(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(VoiceMeetingResources.Layouts.meetting_share_ppt_layout);

        // The presenter is created before the receiver is registered because the receiver reads
        // presenter.channelId, which would fail if an event arrived first.
        presenter = new SharePPTPresenter(this);
        presenter.initViews();

        EventBus.register(eventReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hands the new orientation constant to the presenter after the base class has applied the
        // configuration.
        presenter.rotate(newConfig.orientation);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before releasing the presenter stops bus events from reaching a presenter
        // whose resources are already freed.
        EventBus.unregister(eventReceiver);
        presenter.releaseResources();
        super.onDestroy();
    }

    /**
     * Non-static so the handlers can reach the presenter and finish the enclosing activity.
     */
    private class PPTEventReceiver {

        // 远程image更新通知
        @Subscribe
        public void onPPTPageUpdateEvent(PptStatus event) {
            // Events for other channels are dropped; equals is called on the presenter's id, so
            // that id must not be null, while a null id in the event just fails the match.
            if (!presenter.channelId.equals(event.getChannelId())) {
                return;
            }

            // Status values other than 4 and 5 are ignored.
            if (event.getStatus() == 4) {
                // ppt更新页码信息
                presenter.restartSyncTimer();// 重置定时器
                // Every page update restarts the sync timer first, then passes on the file id, the
                // page index and the sender's update time.
                presenter.updateRemotePage(event.getFileId(), event.getCurrentPageIndex(), event.getUpdateTime());
            } else if (event.getStatus() == 5) {
                // 当前观看的同事，停止了分享ppt

                String name = ResourceUtils.getStringById(VoiceMeetingResources.Strings.ext_56);
                // The default name string is kept when the sender is not found or has an empty
                // name.
                PersonDetail per = FeedbackHelper.getInstance().getPersonProvider().findPerson(event.getFromUserId());
                if (per != null && !TextUtils.isEmpty(per.name)) {
                    name = per.name;
                }
                // One-button dialog with an empty title; pressing the button is the only path here
                // that finishes the activity for status 5.
                DialogUtils.createDialogNoSecondary(SharePPTActivity.this, "", ResourceUtils.getStringFormatted(VoiceMeetingResources.Strings.ppt_share_stop, name),
                        ResourceUtils.getStringById(VoiceMeetingResources.Strings.ppt_ok), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View button) {
                                SharePPTActivity.this.finish();
                            }
                        }, false, false);
            }
        }

        @Subscribe
        public void onPPTCloseEvent(ShowMeetingEvent event) {
            // Closes on any ShowMeetingEvent, with no channel check.
            SharePPTActivity.this.finish();
        }
    }
}
