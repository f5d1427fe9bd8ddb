package com.melvenix.android.data.set;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.item.EmoticonItem;
import com.melvenix.android.data.item.EmotionItem;
import com.melvenix.android.data.entity.Emoticon;
import com.melvenix.android.data.entity.EmoticonPkg;
import com.melvenix.android.data.entity.Emoticons;
import com.dornemex.xuntong.lightapp.runtime.sa.common.io.AssetTool;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EmoticonPackageSet implements EmotionDataSet {
    private List<EmotionItem> emoticons = new ArrayList<>();
    private EmoticonPkg pkg = null;
    /**
     * Asset folder holding one subfolder per package, named by pkg.name.
     */
    public static final String EMOJI_DIR = "default_emoji";

    public EmoticonPackageSet(EmoticonPkg epkg){
        pkg = epkg;
        InputStream inputStream;
        Emoticons emoticonData = null;
        String[] list = null;
        try {
            // The config path is default_emoji/<name>/<config>. An IOException from the open, the
            // read or the listing is printed and leaves emoticonData, list, or both null.
            inputStream = MelvenixApplication.getContext().getAssets().open(EMOJI_DIR + File.separator +
                    pkg.name + File.separator + pkg.config);
            String jsonData = new AssetTool(MelvenixApplication.getContext()).readString(inputStream, "utf-8");
            emoticonData = GsonProvider.getGsonSerializeNulls().fromJson(jsonData, Emoticons.class);
            list = MelvenixApplication.getContext().getAssets().list(EMOJI_DIR + File.separator +
                    pkg.name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        //判断对应的文件是否存在
        Set<String> set = new HashSet<>();
        // A null listing leaves the set empty, so no name below gains an extension.
        if (null != list) {
            int len = list.length;
            for (int i = 0; i < len; i++) {
                set.add(list[i]);
            }
        }
        // The icon tries .webp, then .png, then .jpg and appends the first that exists; with no
        // match the name stays unchanged. For example, icon "smile" with only smile.png present
        // becomes "smile.png".
        if (!TextUtils.isEmpty(pkg.icon)) {
            if (set.contains(pkg.icon + ".webp")) {
                pkg.icon = pkg.icon + ".webp";
            } else if (set.contains(pkg.icon + ".png")) {
                pkg.icon = pkg.icon + ".png";
            } else if(set.contains(pkg.icon + ".jpg")) {
                pkg.icon = pkg.icon + ".jpg";
            }
        }
        // A failed read, or a config without an emoticon array, leaves this set with no emotions.
        if(emoticonData != null && emoticonData.emoticon != null) {
            for (Emoticon em : emoticonData.emoticon) {
                // Static pictures use the same webp, png, jpg order as the icon.
                if(!TextUtils.isEmpty(em.static_picture)) {
                    if (set.contains(em.static_picture + ".webp")) {
                        em.static_picture = em.static_picture + ".webp";
                    } else if (set.contains(em.static_picture + ".png")) {
                        em.static_picture = em.static_picture + ".png";
                    } else if (set.contains(em.static_picture + ".jpg")) {
                        em.static_picture = em.static_picture + ".jpg";
                    }
                }
                if(!TextUtils.isEmpty(em.gif)) {
                    // .gif is tried first, then a name that already matches a file is kept, then
                    // .webp, .png and .jpg are tried. For example, "wave" with wave.gif present
                    // becomes "wave.gif".
                    if (set.contains(em.gif + ".gif")) {
                        em.gif = em.gif + ".gif";
                    } else if (set.contains(em.gif)) {
                        // the name already matches an asset file
                    } else if (set.contains(em.gif + ".webp")) {
                        em.gif = em.gif + ".webp";
                    } else if (set.contains(em.gif + ".png")) {
                        em.gif = em.gif + ".png";
                    } else if (set.contains(em.gif + ".jpg")) {
                        em.gif = em.gif + ".jpg";
                    }
                }
                // Each entry is added even when no file matched, so its names may stay without an
                // extension.
                emoticons.add(new EmoticonItem(em));
            }
        }
    }

    @Override
    public String getIconUrl() {
        return getBaseUri() + pkg.icon;
    }

    @Override
    public String getBaseUri() {
        StringBuilder p = new StringBuilder("file:///android_asset");
        // File.separator is "/" on Android, so the URI ends in a slash ready for a file name.
        p.append("/").append(EMOJI_DIR).append("/")
                .append(pkg.name).append(File.separator);

        return p.toString();
    }

    @Override
    public List<EmotionItem> getEmotions() {
        return emoticons;
    }

    @Override
    public int getIconResource() {
        // 0 here; the icon is available through getIconUrl instead.
        return 0;
    }

    @Override
    public int getType() {
        return 2;
    }
}
