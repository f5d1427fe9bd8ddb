/*
 * Sends chat text to the room group. Each call builds a MsgParamsBean with the given type and the
 * user's AV id and display name, serializes it to JSON, and sends it as a group text message whose
 * result goes to an empty callback.
 */
package com.galvonex.meeting.av.helper;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.msg.ILiveTextMessage;
import com.galvonex.meeting.av.bean.MsgParamsBean;
import com.galvonex.meeting.av.callback.AvEmptyState;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;

/**
 * Description：文本消息
 */
public class TextMessageSender {
    public static void sendText(String content) {
        sendTypedText(MsgParamsBean.TEXT_MSG_TYPE, content);
    }

    public static void sendZanMessage(String content) {
        sendTypedText(MsgParamsBean.ZAN_TIP_MSG_TYPE, content);
    }

    private static void sendTypedText(int type, String content) {
        MsgParamsBean paramsBean = new MsgParamsBean(type,
                MeetingAvManager.getInstance().getMyUserId2(),
                Me.get().name,
                content);
        sendMessage(paramsBean);
    }

    private static void sendMessage(MsgParamsBean pb) {
        // Unlike CommandSender, there is no in-room check before sending.
        ILiveTextMessage textMessage = new ILiveTextMessage(GsonProvider.getGson().toJson(pb));
        ILiveRoomManager.getInstance().sendGroupMessage(textMessage, new AvEmptyState());
    }
}
