/*
 * Opens share UIs for web content. shareRecord builds a SendMessageItem and opens the share target
 * picker, while shareMedia fills a ShareOtherDialog. When no received message is given, both build
 * a plain web share from the URL, preferring shareTitle over title when it is non-empty. Otherwise
 * the shared content is derived from the message and then overlaid with the share URL.
 */
package com.galvonex.web.hybrid;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;

import org.json.JSONObject;

public class ShareHelper {

    public static void shareRecord(Activity activity, RecMessageItem recMessageItem, int drawable, Group group, String shareUrl, String shareTitle, String title) {
        if (recMessageItem == null) {
            SendMessageItem item = SendMessageItem.fromWebForShare(shareUrl, TextUtils.isEmpty(shareTitle) ? title : shareTitle, null, null, null);
            ActivityIntentTools.openShareSelect(activity, item, true, false);
        } else {
            String groupName = "";
            if (group != null) {
                groupName = group.groupName;
            }
            SendMessageItem item;
            // Type 6 messages are shared in news form with the group's name; any other type uses
            // the received-message form.
            if (recMessageItem.msgType == 6) {
                item = SendMessageItem.fromNewsForShare(groupName, recMessageItem, drawable, group);
            } else {
                item = SendMessageItem.fromRecMsgForShare(recMessageItem, drawable);
            }
            try {
                JSONObject objParam = new JSONObject(item.param);
                // The message's param JSON gets webpageUrl replaced by a non-empty shareUrl; if
                // param fails to parse, it is left unchanged and the share still opens.
                if (!StringUtils2.isEmpty(shareUrl)) {
                    objParam.put("webpageUrl", shareUrl);
                }
                item.param = objParam.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Type and id are overwritten last, so every share goes out as type 7 with a fresh
            // nanoTime id.
            item.msgType = 7;
            item.msgId = "" + System.nanoTime();
            ActivityIntentTools.openShareSelect(activity, item, true, false);
        }
    }

    public static void shareMedia(Activity activity, RecMessageItem item, int flag, Group group, String shareUrl, String shareTitle, String title) {
        ShareOtherDialog dialog = new ShareOtherDialog(activity);
        dialog.setShowToolbar(true);
        dialog.setActionListener(null);
        title = TextUtils.isEmpty(shareTitle) ? title : shareTitle;
        ShareParams shareParams = null;
        if (item == null) {
            shareParams = ShareParams.genMediaMsgFromWeb(shareUrl, title, null, null, null);
        } else {
            shareParams = ShareParams.getMediaMsgFromRecMsg(item, flag, group);
            // shareTitle and shareUrl are copied even when empty, without the title fallback used
            // for web shares.
            shareParams.shareTitle = shareTitle;
            shareParams.shareUrl = shareUrl;
            // Collect is shown for type 2, hidden for type 6, and left at the dialog's default for
            // other types.
            if (item.msgType == 2) {
                dialog.setShowCollect(true);
            } else if (item.msgType == 6) {
                dialog.setShowCollect(false);
            }
        }

        dialog.setShowCancel(false);
        if (shareParams != null) {
            dialog.showForShare(shareParams);
        }
    }
}
