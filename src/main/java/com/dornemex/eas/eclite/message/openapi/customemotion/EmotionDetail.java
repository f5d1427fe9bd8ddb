/*
 * Holder that Gson fills by field name from the emoji entries in add and sync replies. It has
 * getters only and no setters.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

/**
* @className EmotionDetail
*/
public class EmotionDetail {

    private int type;

    private String emojiId;

    private String time;
    /**
     * 小图下载地址
     */
    private String sThumbnailId;
    /**
     * 原图下载地址
     */
    private String dThumbnailId;

    public int getType() {
        return type;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public String getTime() {
        return time;
    }

    public String getSThumbnailId() {
        return sThumbnailId;
    }

    public String getDThumbnailId() {
        return dThumbnailId;
    }
}
