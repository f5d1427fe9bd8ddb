/*
 * Fetches the messages that mention the user in one group, for a given group and message id, and
 * turns the response into AtMeMessage objects. The constructor fixes the endpoint and stores both
 * ids, and getPureJSON builds the request body from them. parse checks the response text and then
 * hands it to extractModelList, which reads the "list" array into messages. AtMeMessage implements
 * Parcelable so it can be written to a Parcel and rebuilt from one.
 */
package com.galvonex.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAtMeMsgOfGroupRequest extends PureJSONRequest<List<GetAtMeMsgOfGroupRequest.AtMeMessage>> {
    private String groupId;
    private String msgId;

    public GetAtMeMsgOfGroupRequest(String groupId, String msgId, Response.ResponseCallback<List<GetAtMeMsgOfGroupRequest.AtMeMessage>> callback) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/text/searchAtInGroup"), callback);
        this.groupId = groupId;
        this.msgId = msgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        jsonObject.put("msgId", msgId);
        // Only a single page of up to 100 results is asked for, and nothing in this class can ask
        // for a later page.
        jsonObject.put("count", 100);
        jsonObject.put("pageIndex", 1);
        return jsonObject.toString();
    }

    @Override
    protected List<AtMeMessage> parse(String rawData) throws ParseException {
        try {
            // This parse only validates the text; the object is thrown away and extractModelList
            // parses the same text again.
            new JSONObject(rawData);
        } catch (JSONException e) {
            // Empty text is the envelope's null "data" and reads as no mentions.
            if (!rawData.isEmpty()) {
                throw new ParseException(e);
            }
        }
        return extractModelList(rawData);
    }

    private static List<AtMeMessage> extractModelList(String rawData) {
        // The list is created lazily, so an empty body, a missing "list" or an array without
        // any objects yields null, not an empty list.
        List<AtMeMessage> mList = null;
        JSONObject mJSONObject = null;
        try {
            mJSONObject = new JSONObject(rawData);
        } catch (JSONException e) {
            // Only empty text gets here unparsed (parse rejects other malformed JSON); it is
            // treated like an empty result.
            e.printStackTrace();
        }
        if (mJSONObject != null) {
            // optJSONArray returns null when "list" is missing or is not an array, and the loop is
            // then skipped.
            JSONArray mArray = mJSONObject.optJSONArray("list");
            if (mArray != null) {
                for (int i = 0; i < mArray.length(); i++) {
                    // Entries that are not JSON objects are skipped silently, so the result can be
                    // shorter than the array.
                    JSONObject mItem = mArray.optJSONObject(i);
                    if (mItem != null) {
                        if (mList == null) {
                            mList = new ArrayList<>();
                        }
                        AtMeMessage msg = new AtMeMessage();
                        // optString gives an empty string for a missing key, so absent fields
                        // become "" rather than null. The response keys "id" and "sender" fill
                        // msgId and senderId.
                        msg.groupId = mItem.optString("groupId");
                        msg.msgId = mItem.optString("id");
                        msg.senderId = mItem.optString("sender");
                        msg.sendTime = mItem.optString("sendTime");
                        msg.oppoNotifyStatus = mItem.optString("oppoNotifyStatus");
                        mList.add(msg);
                    }
                }
            }
        }
        return mList;
    }

    public static class AtMeMessage implements Parcelable {
        public String groupId;
        public String msgId;
        public String sendTime;
        public String senderId;
        public String oppoNotifyStatus;

        public AtMeMessage() {
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them (groupId, msgId,
         * sendTime, senderId, oppoNotifyStatus). Changing one method without the other puts values
         * into the wrong fields.
         */
        protected AtMeMessage(Parcel in) {
            groupId = in.readString();
            msgId = in.readString();
            sendTime = in.readString();
            senderId = in.readString();
            oppoNotifyStatus = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(groupId);
            dest.writeString(msgId);
            dest.writeString(sendTime);
            dest.writeString(senderId);
            dest.writeString(oppoNotifyStatus);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Parcelable machinery uses this to rebuild single instances and typed arrays from a
         * Parcel.
         */
        public static final Creator<AtMeMessage> CREATOR = new Creator<AtMeMessage>() {
            @Override
            public AtMeMessage createFromParcel(Parcel in) {
                return new AtMeMessage(in);
            }

            @Override
            public AtMeMessage[] newArray(int size) {
                return new AtMeMessage[size];
            }
        };
    }
}
