/*
 * Holds the bounds of a run of messages in one group: the first and last message ids and send
 * times, plus a row id. A slice can be built from a message list or copied from another slice, and
 * MsgSliceOperation.isContain compares slices by these times.
 */
package com.galvonex.im.upload.slice;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

public class MsgSliceEntity implements Cloneable {

    /**
     * Row id. The copy constructor does not copy it, so a copy has 0.
     */
    public int _id;
    /**
     * 第一条消息id
     **/
    public String beginMsgId;
    /**
     * 最后一条消息id
     **/
    public String endMsgId;
    /**
     * 第一条消息时间
     */
    public String beginMsgTime;
    /**
     * 最后一条消息时间
     */
    public String endMsgTime;
    /**
     * 群id
     */
    public String groupId;

    public MsgSliceEntity(MsgSliceEntity origin) {
        this.beginMsgId = origin.beginMsgId;
        this.endMsgId = origin.endMsgId;
        this.beginMsgTime = origin.beginMsgTime;
        this.endMsgTime = origin.endMsgTime;
        this.groupId = origin.groupId;
    }

    /**
     * Takes the list's two end items and orders them by sendTime, so either list order works. With
     * a null or empty list, or an exception such as a null sendTime, every field is left null,
     * groupId included.
     */
    public MsgSliceEntity(List<RecMessageItem> list, String groupId) {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            RecMessageItem tempFirst = list.get(list.size() - 1);
            RecMessageItem tempLast = list.get(0);
            // Times are compared as strings, so this ordering is correct only for formats that
            // sort lexically, such as fixed-width timestamps.
            if (tempFirst.sendTime.compareTo(tempLast.sendTime) > 0) {
                RecMessageItem temp = tempFirst;
                tempFirst = tempLast;
                tempLast = temp;
            }
            this.beginMsgId = tempFirst.msgId;
            this.beginMsgTime = tempFirst.sendTime;
            this.endMsgId = tempLast.msgId;
            this.endMsgTime = tempLast.sendTime;
            this.groupId = groupId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For callers that fill the public fields themselves.
     */
    public MsgSliceEntity() {
    }

    @Override
    public String toString() {
        return "MsgSlice{" +
                "_id=" + _id +
                ", beginMsgId='" + beginMsgId + '\'' +
                ", endMsgId='" + endMsgId + '\'' +
                ", beginMsgTime='" + beginMsgTime + '\'' +
                ", endMsgTime='" + endMsgTime + '\'' +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}
