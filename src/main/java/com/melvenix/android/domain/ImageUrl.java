/*
 * Image attachment built from its original URL; it falls back to that URL when no thumbnail is set
 * and treats two images as equal by original URL alone.
 */
package com.melvenix.android.domain;

/**
 * 图片附件对象。
 */
public class ImageUrl extends StatusAttachment {

    private static final long serialVersionUID = 4163582896766657368L;

    public ImageUrl(String url) {
        super(url);
        // Fixing the type here makes every instance report itself as an image attachment.
        setType(AttachmentType.IMAGE);
    }

    @Override
    public String getThumbUrl() {
        // 没有缩略图时返回原图地址
        return mThumbUrl == null ? mOriginalUrl : mThumbUrl;
    }

    @Override
    public boolean equals(Object o) {
        // An instance with a null original URL is unequal to everything, even itself, because this
        // check runs before the identity check.
        if (o == null || mOriginalUrl == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageUrl)) {
            return false;
        }

        ImageUrl another = (ImageUrl) o;
        // Thumbnail, size, rotation and the other fields are ignored, so two images with the same
        // original URL are equal.
        if (mOriginalUrl.equals(another.mOriginalUrl)) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "ImageUrl{" +
                "mID='" + mID + '\'' +
                ", mServiceID='" + mServiceID + '\'' +
                ", mOriginalUrl='" + mOriginalUrl + '\'' +
                ", mThumbUrl='" + mThumbUrl + '\'' +
                ", mSize=" + mSize +
                ", mBmiddleUrl='" + mBmiddleUrl + '\'' +
                ", mRotateDegree=" + mRotateDegree +
                ", mFileId='" + mFileId + '\'' +
                ", mContentType='" + mContentType + '\'' +
                '}';
    }
}
