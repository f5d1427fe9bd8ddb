/*
 * Queues in-app notification dialogs fetched from the server and shows them one at a time over the
 * current activity. fetchNotifications appends each response to the shared list data and tries to
 * show one. onActivityResumed, a manual dismiss and the 30-second timeout each try again.
 * showNextNotification takes the newest entry, drops it if it is too old, shows it in a
 * VerifyDialogFragment kept in dialogFragment, and removes it from the list.
 * NotificationDialogInterface builds the dialog's view and buttons, and its dismiss callback
 * chains to the next queued entry.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.TrackUtils;
import com.oppo.im.ttverify.dialog.IDialogInterface;
import com.oppo.im.ttverify.dialog.VerifyDialogFragment;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.common.util.MainThread;
import com.galvonex.language.LanguageManager;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.InAppNotificationDialogRequest2;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * @Description app内通知
 * 本地维护一个队列，前台的话立即显示，否则当成功队列看待。
 */
public class InAppNotificationManager {

    /**
     * Eagerly built singleton, so all callers share one queue and one dialog reference.
     */
    private static final InAppNotificationManager instance = new InAppNotificationManager();
    /**
     * Holds the most recently shown dialog. isDialogShowing and dismissMatchingDialog read it, and
     * showDialog replaces it on every show.
     */
    VerifyDialogFragment dialogFragment;
    /**
     * Pending entries, appended in response order. showNextNotification reads from the tail, so
     * the newest entry is shown first.
     */
    private List<NotificationEntry> data = new ArrayList<NotificationEntry>();

    private InAppNotificationManager() {

    }

    public static InAppNotificationManager getInstance() {
        return instance;
    }

    /**
     * showNextNotification falls back to this when passed a null activity, and returns if this is
     * null too.
     */
    public Activity getTopActivity() {
        return ((MelvenixApplication) MelvenixApplication.getContext()).getCurrentActivity();
    }

    /**
     * 拉取系统消息
     */
    public void fetchNotifications(long time) {
        Logger2.debug("im-test", "接收到信令");
        // Nothing is requested unless logged in, and canShowDialog checks login again at show
        // time.
        if (PortalHelper.isLoggedIn()) {
            NetManager.getInstance().enqueue(new InAppNotificationDialogRequest2(new Response.ResponseCallback<List<InAppNotificationDialogRequest2.Resp>>() {
                @Override
                protected void onSuccess(List<InAppNotificationDialogRequest2.Resp> result) {

                    Logger2.debug("im-test", "success = " + JSON.toJSONString(result));
                    if (CollectionUtils.isNotEmpty(result)) {
                        for (int i = 0; i < result.size(); i++) {
                            // Each response gets its requestTime here, which starts its
                            // five-minute lifetime. setBtnUrl is applied to each response before
                            // it is wrapped.
                            data.add(new NotificationEntry(result.get(i).setBtnUrl()));
                        }
                        // At most one entry is shown here. The rest wait for a resume, a manual
                        // dismiss or the 30-second timeout.
                        final Activity activity = ((MelvenixApplication) MelvenixApplication.getContext()).getCurrentActivity();
                        showNextNotification(activity);
                    }
                }

                @Override
                protected void onFail(NetworkException e) {
                    Logger2.debug("im-test", e.toString());
                }
            }));
        }
    }

    /**
     * 应用到前面弹窗成功
     */
    public void onActivityResumed(Activity activity) {
        Logger2.debug("im-test", "唤起时间提醒");
        //启动页和验证手势密码页不展示
        showNextNotification(activity);
    }

    public void onActivityPaused(Activity activity) {

    }

    /**
     * 是否能展示弹窗
     */
    private boolean canShowDialog(Activity activity) {
        // Blocks the start screen, the unlock-gesture screen, a logged-out session and a
        // backgrounded app. showNextNotification also needs a home activity, which it checks
        // separately.
        if (activity instanceof StartActivity || activity instanceof UnlockGesturePasswordActivity ||
                !PortalHelper.isLoggedIn() ||
                !MelvenixApplication.isForeground()) {
            return false;
        }
        return true;
    }

