/*
 * Holds one attachment of a status post: its original, thumbnail and middle-size URLs, ids, type,
 * rotation, size and an arbitrary tag. All of these are set and read through plain accessors that
 * do no checking.
 */
package com.melvenix.android.domain;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class StatusAttachment implements IProguardKeeper, Serializable {

    public enum AttachmentType {
        IMAGE, VIDEO, FILE, VOICE, UNKNOWN
    }

    public String mContentType;
    protected String mOriginalUrl;
    protected String mThumbUrl;
    protected String mID;
    protected String mServiceID;
    protected String mBmiddleUrl;
    /**
     * Stays UNKNOWN until setType is called, since neither constructor sets it.
     */
    private AttachmentType mType = AttachmentType.UNKNOWN;
    protected int mRotateDegree;

    protected String mFileId;
    protected long mSize;
    /**
     * Included in serialization, so the tag must be null or Serializable; otherwise writing the
     * object throws NotSerializableException.
     */
    protected Object mTag;

    private static final long serialVersionUID = 624248898628709097L;

    public StatusAttachment() {
    }

    /**
     * Sets only the original URL; the type stays UNKNOWN and every other field stays null or zero.
     */
    public StatusAttachment(String string) {
        mOriginalUrl = string;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String mFileId) {
        this.mFileId = mFileId;
    }

    public int getRotateDegree() {
        return mRotateDegree;
    }

    public void setRotateDegree(int mRotateDegree) {
        this.mRotateDegree = mRotateDegree;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object mTag) {
        this.mTag = mTag;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public void setThumbUrl(String mThumbUrl) {
        this.mThumbUrl = mThumbUrl;
    }

    public String getID() {
        return mID;
    }

    public void setID(String id) {
        mID = id;
    }

    public void setServiceID(String mServiceID) {
        this.mServiceID = mServiceID;
    }

    public String getServiceID() {
        return mServiceID;
    }

    public void setOriginalUrl(String url) {
        mOriginalUrl = url;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public void setType(AttachmentType type) {
        mType = type;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long mSize) {
        this.mSize = mSize;
    }

    public AttachmentType getType() {
        return mType;
    }

    public String getmBmiddleUrl() {
        return mBmiddleUrl;
    }

    public void setmBmiddleUrl(String mMiddleUrl) {
        this.mBmiddleUrl = mMiddleUrl;
    }
}
