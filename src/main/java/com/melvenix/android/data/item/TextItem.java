/*
 * Drawable-backed entry with info text and a path; static picture, gif, file id and name are all
 * null.
 */
package com.melvenix.android.data.item;

public class TextItem implements EmotionItem {

	private String mInfo;
	private int mType = 0;
	private int resId;
	private String path;

	/**
	 * DefaultEmojiSet passes the emoji resource id, the display name and the expressionNames entry
	 * as path.
	 */
	public TextItem(int res,String info,String _path) {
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
	
	public void setType(int type) {
		mType = type;
	}



}
