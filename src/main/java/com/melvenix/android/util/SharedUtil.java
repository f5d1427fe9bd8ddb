package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.domain.ShareParams;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import java.util.List;

/**
 * Shares to the place that ShareParams.shareTarget names: a WeChat chat or WeChat moments through
 * SharedToWx, a text message through the messaging app; any other target (QQ, Weibo) goes to
 * Android's share sheet. It also starts and shares WeChat mini programs, and forwards received
 * messages to colleagues.
 */
public class SharedUtil extends SharedToWx {

    /** Parts a share's tag from the time in a transaction id. */
    private static final String TRANSACTION_SEPARATOR = "#";

    private final Context context;

    public SharedUtil(Context context) {
        super(context);
        this.context = context;
    }

    /** A transaction id that carries the tag, so a share's result can be told from others'. */
    public static String buildTransaction(String tag) {
        return (tag == null ? "" : tag) + TRANSACTION_SEPARATOR + System.currentTimeMillis();
    }

    /** The tag that buildTransaction put into the transaction id, or null. */
    public static String parseTransactionTag(String transaction) {
        if (transaction == null) {
            return null;
        }
        int end = transaction.lastIndexOf(TRANSACTION_SEPARATOR);
        return end < 0 ? null : transaction.substring(0, end);
    }

    /** Forwards the received messages (or else the single message) to colleagues. */
    public static void share(Activity activity, RecMessageItem rec, List<RecMessageItem> recs, int forwardType,
                             Group currentGroup) {
        if (recs != null && !recs.isEmpty()) {
            ActivityIntentTools.forwardRecMessages(activity, recs, forwardType, currentGroup);
        } else {
            ActivityIntentTools.forwardRecMessage(activity, rec, forwardType, currentGroup);
        }
    }

    public void share(ShareParams params) {
        switch (params.shareTarget) {
            case ShareParams.SHARE_TARGET_WX:
                params.isShareToFriendCircle = false;
                shareContent(params);
                break;
            case ShareParams.SHARE_TARGET_WXCIRCLE:
                params.isShareToFriendCircle = true;
                shareContent(params);
                break;
            case ShareParams.SHARE_TARGET_SMS: {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", ShareParams.getContentWithUrl(params));
                start(intent);
                break;
            }
            default: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (!TextUtils.isEmpty(params.shareTitle)) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, params.shareTitle);
                }
                intent.putExtra(Intent.EXTRA_TEXT, ShareParams.getContentWithUrl(params));
                start(Intent.createChooser(intent, params.shareTitle));
                break;
            }
        }
    }

    /** groupId names the group whose link is shared; the params already carry all that is sent. */
    public void share(ShareParams params, String groupId) {
        share(params);
    }

    /** Shares a web page, to a WeChat chat unless another target is set. */
    public void shareWeb(ShareParams params) {
        params.shareType = ShareParams.SHARE_TYPE_MEDIA;
        if (params.shareTarget == -1) {
            params.shareTarget = ShareParams.SHARE_TARGET_WX;
        }
        share(params);
    }

    public void shareBitmapToWx(Context context, boolean toFriendCircle, Bitmap bitmap) {
        ShareParams params = new ShareParams();
        params.shareType = ShareParams.SHARE_TYPE_IMAGE;
        params.bitmap = bitmap;
        params.isShareToFriendCircle = toFriendCircle;
        shareContent(params);
    }

    public void shareBitmap(Context context, boolean toFriendCircle, Bitmap bitmap) {
        shareBitmapToWx(context, toFriendCircle, bitmap);
    }

    /** Opens the WeChat mini program; false when WeChat is missing or did not take the request. */
    public boolean launchMiniProgram(int miniProgramType, String userName, String path) {
        if (!isWxInstalled()) {
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniProgramType;
        return getWxApi().sendReq(req);
    }

    /**
     * Shares a mini program card to a WeChat chat; thumbData is the card image in Base64. Returns
     * the transaction id that the share's result will carry, or null when WeChat is missing.
     */
    public String shareMiniProgram(String webpageUrl, int miniProgramType, String userName, String path,
                                   String title, String description, String thumbData, boolean withShareTicket) {
        if (!isWxInstalled()) {
            return null;
        }
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = webpageUrl;
        program.miniprogramType = miniProgramType;
        program.userName = userName;
        program.path = path;
        program.withShareTicket = withShareTicket;
        WXMediaMessage message = new WXMediaMessage(program);
        message.title = title;
        message.description = description;
        if (!TextUtils.isEmpty(thumbData)) {
            message.thumbData = Base64.decode(thumbData, Base64.DEFAULT);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        getWxApi().sendReq(req);
        return req.transaction;
    }

    private void start(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
