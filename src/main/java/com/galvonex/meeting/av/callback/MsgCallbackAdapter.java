/*
 * Default message listener that only logs the received bean. String concatenation turns a null
 * bean into "null" rather than failing.
 */
package com.galvonex.meeting.av.callback;

import com.galvonex.log.Logger2;
import com.galvonex.meeting.av.bean.MsgParamsBean;

/**
 * 对于消息的封装
 */

public class MsgCallbackAdapter implements TencentMsgCallback {

    private static final String TAG = "l";

    /*消息的回调，封装成bean对象，作为参数传递*/
    @Override
    public void onMsgCallback(MsgParamsBean paramsBean) {
        Logger2.debug(TAG, "onMsgCallback: " + paramsBean);
    }
}
