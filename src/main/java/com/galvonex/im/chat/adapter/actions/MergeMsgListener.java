/*
 * Handles taps inside the rendered text of a merged chat record: it offers to dial selected text,
 * opens links and opens picture previews. Callers use the public callback field. Web links go
 * through UrlChecker and open in the chat fragment when one can be found for the activity, and in
 * WebLauncher otherwise. The group and id given to the constructor are only stored here.
 */
package com.galvonex.im.chat.adapter.actions;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlChecker;
import com.dornemex.eas.eclite.commons.CommonUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.alnedex.im.R;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.log.Logger2;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

public class MergeMsgListener {
    private final Activity activity;
    private String groupId;
    private Group group;

    /**
     * The four actions that a merged-record view can trigger; the callback field below implements
     * them.
     */
    public interface MergeMsgCallback{
        void onTextAction(final String content);
        void showCopyDialog(final String content);
        void onRichImageClick(String msgId);
        void openWebUrl(String url,String title);
    }

    public MergeMsgListener(Activity activity, String groupId, Group group) {
        this.activity = activity;
        this.groupId = groupId;
        this.group = group;
    }

    public MergeMsgCallback callback = new MergeMsgCallback() {
        @Override
        public void onTextAction(final String content) {
            if(!isActivityAlive()){
                return;
            }

        }

        @Override
        public void openWebUrl(String url,String title) {
            if(!isActivityAlive()){
                return;
            }
            checkAndOpenUrl(url,title);
        }

        @Override
        public void showCopyDialog(final String content) {
            if(!isActivityAlive()){
                return;
            }
            // Cancel does nothing, and the second button passes the content to
            // CommonUtils.dialPhone, which dials it as a number.
            DialogUtils.createDialogWithTwoTexts(activity, "", content,
                    ResourceUtils.getStringById(R.string.cancel), null,
                    ResourceUtils.getStringById(R.string.ext_353), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            CommonUtils.dialPhone(activity, content);
                        }
                    });
        }

        @Override
        public void onRichImageClick(String msgId) {
            Logger2.debug("im-merge","richImageSpanClick");
            // This path skips the aliveness check and goes straight to the permission check;
            // without permission, a toast is shown instead of the preview.
            if (!UpmPermissions.isPictureAllowedLegacy()) {
                Toast.makeText(activity, R.string.fm_file_no_read_perm, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only MergeMsgChatRecordActivity can preview the image by message id; other
            // activities ignore the click.
            if(activity instanceof MergeMsgChatRecordActivity){
                ((MergeMsgChatRecordActivity)activity).openImagePreview(msgId);
            }
        }
    };

    /**
     * All three UrlChecker outcomes open the returned url in the same way and differ only in their
     * log message; a blank url is dropped.
     */
    private void checkAndOpenUrl(final String url,final String title){
        new UrlChecker(activity,new UrlChecker.UrlCallback() {
            @Override
            public void onExternalUrl(final String url) {
                Logger2.debug("asos","checkUrl==>openWebUrl");
                if(StringUtils2.isBlank(url)){
                    return;
                }

                // In a chat context, the fragment is looked up from the activity at click time; if
                // none is found, WebLauncher opens the page as it does for any other screen.
                if(FoldUtils.isChatContext(activity)){
                    ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);
                    if(chatFragment!=null){
                        chatFragment.openWebPage(url,title);
                    }else{
                        WebLauncher.openUrlWithTitle(activity,url,title);
                    }
                }else{
                    WebLauncher.openUrlWithTitle(activity,url,title);
                }
            }
            @Override
            public void onInAppUrl(final String url) {
                Logger2.debug("asos","checkUrl==>loadUrl");
                if(StringUtils2.isBlank(url)){
                    return;
                }

                if(FoldUtils.isChatContext(activity)){
                    ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);
                    if(chatFragment!=null){
                        chatFragment.openWebPage(url,title);
                    }else{
                        WebLauncher.openUrlWithTitle(activity,url,title);
                    }
                }else{
                    WebLauncher.openUrlWithTitle(activity,url,title);
                }
            }
            @Override
            public void onInvalidUrl(final String url) {
                Logger2.debug("asos","checkUrl==>Error");
                if(StringUtils2.isBlank(url)){
                    return;
                }

                if(FoldUtils.isChatContext(activity)){
                    ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);
                    if(chatFragment!=null){
                        chatFragment.openWebPage(url,title);
                    }else{
                        WebLauncher.openUrlWithTitle(activity,url,title);
                    }
                }else{

                    WebLauncher.openUrlWithTitle(activity,url,title);
                }
            }
        }).openUrl(url);
    }

    /**
     * Guards the entry points that use the activity; a null or finishing activity counts as not
     * alive.
     */
    private boolean isActivityAlive(){
        return activity != null && !activity.isFinishing();
     }
}
