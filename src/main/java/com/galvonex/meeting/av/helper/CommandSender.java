/*
 * Sends room commands over the live SDK as custom messages, with each public method choosing an
 * action code and whether the message goes to one user (C2C) or to the whole group. Every payload
 * is built from a fresh CmdParamsBean serialized to JSON, then wrapped with the action code by
 * buildActionJson before sending. Both send paths do nothing unless the SDK reports that the user
 * is in a room, so commands issued before entering or after leaving are dropped without any
 * callback.
 */
package com.galvonex.meeting.av.helper;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.msg.ILiveCustomMessage;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.av.bean.CmdParamsBean;
import com.galvonex.meeting.av.callback.AvEmptyState;
import com.galvonex.meeting.av.callback.MeetingCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandSender {
    private static final String TAG = "e";


    public static void sendCmdToUser(String uid) {
        sendCmdWithId(1795, uid);
    }

    public static void enter() {
        sendGroupCmd(2052);
    }

    /**
     * Unlike most group commands, this one reports its result through the caller's callback.
     */
    public static void sendRoomInfo(MeetingCallback callback) {
        sendGroupMessage2(2053, buildEmptyCmdJson(), callback);
    }

    /**
     * Goes to the whole group with only liveMasterUid and liveMasterSrcType filled in beside the
     * room id.
     */
    public static void sendLiveMaster(String uid, int srcType) {
        sendGroupMessage2(1790, buildLiveMasterJson(uid, srcType), new AvEmptyState());
    }

    public static void up() {
        sendCmd(2059);
    }

    public static void down() {
        sendCmd(2060);
    }

    public static void requestMic() {
        sendCmd(1791);
    }

    public static void agreeInvite() {
        sendCmd(1798);
    }

    public static void rejectInvite() {
        sendCmd(1799);
    }

    public static void sendInvite(String dst) {
        sendCmdWithId(1797, dst);
    }


    public static void sendKickUser(String uid) {
        sendCmdWithId(2054, uid);
    }

    public static void sendCmdToUserWithCallback(String userId, MeetingCallback callback) {
        sendCmdWithCallback(2049, userId, callback);
    }

    public static void sendCloseRoom() {
        sendCmd(2055);
    }

    public static void sendWebId(String webId) {
        sendGroupCmdWithId(2050, buildWebIdJson(webId));
    }

    /**
     * Carries the same video user payload as sendVideoUserList, but goes to one user instead of
     * the group, under a different action code.
     */
    public static void sendVideoUsersTo(List<CmdParamsBean.VideoUser> users, String dst) {
        sendC2CCmd(2062, buildVideoUsersJson(users), dst);
    }

    public static void sendVideoUserList(List<CmdParamsBean.VideoUser> users) {
        sendGroupCmdWithId(2061, buildVideoUsersJson(users));
    }

    //---------------------通用方法---------------------

    /**
     * 通知他人时
     *
     * @param action 通信协议
     */
    private static void sendCmd(int action) {
        // Commands without an explicit target go to the host id that the SDK holds for the current
        // room.
        sendCmdWithId(action, ILiveRoomManager.getInstance().getHostId());
    }

    private static void sendCmdWithId(int action, String dst) {
        sendC2CCmd(action, buildEmptyCmdJson(), dst);
    }

    private static void sendCmdWithCallback(int action, String dst, MeetingCallback callback) {
        sendC2CMessage2(action, buildEmptyCmdJson(), dst, callback);
    }

    private static void sendC2CCmd(int action, String actionParam, String dst) {
        sendC2CMessage2(action, actionParam, dst, new AvEmptyState());
    }

    /**
     * An action of -1 is dropped just like a send made outside a room.
     */
    private static void sendC2CMessage2(int action, String actionParam, String dst, MeetingCallback callback) {
        if (!ILiveRoomManager.getInstance().isEnterRoom() || action == -1) {
            return;
        }
        Logger2.debug(TAG, "send2C: " + action + "|" + actionParam);
        String data = buildActionJson(action, actionParam);
        ILiveCustomMessage message = new ILiveCustomMessage(data.getBytes(), "");
        ILiveRoomManager.getInstance().sendC2CMessage(dst, message, callback);
    }

    /**
     * 内部调用
     *
     * @param action
     */
    private static void sendGroupCmd(int action) {
        sendGroupCmdWithId(action, buildEmptyCmdJson());
    }

    private static void sendGroupCmdWithId(int action, String cmdJson) {
        sendGroupMessage2(action, cmdJson, new AvEmptyState());
    }

    private static void sendGroupMessage2(int action, String cmdJson, MeetingCallback callback) {
        if (!ILiveRoomManager.getInstance().isEnterRoom() || action == -1) {
            return;
        }
        Logger2.debug(TAG, "send2G: " + action + "|" + cmdJson);
        String data = buildActionJson(action, cmdJson);
        Logger2.debug(TAG, "send2G: " + data);
        ILiveCustomMessage message = new ILiveCustomMessage(data.getBytes(), "");
        ILiveRoomManager.getInstance().sendGroupMessage(message, callback);
    }

    //---------------------数据封装---------------------
    private static String buildEmptyCmdJson() {
        // An empty command still carries the room id that the bean picks up when it is created;
        // the other fields stay null.
        CmdParamsBean paramsBean = new CmdParamsBean();
        return GsonProvider.getGson().toJson(paramsBean);
    }

    private static String buildWebIdJson(String webId) {
        CmdParamsBean paramsBean = new CmdParamsBean();
        paramsBean.setWebId(webId);
        return GsonProvider.getGson().toJson(paramsBean);
    }

    private static String buildLiveMasterJson(String uid, int srcType) {
        CmdParamsBean paramsBean = new CmdParamsBean();
        paramsBean.setLiveMasterUid(uid);
        paramsBean.setLiveMasterSrcType(srcType);
        return GsonProvider.getGson().toJson(paramsBean);
    }

    private static String buildVideoUsersJson(List<CmdParamsBean.VideoUser> users) {
        CmdParamsBean paramsBean = new CmdParamsBean();
        paramsBean.setVideoUsers(users);
        return GsonProvider.getGson().toJson(paramsBean);
    }

    private static String buildActionJson(int action, String cmdJson) {
        // Builds the outer payload with userAction set to the int code and actionParam set to the
        // bean JSON as a plain string, so a receiver has to parse actionParam a second time. For
        // example, sendWebId sends userAction 2050, with actionParam holding the serialized bean
        // that carries webId. If put throws, the error is only printed and the object built so far
        // is still returned.
        JSONObject object = new JSONObject();
        try {
            object.put("userAction", action);
            object.put("actionParam", cmdJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


}
