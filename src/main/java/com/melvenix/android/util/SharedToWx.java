/*
 * Sends payment and share requests to the WeChat SDK through the handle from WXApi.getWxApi. Each
 * public entry point first checks that the WeChat package is installed; if it is not, it shows a
 * toast and returns. shareContent dispatches on shareType to a builder that wraps a text, image or
 * webpage object in a WXMediaMessage. That message is sent either to the friend circle or to a
 * chat session.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.melvenix.android.domain.ShareParams;
import com.alnedex.im.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.galvonex.utils.BitmapUtils;

public class SharedToWx extends WXApi {

    public SharedToWx(Context context) {
        super(context);
    }

    /**
     * Copies the server-issued payment fields into a PayReq; the long timestamp is turned into its
     * decimal string.
     */
    public void sendPayRequest(String partnerId, String prepayId, long timeStamp, String nonceStr, String packageValue, String signType, String sign) {
        if (!isWxInstalled()) {
            SafeToast.showShortToast(ResourceUtils.getContext(), ResourceUtils.getStringById(R.string.toast_521));
            return;
        }

        PayReq request = new PayReq();
        request.appId = "";
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.timeStamp = timeStamp + "";
        request.nonceStr = nonceStr;
        request.packageValue = packageValue;
        request.signType = signType;
        request.sign = sign;
        getWxApi().sendReq(request);
    }

    public void shareContent(ShareParams params) {

        if (!isWxInstalled()) {
            SafeToast.showShortToast(ResourceUtils.getContext(), ResourceUtils.getStringById(R.string.toast_52));
            return;
        }

        // Type 1 is text, 2 is image and 3 is webpage. Any other type is ignored with no feedback
        // to the user.
        switch (params.shareType) {
            case 1:
                shareText(params);
                break;
            case 2:
                shareImage(params);
                break;
            case 3:
                shareWebpage(params);
                break;
            default:
                break;
        }
    }

    private void shareText(ShareParams params) {

        WXTextObject textObj = new WXTextObject();
        // The same combined content-and-link string serves as both the message text and its
        // description.
        String text = ShareParams.getContentWithUrl(params);
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // isShareToFriendCircle selects the timeline scene; otherwise the message goes to a chat
        // session.
        req.scene = params.isShareToFriendCircle ?  SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getWxApi().sendReq(req);
    }

    private void shareImage(ShareParams params) {
        Bitmap bitmap = params.bitmap;
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is always 100x150, whatever the source's aspect ratio. The caller's bitmap
        // is recycled right afterwards, so params.bitmap must not be drawn again after this call.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 100, 150, true);
        bitmap.recycle();
        msg.thumbData = BitmapUtils.bitmapToJpegBytes(thumbBitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = params.isShareToFriendCircle ?  SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getWxApi().sendReq(req);
    }

    private void shareWebpage(ShareParams params) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = params.shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = params.shareTitle;
        msg.description = params.shareContent;
        // The thumbnail bytes are passed through as given, with no scaling here.
        msg.thumbData = params.thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = params.isShareToFriendCircle ?  SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getWxApi().sendReq(req);
    }

    /**
     * Gives the type name followed by the current millisecond count, for example "text" and then
     * the digits. A null type gives only the digits.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
