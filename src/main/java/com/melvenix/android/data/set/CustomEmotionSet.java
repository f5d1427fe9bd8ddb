/*
 * Builds the custom emotion list once, at construction, from the local database. The list starts
 * with a fixed add-button entry, followed by one CustomEmotionItem per stored entity of pack "0",
 * ordered by lastTime descending. getEmotions returns that same list, so database changes appear
 * only in a new instance.
 */
package com.melvenix.android.data.set;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.EmotionDataHelper;
import com.melvenix.android.data.item.CustomEmotionItem;
import com.melvenix.android.data.item.EmotionItem;
import com.melvenix.android.domain.EmotionDBEntity;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.ArrayList;
import java.util.List;

public class CustomEmotionSet implements EmotionDataSet {

    private EmotionDataHelper helper;
    private List<EmotionItem> items;

    public CustomEmotionSet() {
        Logger2.logDebugMessage("expr", "CustomEmotionDataSet ->ctor");
        items = new ArrayList<>();
        helper = new EmotionDataHelper(MelvenixApplication.getContext());
        // A null result leaves the list holding just the add-button entry.
        List<EmotionDBEntity> list = helper.queryEmotionsByPack("0", "lastTime desc");
        // Index 0 is a placeholder with type -1, the add-button drawable and null for every
        // string, unlike the CustomEmotionItem entries after it, whose type is 0.
        items.add(new EmotionItem() {
            @Override
            public String getStaticPicture() {
                return null;
            }

            @Override
            public int getResId() {
                return R.drawable.emotion_add_button;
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
            public String getInfo() {
                return null;
            }

            @Override
            public String getName() {
                return null;
            }

            @Override
            public int getType() {
                return -1;
            }
        });
        if (null != list) {
            for (EmotionDBEntity entity : list) {
                items.add(new CustomEmotionItem(entity));
            }
        }
        Logger2.logDebugMessage("expr", "CustomEmotionDataSet <-ctor");
    }

    @Override
    public String getBaseUri() {
        return getHostBaseUri();
    }

    @Override
    public List<EmotionItem> getEmotions() {
        return items;
    }

    public static String getHostBaseUri() {
        return YzjRemoteUrlAssembler.buildUrl(AppConfig.host, "",null);
    }

    @Override
    public int getIconResource() {
        return R.drawable.emotion_tap_favorite_tt;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getType() {
        // This set reports type 1; DefaultEmojiSet and RecentEmotionSet report 0 and
        // EmoticonPackageSet reports 2.
        return 1;
    }
}
