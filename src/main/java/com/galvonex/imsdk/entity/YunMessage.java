/*
 * Represents a single chat message and carries it three ways: as an Android Parcelable, through
 * Java serialization and as a shallow clone. parse builds an instance from a JSON object and
 * gathers reactions and the reply count from its extFields array. The Parcel constructor and
 * writeToParcel share one field order, and eid, quickExprs, pin and replyCount are not part of
 * that parcel.
 */
package com.galvonex.imsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.log.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息对象实体类
 */
public class YunMessage implements Parcelable,Serializable,Cloneable{
	public String content;
	public int direction;
	public String fromClientId;
	public String fromUserId;
	public String msgId;//消息id
	public int msgLen;
	public int msgType;
	public String nickname;// 发送消息人的昵称
	public String param;
	public String sendTime;// 消息发送时间
	public String sourceMsgId;
	public int status;
	public String clientMsgId;//消息客户端id
	public String notifyDesc;
	public int notifyType;
	public int notifyStatus=1;//默认为1
	public boolean important=false;
	public String groupId;
	public String userId;
	public String publicId;
	public String eid;
	public String localPath;
	public boolean traceless=false;//阅后即焚消息标记
	public List<String> filePath;
	public String originalGroupId;
	public List<MsgQuickExpr> quickExprs;
	public boolean pin;
	public int replyCount;

	public YunMessage(){}
	/**
	 * Reads in writeToParcel's order; booleans come back from ints, and any non-zero value means
	 * true.
	 */
	private YunMessage(Parcel in){		
		content = in.readString();
		direction = in.readInt();
		fromClientId = in.readString();
		fromUserId = in.readString();
		msgId = in.readString();
		msgLen = in.readInt();
		msgType = in.readInt();
		nickname = in.readString();
		param = in.readString();
		sendTime = in.readString();
		sourceMsgId = in.readString();
		status = in.readInt();
		clientMsgId = in.readString();
		notifyDesc = in.readString();
		notifyType = in.readInt();
		notifyStatus = in.readInt();
		important = in.readInt() == 0? false : true;
		groupId = in.readString();
		userId = in.readString();
		publicId = in.readString();
		localPath = in.readString();
		traceless = in.readInt() == 0? false : true;
		// readStringList fills a supplied list, so one is created first; a message parceled with a
		// null filePath therefore comes back with an empty list.
		if(filePath == null){
			filePath = new ArrayList<String>();
		}
		in.readStringList(filePath);
		originalGroupId = in.readString();

	}
	
	public static final Parcelable.Creator<YunMessage> CREATOR = new Creator<YunMessage>() {
		
		@Override
		public YunMessage createFromParcel(Parcel source) {
			return new YunMessage(source);
		}

		@Override
		public YunMessage[] newArray(int size) {
			return new YunMessage[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeInt(direction);
		dest.writeString(fromClientId);
		dest.writeString(fromUserId);
		dest.writeString(msgId);
		dest.writeInt(msgLen);
		dest.writeInt(msgType);
		dest.writeString(nickname);
		dest.writeString(param);
		dest.writeString(sendTime);
		dest.writeString(sourceMsgId);
		dest.writeInt(status);
		dest.writeString(clientMsgId);
		dest.writeString(notifyDesc);
		dest.writeInt(notifyType);
		dest.writeInt(notifyStatus);
		// Booleans are stored as 1 or 0 because they are written with writeInt, matching the reads
		// in the Parcel constructor.
		dest.writeInt(important? 1 : 0);
		dest.writeString(groupId);
		dest.writeString(userId);
		dest.writeString(publicId);
		dest.writeString(localPath);
		dest.writeInt(traceless? 1 : 0);
		dest.writeStringList(filePath);
		dest.writeString(originalGroupId);
	}
	
	@Override
	public Object clone() {
		YunMessage obj = null;
		try {
			obj = (YunMessage) super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println(e.toString());
		}
		return obj;
	}


	/**
	 * Core fields go through ConcernExecutor helpers, while the rest use optString or optBoolean,
	 * which give "" or false when a key is missing. quickExprs stays null unless at least one
	 * reaction is collected.
	 */
	static public YunMessage parse(JSONObject json) throws Exception {
		YunMessage msg = new YunMessage();
		msg.msgId = ConcernExecutor.getString(json, "msgId");
		msg.clientMsgId = ConcernExecutor.getString(json, "clientMsgId");
		msg.fromUserId = ConcernExecutor.getString(json, "fromUserId");
		msg.nickname = ConcernExecutor.getString(json, "nickname");
		msg.sendTime = ConcernExecutor.getString(json, "sendTime");
		msg.content = ConcernExecutor.getString(json, "content");
		msg.msgLen = ConcernExecutor.getInt(json, "msgLen");
		msg.msgType = ConcernExecutor.getInt(json, "msgType");
		msg.status = ConcernExecutor.getInt(json, "status");
		msg.direction = ConcernExecutor.getInt(json, "direction");
		msg.sourceMsgId = json.optString("sourceMsgId");
		msg.fromClientId = json.optString("fromClientId");
		msg.param = json.optString("param");
		msg.pin = json.optBoolean("pin");
        msg.originalGroupId = json.optString("originalGroupId");
		// extFields quickExpr:msg.quickExpr
		JSONArray extFields = json.optJSONArray("extFields");
		if (extFields != null) {
			for (int i = 0; i < extFields.length(); i++) {
				JSONObject field = extFields.optJSONObject(i);
				if (field == null)
					continue;
				String key = field.optString("dataKey");
				// Both quickExpr and pin entries are read as lists of expr, personId and time.
				// Example: data [{expr:"x",personId:"p1",time:"t"},{expr:"",personId:"p2"}] adds
				// one MsgQuickExpr for p1 and skips the second entry because its expr is empty.
				if ("quickExpr".equals(key) || "pin".equals(key)) {
					JSONArray data = field.optJSONArray("data");
					if (data != null) {
						for (int j = 0; j < data.length(); j++) {
							JSONObject info = data.optJSONObject(j);
							if (info == null)
								continue;
							String expr = info.optString("expr");
							String personId = info.optString("personId");
							String time = info.optString("time");
							if (TextUtils.isEmpty(expr) || TextUtils.isEmpty(personId)) {
								continue;
							}
                            if (msg.quickExprs == null){
                                msg.quickExprs = new ArrayList<>();
                            }
                            msg.quickExprs.add(new MsgQuickExpr(expr, personId, time));
						}
					}
				} else if ("replyCount".equals(key)) {
					// optInt gives 0 when data is missing or not numeric; if several replyCount
					// entries appear, the last one wins.
					int replyCount = field.optInt("data");
					Logger2.dumpSilently("yzj-im", "SOURCE of replyCount chg: msglist, rc=" + replyCount);
					msg.replyCount = replyCount;
				}

			}
		}
		return msg;
	}
}
