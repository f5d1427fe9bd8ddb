/*
 * Holds the title bar button settings and gives each configured button a click listener that
 * answers the page through one shared JsResponse.
 */
package com.dornemex.xuntong.lightapp.runtime.jsparams;

import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONException;
import org.json.JSONObject;

public class DefHomeMainTitleBarWrapper implements IProguardKeeper {

    public TitleBarBtnParam firstRight;
    public TitleBarBtnParam secondRight;
    public TitleBarBtnParam sendComment;
    public TitleBarBtnParam cancelComment;
    public TitleBarBtnParam title;
    public boolean showComment;

    /**
     * Only the four action buttons are wired, so title and any null button keep their current
     * listener. Every click resolves the same response, so the page tells the buttons apart by the
     * callBackId in the data.
     */
    public void armClickListener(final JsResponse jsResponse) {
        if (firstRight != null)
            firstRight.clickListener = createTargetClickListener(jsResponse,firstRight.callbackId);
        if (secondRight != null)
            secondRight.clickListener = createTargetClickListener(jsResponse,secondRight.callbackId);
        if (sendComment != null)
            sendComment.clickListener = createTargetClickListener(jsResponse,sendComment.callbackId);
        if (cancelComment != null)
            cancelComment.clickListener = createTargetClickListener(jsResponse,cancelComment.callbackId);
    }

    private View.OnClickListener createTargetClickListener(final JsResponse jsResponse,final String callbackId){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try{
                    // putOpt skips a null callbackId, which leaves the data object empty.
                    jsonObject.putOpt("callBackId", callbackId);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // error is set to "0" before resolve, while errorCode keeps its previous value,
                // which is 1 unless it was changed.
                jsResponse.setError("0");
                jsResponse.resolve(jsonObject);
            }
        };
    }

    //titleBar按钮公共参数
    public static class TitleBarBtnParam implements IProguardKeeper {
        public String iconBase64;
        public String text;
        public boolean visible;
        public String callbackId;
        public int unReadCount = 0;//角标数目
        /**
         * The default listener does nothing, so a button that was never wired ignores clicks.
         */
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

}
