/*
 * Holds one meeting command payload, filled by Gson from the command JSON and read back only
 * through getters by MeetingCmdDispatcher. There are no setters, so every value comes from
 * deserialization. A key missing from the JSON leaves its field at the Java default of null, 0 or
 * false. The exceptions are actions and action, whose getters turn null into an empty list and
 * zero so callers never have to check them.
 */
package com.zennoria.meeting.app.control;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.util.Collections;
import java.util.List;

public class MeetingCmdBean implements IProguardKeeper {

    /**
     * Values looked for in the actions list: a "mute" command checks actions.contains for each of
     * these two codes to set its camera and mike flags.
     */
    public static final int ACTION_MIKE = 1;
    public static final int ACTION_CAMERA = 2;
    public static final int REASON_NORMAL = 1;
    public static final int REASON_QUIT = 2;
    public static final int REASON_ERROR = 3;
    private String meetingId;
    private String uid;
    private String userId;
    private String hostId;
    private String newHostId;
    private String targetId;
    /**
     * Passed unchanged as the last argument of notifyHostChanged for a "giveHost" command.
     */
    private int reason;
    /**
     * Compared by the dispatcher against the last accepted timestamp for a key to drop repeats. A
     * missing key gives 0, which loses to any earlier positive timestamp.
     */
    private long timestamp;
    private boolean all;
    private int cameraStatus;
    private int mikeStatus;
    private int conMikeStatus;
    private int status;
    /**
     * For "join" and "quit" the online count is forwarded only when this is above 0, so a payload
     * without it raises no online event.
     */
    private int total;
    /**
     * Gson fills this field from the JSON key "bizId", not from the field name. Renaming the field
     * is harmless, but changing the annotation changes which key is read.
     */
    @SerializedName("bizId")
    private String fileBizId;
    private int index;
    private String event;
    private List<Integer> actions;
    private String shareScreenUid;
    private String shareScreenUserId;
    private String shareFileUserId;
    private boolean success;
    private String msg;
    private int mode;
    private String title;
    private int privacy;
    private int forward;
    private int displayConnect;
    /**
     * Boxed so that an absent key stays null rather than 0; getAction hides that difference from
     * callers.
     */
    private Integer action;
    private int type;
    private String mainUserId;
    private String mainUid;
    private int mainCameraStatus;
    private String creator;

    public String getMeetingId() {
        return meetingId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public String getHostId() {
        return hostId;
    }

    public String getNewHostId() {
        return newHostId;
    }

    public int getCameraStatus() {
        return cameraStatus;
    }

    public int getMikeStatus() {
        return mikeStatus;
    }

    public int getConMikeStatus() {
        return conMikeStatus;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTotal() {
        return total;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isAll() {
        return all;
    }

    public int getReason() {
        return reason;
    }

    public String getFileBizId() {
        return fileBizId;
    }

    public int getIndex() {
        return index;
    }

    public String getShareScreenUid() {
        return shareScreenUid;

    }

    public String getShareScreenUserId() {
        return shareScreenUserId;
    }

    public String getShareFileUserId() {
        return shareFileUserId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Replaces a missing list with an immutable empty list on first call. The dispatcher's
     * contains checks then return false instead of throwing, but callers cannot add to the
     * returned list.
     */
    public List<Integer> getActions() {
        if (actions == null) {
            actions = Collections.emptyList();
        }
        return actions;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns 0 for a missing action. MeetingCmdDispatcher unboxes this into the int parameter of
     * notifyMuteUser, which would throw a NullPointerException on a null.
     */
    public Integer getAction() {
        return action == null ? Integer.valueOf(0) : action;
    }

    public String getTitle() {
        return title;
    }

    public int getPrivacy() {
        return privacy;
    }

    public int getForward() {
        return forward;
    }

    public int getDisplayConnect() {
        return displayConnect;
    }

    public String getEvent() {
        return event;
    }

    public int getType() {
        return type;
    }

    public String getMainUserId() {
        return mainUserId;
    }

    public String getMainUid() {
        return mainUid;
    }

    public int getMainCameraStatus() {
        return mainCameraStatus;
    }

    public String getCreator() {
        return creator;
    }
}
