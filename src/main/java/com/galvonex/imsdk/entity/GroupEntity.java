/*
 * Holds one chat group's state (ids, name, header images, last message, participants, unread
 * count, notification, call and draft fields) and passes it between Android components as a
 * Parcelable. The Parcel constructor reads values in exactly the order writeToParcel writes them,
 * and lastMsg travels inside as a nested YunMessage parcel. Only some of the fields are parceled;
 * the others come back with their defaults after a round trip. toString gives a log line in which
 * the last message's text is masked.
 */
package com.galvonex.imsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GroupEntity implements Parcelable {

	public String appUpdateTime;
	public String extendUpdateTime;
	public int fold;
	public String groupId;
	public String groupName;
	public int groupType;
	public String headerUrl;
	public String headerUrlExt;
	public YunMessage lastMsg;
	public String lastMsgId;
	public String lastMsgSendTime;
	public String lastMsgFromUserId;
	public String managerIds;
	/**
	 * Starts as an empty LinkedList so the Parcel constructor can fill it in place.
	 */
	public List<String> paticipantIds=new LinkedList<String>();
	public int  status;
	public int unreadCount;
	public String updateFlag;
	public int manager = 0;
	
	public String notifyDesc;
	
	public int notifyType;

	public String channelId;
	public HashMap<String, String> nicknames;
	public long msgChgUpdateTime;
	public String userEids;
	public String params;
	public String lastReadMsgId; 
	public int isExtOrg; 
	public int needRecalculateExtOrgFlag; 
	public String orgFlagName; 
	public int customFold;
	public String smallDraftDescriptor;
	public String bigDraftDescriptor;
	public long robotUpdateTime;
	public long syncedRobotUpdateTime;
	public long mCallStartTime;
	public String mCallOrganizer;
	public int mCallStatus = 0;
	public String groupClass;
	public String menuStr;
	public String bigInputDraft;//文本草稿
    public String oppoNotifyStatus;//oppo通知状态


    public GroupEntity(){
	}

    /**
     * Must mirror writeToParcel field for field. Adding, removing or reordering a read without the
     * matching write shifts every later value; for example, reading notifyType before
     * oppoNotifyStatus would make an int read consume string data. Fields such as nicknames,
     * params, lastReadMsgId, msgChgUpdateTime and the draft descriptors are not read here and keep
     * their declared defaults.
     */
    public GroupEntity(Parcel in) {
        appUpdateTime = in.readString();
        extendUpdateTime = in.readString();
        fold = in.readInt();
        groupId = in.readString();
        groupName = in.readString();
        groupType = in.readInt();
        headerUrl = in.readString();
        headerUrlExt = in.readString();
        // Uses YunMessage's class loader so the nested parcel can be resolved to its CREATOR; a
        // null lastMsg written by writeParcelable reads back as null.
        lastMsg = in.readParcelable(YunMessage.class.getClassLoader());
        lastMsgId = in.readString();
        lastMsgSendTime = in.readString();
        managerIds = in.readString();
        if(paticipantIds == null){
            paticipantIds = new ArrayList<String>();
        }
        // readStringList fills the supplied list instead of returning a new one, so the list must
        // exist before the call.
        in.readStringList(paticipantIds);
        status = in.readInt();
        unreadCount = in.readInt();
        updateFlag = in.readString();
        manager = in.readInt();
        notifyDesc = in.readString();
        oppoNotifyStatus = in.readString();
        notifyType = in.readInt();
        mCallStatus = in.readInt();
        mCallStartTime = in.readLong();
        mCallOrganizer = in.readString();
        channelId = in.readString();
        groupClass = in.readString();
        menuStr = in.readString();
        userEids = in.readString();
    }

    /**
     * Used by the framework to rebuild GroupEntity instances from a Parcel; newArray only
     * allocates, leaving every slot null.
     */
    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
		// Zero because no file descriptors are written into the parcel.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appUpdateTime);
		dest.writeString(extendUpdateTime);
		dest.writeInt(fold);
		dest.writeString(groupId);
		dest.writeString(groupName);
		dest.writeInt(groupType);
		dest.writeString(headerUrl);
		dest.writeString(headerUrlExt);
		dest.writeParcelable(lastMsg, flags);
		dest.writeString(lastMsgId);
		dest.writeString(lastMsgSendTime);
		dest.writeString(managerIds);
		dest.writeStringList(paticipantIds);
		dest.writeInt(status);
		dest.writeInt(unreadCount);
		dest.writeString(updateFlag);
		dest.writeInt(manager);
		dest.writeString(notifyDesc);
		dest.writeString(oppoNotifyStatus);
		dest.writeInt(notifyType);
		dest.writeInt(mCallStatus);
		dest.writeLong(mCallStartTime);
		dest.writeString(mCallOrganizer);
		dest.writeString(channelId);
		dest.writeString(groupClass);
		dest.writeString(menuStr);
		dest.writeString(userEids);
	}

 @Override
    public String toString() {
        return toLoggableString();
    }

    /**
     * Prints selected ids, counters and times, but the message text only goes through maskContent;
     * a null lastMsg prints null and a null participant list counts as 0.
     */
    private String toLoggableString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Group{")
                .append("groupId=").append("'").append(groupId).append('\'')
                .append(", unreadCount=").append(unreadCount)
                .append(", lastMsgId=").append("'").append(lastMsgId).append('\'')
                .append(", lastMsgSendTime=").append("'").append(lastMsgSendTime).append('\'')
                .append(", lastMsg.content=").append("'").append(lastMsg == null ? "null" : maskContent(lastMsg.content)).append('\'')
                .append(", status=").append(status)
                .append(", paticipantIds.size=").append(paticipantIds ==null?0:paticipantIds.size())
                .append(", updateFlag=").append("'").append(updateFlag).append('\'')
                .append(", lastReadMsgId=").append("'").append(lastReadMsgId).append('\'')
                .append(", msgChgUpdateTime=").append(msgChgUpdateTime)
                .append(", params=").append("'").append(params).append('\'')
                .append('}');
        return sb.toString();
    }

    private static String maskContent(String content) {
	    // Keeps only the first and last characters plus the length, e.g. "hello" becomes "h**o
	    // (5)" and "a" becomes "a**a (1)"; null or empty content gives an empty string.
	    return TextUtils.isEmpty(content) ? "" : content.charAt(0)+"**"+content.charAt(content.length()-1)+" ("+content.length()+")";
    }
	
}
