/*
 * Lazily created singleton owning three set providers in a fixed order: default, custom and
 * emoticon packages. Each query calls getEmotionSets on the providers again, and reset drops the
 * instance so the next getInstance rebuilds them.
 */
package com.melvenix.android.data.manager;

import android.text.TextUtils;

import com.melvenix.android.data.item.EmotionItem;
import com.melvenix.android.data.provider.CustomEmotionSetProvider;
import com.melvenix.android.data.provider.DefaultEmotionSetProvider;
import com.melvenix.android.data.provider.EmoticonPackageSetProvider;
import com.melvenix.android.data.provider.EmotionSetProvider;
import com.melvenix.android.data.set.EmotionDataSet;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class EmotionDataManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built manager to other
     * threads.
     */
    private volatile static EmotionDataManager instance;

    public static EmotionDataManager getInstance() {
        if (instance == null) {
            synchronized (EmotionDataManager.class) {
                if (instance == null) {
                    instance = new EmotionDataManager();
                }
            }
        }

        return instance;
    }

    /**
     * getDefaultSet reads index 0 and getCustomSet reads index 1, so init must add the providers
     * in this order.
     */
    private List<EmotionSetProvider> items = new ArrayList<>();

    private EmotionDataManager() {
        init();
    }

    private void init() {
        Logger2.logDebugMessage("expr", "EmotionDataManager ->init");

        items.clear();
        items.add(new DefaultEmotionSetProvider());
        items.add(new CustomEmotionSetProvider());
        items.add(new EmoticonPackageSetProvider());
        Logger2.logDebugMessage("expr", "EmotionDataManager <-init");

    }

    public synchronized List<EmotionDataSet> getEmotionDataSet() {
        Logger2.logDebugMessage("expr", "EmotionDataManager ->getEmotionDataSet");
        List<EmotionDataSet> list = new ArrayList<>();
        for (EmotionSetProvider item : items) {
            list.addAll(item.getEmotionSets());
        }
        Logger2.logDebugMessage("expr", "EmotionDataManager <-getEmotionDataSet");
        return list;
    }

    //取出默认表情的集合
    public synchronized List<EmotionDataSet> getDefaultSet() {
        List<EmotionDataSet> list = new ArrayList<>();
        EmotionSetProvider item = items.get(0);
        list.addAll(item.getEmotionSets());
        return list;
    }

    public EmotionDataSet getCustomSet() {
        // This needs the custom provider to return at least one set; an empty list throws
        // IndexOutOfBoundsException.
        return items.get(1).getEmotionSets().get(0);
    }

    public static void reset() {
        instance = null;
    }

    public synchronized EmotionItem findByName(String name) {
        // A null or empty name returns null before any provider is queried.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        for (EmotionSetProvider item : items) {
            for (EmotionDataSet em : item.getEmotionSets()) {
                for (EmotionItem ei : em.getEmotions()) {
                    // The first match wins, in provider order; items whose name is null, such as
                    // TextItem entries, never match.
                    if (name.equals(ei.getName())) {
                        return ei;
                    }
                }
            }
        }
        return null;
    }
}
