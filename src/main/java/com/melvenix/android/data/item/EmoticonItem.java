/*
 * Wraps an Emoticon entity and returns its fields unchanged through EmotionItem; resource id and
 * type are always 0.
 */
package com.melvenix.android.data.item;

import com.melvenix.android.data.entity.Emoticon;
import com.galvonex.language.LanguageManager;

public class EmoticonItem implements EmotionItem {
	private Emoticon emoticon;

	public EmoticonItem(Emoticon entity) {
		emoticon = entity;
	}
	
	@Override
	public String getInfo() {
	    // The Chinese locale gets the info field; every other language gets en_info.
	    if (LanguageManager.isChinese()) {
            return emoticon.info;
        } else {
            return emoticon.en_info;
        }
	}

	@Override
	public String getStaticPicture() {
		return emoticon.static_picture;
	}

	@Override
	public String getGif() {
		return emoticon.gif;
	}

    @Override
    public String getFileId() {
        return emoticon.file_id;
    }

    @Override
    public String getName() {
        return emoticon.name;
    }

    @Override
	public int getResId() {
		return 0;
	}

	@Override
	public int getType() {
		return 0;
	}

}
