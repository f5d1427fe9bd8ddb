/*
 * Handles a JavaScript share request by reading share settings from the request params on the main
 * thread, building ShareParams for text, image or webpage content and showing a share dialog.
 * Choosing SMS in the dialog answers the request at once, while other channels are answered later,
 * when onReceive gets a broadcast whose transaction tag matches shareTag. The fields shareWay and
 * selectedShareWay carry the request's channel setting and the user's pick from dispose into
 * onReceive. The operation registers itself as a broadcast listener after showing the dialog and
 * removes itself after a matching broadcast.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.eas.eclite.ui.utils.Base64Util;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.BroadcastReceiverListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.utils.BitmapUtils;

import org.json.JSONObject;

public class BaseSocialOperation extends BaseOperation implements BroadcastReceiverListener {

    /**
     * Tag built into each share's transaction string; onReceive ignores broadcasts whose
     * transaction does not parse back to this tag.
     */
    private String shareTag = "SocialShareOperationTAG";
    /**
     * Created on first use and reused by later requests on the same operation, so the action
     * listener and excluded channels are set again on each call.
     */
    private ShareOtherDialog shareDialog;
    /**
     * Channel value from the request; it is also passed as the excluded channels, and when empty
     * it stops onReceive from answering.
     */
    private String shareWay = null;
    /**
     * Channel the user picked in the dialog, sent back as shareWay in the response data.
     */
    private String selectedShareWay = null;

    public BaseSocialOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(final JsRequest req, final JsResponse resp) throws Exception {
        // A null request returns without touching the response.
        if (req == null) {
            return;
        }

        final JSONObject json = req.getParams();

        if (json == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }

        // Marks the response pending so the bridge waits for a later sendNow from the dialog or
        // broadcast paths.
        resp.setPending(true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // optString gives an empty string for a missing key and optInt gives 0, which
                // falls to the default case of the switch below.
                shareWay = json.optString("shareWay");
                int shareType = json.optInt("shareType");
                String shareContent = json.optString("shareContent");

                if (shareDialog == null) {
                    shareDialog = new ShareOtherDialog(mActivity);
                }
                shareDialog.setActionListener(new ShareOtherDialog.ShareActionListener() {
                    @Override
                    public void onShareSelected(String option) {
                        // Stored before the empty check, so an empty pick still overwrites the
                        // previous selection.
                        selectedShareWay = option;
                        if (TextUtils.isEmpty(option)) return;
                        // SMS is answered here with the chosen channel; the broadcast path in
                        // onReceive is not used for it.
                        if ("sms".equals(option)) {
                            try {
                                JSONObject jo = new JSONObject();
                                jo.put("shareWay", selectedShareWay);
                                resp.setData(jo);
                                resp.sendNow();
                            } catch (Exception e) {
                                resp.fail(e.getMessage());
                                resp.sendNow();
                            }
                        }
                    }
                });
                shareDialog.setExcludedChannels(shareWay);
                ShareParams params = new ShareParams();
                try {
                    JSONObject shareContentObj = new JSONObject(shareContent);
                    String text = shareContentObj.optString("text");
                    String imageData = shareContentObj.optString("imageData");
                    // Strips a data URI prefix: for "data:image/png;base64,XYZ" the split yields
                    // two parts and "XYZ" is kept, while plain Base64 without the marker is
                    // decoded as given.
                    if (imageData.startsWith("data:") && imageData.split("base64,").length > 1) {
                        imageData = imageData.split("base64,")[1];
                    }
                    byte[] imageByte = Base64Util.decode(imageData);
                    String title = shareContentObj.optString("title");
                    String desc = shareContentObj.optString("description");
                    params.thumbDataBase64 = shareContentObj.optString("thumbData");
                    byte[] thumbByte = BitmapUtils.base64ToThumbnailBytes(params.thumbDataBase64);
                    // Limits the thumbnail to 32 * 1024 = 32768 bytes; a 40000-byte thumbnail
                    // fails the request with code 413 and no dialog is shown, while a null result
                    // passes.
                    if (thumbByte != null && thumbByte.length > 32 * 1024) {
                        resp.setSuccess(false);
                        resp.setErrorCode(413);
                        resp.setError(ResourceUtils.getStringById(R.string.check_send_thumbnail_more_32k));
                        resp.sendNow();
                        return;
                    }
                    String webpageUrl = shareContentObj.optString("webpageUrl");
                    params.shareType = shareType;
                    switch (shareType) {
                        case 1: //文本
                            params.shareContent = text;
                            shareDialog.setHideQqShare(true);
                            break;
                        case 2://图片
                            params.sharePhotoUrl = shareContentObj.optString("sharePhotoUrl");
                            // Image shares send the full decoded image as thumbData, not the
                            // size-checked thumbnail.
                            params.thumbData = imageByte;
                            if (params.bitmap == null) {
                                params.bitmap = BitmapFactory.decodeByteArray(params.thumbData,0, params.thumbData.length);
                            }
                            break;
                        case 3:
                            params.shareTitle = title;
                            params.shareContent = desc;
                            params.thumbData = thumbByte;
                            params.shareUrl = webpageUrl;
                            // Only QQ shares of webpage content carry an icon URL.
                            if ("qq".equals(shareWay)) {
                                params.shareIconUrl = shareContentObj.optString("shareIconUrl");
                            }
                            break;
                        default:
                            break;
                    }
                    // Transaction built from shareTag so the result broadcast can be matched in
                    // onReceive.
                    params.transaction = SharedUtil.buildTransaction(shareTag);
                    shareDialog.showForShare(params);
                    // The receiver is registered only after the dialog is shown. An exception
                    // anywhere in this block is logged and fails the response.
                    getJsBroadcastModel().addListener(BaseSocialOperation.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    resp.fail(e.getMessage());
                    resp.sendNow();
                }
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        // Only the share-result broadcast with this action is handled; any other action returns
        // before the tag check.
        if (!"com.galvonex.share.invitejoingroup".equals(action)) {
            return;
        }

        // A missing isSuccess extra counts as failure.
        boolean result = intent.getBooleanExtra("isSuccess", false);
        String extraTransaction = intent.getStringExtra("extra_transaction");
        if (!shareTag.equals(SharedUtil.parseTransactionTag(extraTransaction))) {
            return;
        }
        // With an empty shareWay from the request no response is sent, but the listener is still
        // removed below.
        if (!TextUtils.isEmpty(shareWay)) {
            try {
                if (result) {
                    JSONObject jo = new JSONObject();
                    jo.put("shareWay", selectedShareWay);
                    mResp.setData(jo);
                    mResp.sendNow();
                } else {
                    mResp.fail(ResourceUtils.getStringById(R.string.js_bridge_1));
                    mResp.sendNow();
                }
            } catch (Exception e) {
                mResp.fail(e.getMessage());
                mResp.sendNow();
            }
        }

        // Unregisters after the first broadcast with a matching tag, so later results are ignored
        // until dispose registers again.
        getJsBroadcastModel().removeListener(this);
    }
}
