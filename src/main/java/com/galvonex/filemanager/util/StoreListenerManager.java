package com.galvonex.filemanager.util;

import com.galvonex.common.util.FileUtils4;
import com.galvonex.filemanager.contract.StoreListener;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * Clears the app's other caches (all but the downloaded files) for the listeners that ask; a
 * listener added while a clearing runs hears the end of that one.
 */
public class StoreListenerManager {

    private static final List<StoreListener> listeners = new ArrayList<>();

    public static void removeListener(StoreListener listener) {
        listeners.remove(listener);
    }

    public static void addListener(StoreListener listener) {
        listener.onStoreReady();
        listeners.add(listener);
        if (listeners.size() > 1) {
            return;
        }
        AsyncUtils.execute(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean cleared = true;
                File[] children = new File(PathUtils.getCacheDir()).listFiles();
                if (children != null) {
                    for (File child : children) {
                        cleared &= FileUtils4.deleteDir(child);
                    }
                }
                emitter.onNext(cleared);
                emitter.onComplete();
            }
        }, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean cleared) throws Exception {
                List<StoreListener> waiting = new ArrayList<>(listeners);
                listeners.clear();
                for (StoreListener each : waiting) {
                    each.onStoreUpdated(cleared);
                }
            }
        });
    }
}
