/*
 * Reads the package list from the assets the first time sets are asked for and wraps each entry in
 * an EmoticonPackageSet. Later calls return the cached list. A failed read gives an empty list,
 * which is cached too, so the file is not read again.
 */
package com.melvenix.android.data.provider;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.entity.EmoticonPkg;
import com.melvenix.android.data.set.EmoticonPackageSet;
import com.melvenix.android.data.set.EmotionDataSet;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon packages shipped in the assets: default_emoji/packages.json lists them
 * ([{name, config, icon}]), one EmoticonPackageSet each. Without that file there are none.
 */
public class EmoticonPackageSetProvider implements EmotionSetProvider {
    private List<EmotionDataSet> sets;

    @Override
    public synchronized List<EmotionDataSet> getEmotionSets() {
        // A null list means nothing has been loaded yet; synchronized keeps two first callers from
        // both building it.
        if (sets == null) {
            sets = new ArrayList<>();
            for (EmoticonPkg pkg : readPackages()) {
                sets.add(new EmoticonPackageSet(pkg));
            }
        }
        return sets;
    }

    private static List<EmoticonPkg> readPackages() {
        try (InputStream in = MelvenixApplication.getContext().getAssets()
                .open(EmoticonPackageSet.EMOJI_DIR + "/packages.json")) {
            List<EmoticonPkg> pkgs = GsonProvider.getGsonSerializeNulls()
                    .fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<List<EmoticonPkg>>() { }.getType());
            // Gson returns null for an empty file, so that case becomes an empty list.
            return pkgs == null ? new ArrayList<EmoticonPkg>() : pkgs;
        } catch (IOException e) {
            // A missing or unreadable file means there are no packages.
            return new ArrayList<>();
        }
    }
}
