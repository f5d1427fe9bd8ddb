/*
 * Entry backed by a drawable resource id with info text and a path. The static picture, gif, file
 * id and name getters all return null, so lookups by name never match it.
 */
package com.melvenix.android.data.item;

public class IndexItem implements EmotionItem {

    private String mInfo;
    private int mType = 0;
    private int resId;
    private String path;

    public IndexItem(int res, String info, String _path) {
        resId = res;
        mInfo = info;
        path = _path;
    }

    @Override
    public String getInfo() {
        return mInfo;
    }

    @Override
    public String getStaticPicture() {
        return null;
    }

    @Override
    public String getGif() {
        return null;
    }

    @Override
    public String getFileId() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int getResId() {
        return resId;
    }

    @Override
    public int getType() {
        return mType;
    }

    /**
     * Type starts at 0; getType reports whatever value was last set here.
     */
    public void setType(int type) {
        mType = type;
    }

}