    /**
     * 是否有弹窗显示出来
     */
    private boolean isDialogShowing() {
        // A missing fragment, or a fragment whose dialog is gone, counts as not showing.
        return dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing();
    }

    /**
     * 30s后若当前显示的仍是该条通知，则让弹窗消失
     */
    private void dismissMatchingDialog(NotificationEntry searchEntry) {

        // Only the currently visible dialog is compared, so if the user already closed it, the
        // timeout does nothing.
        if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
            IDialogInterface mDialogInterface = dialogFragment.getDialogInterface();
            if (mDialogInterface instanceof NotificationDialogInterface) {
                NotificationEntry currentEntry = ((NotificationDialogInterface) mDialogInterface).getEntry();
                //匹配一下id，相同的就消失
                try {
                    // Matches by response id, so a later dialog for a different entry is left
                    // alone. A null id on the timed-out entry throws into the empty catch, and
                    // nothing is dismissed.
                    if (searchEntry.resp.id.equals(currentEntry.resp.id)) {
                        dialogFragment.getDialog().dismiss();
                        if (MelvenixApplication.isForeground()) {
                            // Chains to the next queued entry only while in the foreground;
                            // otherwise the next resume picks it up.
                            showNextNotification(getTopActivity());
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * 显示系统消息
     */
    private synchronized void showNextNotification(Activity activity) {
        // Without a home activity, nothing is shown and the queue stays intact.
        if (FoldUtils.getHomeActivity() == null) {
            return;
        }
        if (activity == null) {
            activity = getTopActivity();
        }
        try {
            //需要展示
            if ((activity == null) || activity.isFinishing() || !CollectionUtils.isNotEmpty(data) || !canShowDialog(activity)) {
                return;
            }
            // Only one dialog is shown at a time; a dialog already on screen continues the queue
            // through its own dismiss path.
            if (isDialogShowing()) {
                Logger2.debug("im-test", "当前有弹窗在显示，不需要再展示");
                return;
            }
            Logger2.debug("im-test", "显示弹窗 status = " + MelvenixApplication.isForeground());

            NotificationEntry entry = null;
            try {
                // Takes the last entry, the most recently fetched one, so queued entries are shown
                // newest first.
                entry = data.get(data.size() - 1);
                // Age in milliseconds since the entry was created on fetch. abs keeps a clock
                // moved backwards from producing a negative age.
                long time = Math.abs(System.currentTimeMillis() - entry.requestTime);
                Logger2.debug("im-test", "计算是否过期 time = " + time);
                // This reads as a || (b && c): an entry expires after 300000 ms, or after
                // expirationTime ms when that is given. Example: expirationTime "60000" with an
                // age of 90000 expires. A non-numeric expirationTime throws NumberFormatException,
                // the catch below logs it, and the entry is then shown.
                if (time > 5 * 60 * 1000 || !TextUtils.isEmpty(entry.resp.expirationTime) && (time > Integer.valueOf(entry.resp.expirationTime))) {
                    //默认5分钟过期
                    Logger2.debug("im-test", "过期了，下次早点打开TT");
                    data.remove(entry);
                    // The recursion drops expired entries from the tail until a fresh one is found
                    // or the list is empty.
                    showNextNotification(activity);
                    return;
                }
            } catch (Exception e) {
                Logger2.debug("im-test", e.toString());
            }
            if (entry == null) return;
            Logger2.debug("im-test", "显示view, " + entry.resp.subTitle);
            // If showDialog throws, the outer catch skips the timer and the removal, so the entry
            // stays queued for the next attempt.
            showDialog(activity, entry);
            //30s到了，通知消息，查询当前窗口是不是这个
            ExpireRunnable expireRunnable = new ExpireRunnable(entry);
            // The timeout runs on the main thread and dismisses only if this entry is still the
            // one on screen.
            MainThread.getMainHandler().postDelayed(expireRunnable, 30 * 1000);
            // List.remove(Object) uses equals, which NotificationEntry does not override, so this
            // removes exactly this entry.
            data.remove(entry);
        } catch (Exception e) {

        }
    }


    /**
     * 过期的runnable
     */
    private class ExpireRunnable implements Runnable {

        /**
         * Keeps the entry that was shown when the runnable was posted, so the later check compares
         * against that entry and not whatever is current.
         */
        private NotificationEntry entry;

        public ExpireRunnable(NotificationEntry entry) {
            this.entry = entry;
        }

        @Override
        public void run() {
            Logger2.debug("im-test", "30s到了，隐藏掉");
            dismissMatchingDialog(entry);
        }
    }


    /**
     * 显示弹窗
     */
    private void showDialog(Activity activity, NotificationEntry entry) {
        // A fresh fragment per show replaces the reference, so isDialogShowing and the timeout see
        // only the newest dialog.
        dialogFragment = new VerifyDialogFragment();
        dialogFragment.setDialogInterface(new NotificationDialogInterface(activity.getApplicationContext(), entry));
        // The cast requires a FragmentActivity; any other activity throws ClassCastException into
        // showNextNotification's catch. showNow commits immediately under the tag "first".
        dialogFragment.showNow(((FragmentActivity) activity).getSupportFragmentManager(), "first");
    }

    /**
     * One queued notification. requestTime drives expiry, firstShowTime is stamped on the first
     * bind, and retryCount picks which button becomes a retry button.
     */
    static class NotificationEntry {
        /**
         * -1 means no retry button; see bindButton.
         */
        int retryCount = -1;
        long firstShowTime = -1;
        long requestTime = -1;
        InAppNotificationDialogRequest2.Resp resp;

        NotificationEntry(InAppNotificationDialogRequest2.Resp resp) {
            retryCount = -1;
            this.resp = resp;
            requestTime = System.currentTimeMillis();
        }

    }


    //---------------------- dialog start ----------------------
    private static class NotificationDialogInterface implements IDialogInterface {

        Context context;
        NotificationEntry entry;

        public NotificationDialogInterface(Context context, NotificationEntry entry) {
            this.context = context;
            this.entry = entry;
        }

        public NotificationEntry getEntry() {
            return entry;
        }

        @Override
        public View initView(final LayoutInflater inflator,
                             ViewGroup container, final Dialog dialog) {
            // With a non-null container, LayoutInflater attaches the layout and returns the
            // container, so the tag and click listener set in bindView land on it.
            View dialogView = inflator.inflate(R.layout.float_toast_in_app_noti,
                    container);
            // Closes the dialog only if it is still up, then chains to the next queued entry.
            // Every open and close button uses it.
            DismissCallback callback = new DismissCallback() {
                @Override
                public void dismiss() {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            Logger2.debug("im-test", "手动隐藏掉");
                            dialog.dismiss();
                            getInstance().showNextNotification(getInstance().getTopActivity());
                        }
                    } catch (Exception e) {

                    }
                }
            };
            bindView(context, inflator, dialogView, entry, callback);

            return dialogView;
        }

        private void bindView(final Context context, final LayoutInflater inflater, final View dialogView,
                              final NotificationEntry entry, final DismissCallback callback) {

            InAppNotificationDialogRequest2.Resp resp = entry.resp;
            Logger2.debug("im-test", "nvm time = " + resp.subTitle);
            // The response id tag marks which notification this view shows.
            dialogView.setTag(entry.resp.id);
            // Set only on the first bind, so binding the view again does not reset it.
            if (entry.firstShowTime == -1) {
                entry.firstShowTime = System.currentTimeMillis();
            }
            //头部
            ImageView ivIcon = dialogView.findViewById(R.id.iv_icon);
            TextView tvType = dialogView.findViewById(R.id.tv_type);
            TextView tvTitle = dialogView.findViewById(R.id.tv_title);
            TextView tvContent = dialogView.findViewById(R.id.tv_content);
            LinearLayout llBtnBar = dialogView.findViewById(R.id.ll_btn_bar);
            //头部区域
            ImageLoader.loadImageCornerAll(context, resp.iconUrl, ivIcon, 0, CommonUtils.dip2px(context, 2.0F));
            tvType.setText(pickLocalizedText(resp.appName, resp.appNameEn));
            setTextView(tvTitle, pickLocalizedText(resp.title, resp.titleEn));
            setTextView(tvContent, resp.content);
            //主区域
            TextView appNotiTitleTxt = dialogView.findViewById(R.id.app_noti_title_txt);
            ImageView appNotiTitleImg = dialogView.findViewById(R.id.app_noti_title_img);
            // Empty text hides both the line and its icon.
            setTextAndVisibility(appNotiTitleTxt, resp.subTitle, appNotiTitleImg);
            TextView appNotiTimeTxt = dialogView.findViewById(R.id.app_noti_time_txt);
            ImageView appNotiTimeImg = dialogView.findViewById(R.id.app_noti_time_img);
            setTextAndVisibility(appNotiTimeTxt, pickLocalizedText(resp.time, resp.timeEn), appNotiTimeImg);

            TextView appNotiAddressTxt = dialogView.findViewById(R.id.app_noti_address_txt);
            ImageView appNotiAddressImg = dialogView.findViewById(R.id.app_noti_address_img);
            setTextAndVisibility(appNotiAddressTxt, resp.address, appNotiAddressImg);
            //底部按钮区域
            llBtnBar.removeAllViews();
            // A response with no buttons gets a single close button labeled with the platform OK
            // string. It is added to resp.buttons itself, so later binds see a non-empty list and
            // add no more.
            if (CollectionUtils.isEmpty(resp.buttons)) {
                //按钮添加一个
                InAppNotificationDialogRequest2.Resp.Button button = new InAppNotificationDialogRequest2.Resp.Button();
                button.action = "close";
                button.color = "zzz";
                button.name = context.getResources().getString(android.R.string.ok);
                if (resp.buttons == null) {
                    resp.buttons = new ArrayList<>();
                }
                resp.buttons.add(button);
            }
            for (int i = 0; i < resp.buttons.size(); i++) {
                // inflate with a root attaches the button and returns the root, so the new Button
                // is taken as the last child before any divider is added. Example: three buttons
                // give button, divider, button, divider, button.
                inflater.inflate(R.layout.float_toast_in_app_noti_btn_bar_btn, llBtnBar);
                Button btn = (Button) llBtnBar.getChildAt(llBtnBar.getChildCount() - 1);
                if (i != resp.buttons.size() - 1) {
                    View.inflate(context, R.layout.float_toast_in_app_noti_btn_bar_divider, llBtnBar);
                }
                bindButton(btn, i, entry, context, callback);
            }
            // 点击dialog, 打开第一个跳转的
            InAppNotificationDialogRequest2.Resp.Button openButton = null;
            if (CollectionUtils.isNotEmpty(resp.buttons)) {
                // Tapping the dialog body acts as the first "open" button, passed with index -1.
                openButton = CommonUtils.findFirst(resp.buttons, new CommonUtils.Condition() {
                    @Override
                    public boolean checkCondition(Object object) {
                        return "open".equals(((InAppNotificationDialogRequest2.Resp.Button) object).action);
                    }
                });
            }
            if (openButton != null) {
                dialogView.setOnClickListener(new ButtonClickListener(openButton.name, openButton.action, openButton.url, -1, entry, context, callback));
            } else {
                // With no open button, the body still gets a listener, and that listener does
                // nothing.
                dialogView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }

        /**
         * 绑定按钮
         */
        private void bindButton(Button btn, int index, NotificationEntry entry, Context context, DismissCallback callback) {
            // Chooses the label, color and listener from one of three cases keyed on
            // entry.retryCount. With its initial value of -1, only the last branch runs.
            InAppNotificationDialogRequest2.Resp.Button button = entry.resp.buttons.get(index);

            // When retryCount is 0, the last button shows the retry label but performs
            // resp.topButton's action and URL.
            if (entry.retryCount == 0 && index == entry.resp.buttons.size() - 1) {
                //最后一个按钮是重试按钮
                btn.setText(context.getString(R.string.retry));
                try {
                    // A color that fails to parse throws IllegalArgumentException, and the catch
                    // leaves the layout's text color.
                    btn.setTextColor(Color.parseColor(button.color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                btn.setOnClickListener(new ButtonClickListener(pickLocalizedText(entry.resp.topButton.name, entry.resp.topButton.nameEn),
                        entry.resp.topButton.action, entry.resp.topButton.url, entry.retryCount, entry, context, callback));
            } else {
                // When retryCount is n > 0, the n-th button (counting from 1) shows the retry
                // label but keeps its own action. Example: retryCount 2 with three buttons
                // relabels the second one.
                if (entry.retryCount > 0 && (index + 1) == entry.retryCount) {
                    btn.setText(context.getString(R.string.retry));
                    try {
                        btn.setTextColor(Color.parseColor(button.color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    btn.setOnClickListener(new ButtonClickListener(pickLocalizedText(button.name, button.nameEn), button.action, button.url, entry.retryCount, entry, context, callback));
                } else {
                    btn.setText(pickLocalizedText(button.name, button.nameEn));
                    try {
                        btn.setTextColor(Color.parseColor(button.color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // In the normal case, the button's position counting from 1 is passed to the
                    // listener as buttonIndex.
                    btn.setOnClickListener(new ButtonClickListener(pickLocalizedText(button.name, button.nameEn), button.action, button.url, index + 1, entry, context, callback));
                }
            }
        }

        /**
         * Reports a click event, then runs the action. Actions other than "open" and "close" are
         * only reported.
         */
        private class ButtonClickListener implements View.OnClickListener {

            String eventType;
            String btnAction;
            String url;
            int buttonIndex;
            NotificationEntry entry;
            Context context;
            DismissCallback dismissCallback;

            ButtonClickListener(String eventType, String btnAction, String url, int buttonIndex, NotificationEntry entry, Context context, DismissCallback dismissCallback) {
                this.eventType = eventType;
                this.btnAction = btnAction;
                this.url = url;
                this.buttonIndex = buttonIndex;
                this.entry = entry;
                this.context = context;
                this.dismissCallback = dismissCallback;
            }

            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                // The type field carries the button label, and a null label becomes an empty
                // string.
                map.put("type", eventType == null ? "" : eventType);
                TrackUtils.reportEvent("time_click", map);
                switch (btnAction) {
                    case "open": {
                        // Scheme URLs go to AppSchemeHandler; any other URL opens in WebLauncher
                        // with the response's appId and appName.
                        if (AppSchemeHandler.isCloudhubScheme(url)) {
                            AppSchemeHandler.handleSchemeWithCallback(getInstance().getTopActivity(), url, null);
                        } else {
                            WebLauncher.openAppWithTitleAndUrl(getInstance().getTopActivity(), entry.resp.appId, entry.resp.appName, url);
                        }
                        // Closing after navigating also moves on to the next queued notification.
                        invokeDismiss(dismissCallback);
                    }
                    break;
                    case "close":
                        invokeDismiss(dismissCallback);
                        break;
                }
            }
        }

        /**
         * 隐藏掉
         */
        private void invokeDismiss(DismissCallback callback) {
            if (callback != null) {
                callback.dismiss();
            }
        }

        /**
         * 选择本地文案
         */
        private String pickLocalizedText(String chinese, String english) {
            // Falls back to the Chinese text whenever no English text exists, even on a
            // non-Chinese UI.
            if (TextUtils.isEmpty(english) || LanguageManager.isChinese()) {
                return chinese;
            } else {
                return english;
            }
        }

        private void setTextView(TextView textView, String text) {
            setTextAndVisibility(textView, text, null);
        }

        private void setTextAndVisibility(TextView tv, String text, ImageView iv) {
            final int visibility;
            // Empty text leaves the old text in place and only hides the view.
            if (TextUtils.isEmpty(text)) {
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
                tv.setText(text);
            }
            // The icon is toggled only when the text's visibility changes, so it follows the text
            // as long as both start with the same visibility.
            if (tv.getVisibility() != visibility) {
                tv.setVisibility(visibility);
                if (iv != null) {
                    iv.setVisibility(visibility);
                }
            }
        }
    }
//---------------------- dialog end ----------------------

    private interface DismissCallback {
        /**
         * Implemented once in initView and called through invokeDismiss, which skips a null
         * callback.
         */
        void dismiss();
    }
}
