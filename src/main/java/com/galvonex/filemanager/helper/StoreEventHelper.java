package com.galvonex.filemanager.helper;

import android.os.Environment;
import android.os.StatFs;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.contract.StoreListener;
import com.galvonex.filemanager.scan.StorageModel;
import com.galvonex.filemanager.util.StorageUtils;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * The storage scan: how much the app takes on the device, of which its downloaded files and its
 * other caches, beside the device's own used and free space.
 */
public class StoreEventHelper {

    /** Scans in the background and hands the model to the listener on the main thread. */
    public static void loadStore(final boolean needLoad, final StoreListener listener) {
        if (needLoad) {
            listener.onStoreStateChanged(true);
        }
        AsyncUtils.execute(new ObservableOnSubscribe<StorageModel>() {
            @Override
            public void subscribe(ObservableEmitter<StorageModel> emitter) throws Exception {
                emitter.onNext(scan());
                emitter.onComplete();
            }
        }, new Consumer<StorageModel>() {
            @Override
            public void accept(StorageModel model) throws Exception {
                listener.onStoreModelLoaded(needLoad, model);
            }
        });
    }

    /**
     * The sizes as the storage screen reads them: freeSize is what the app takes, usedSize the
     * device's whole space, cacheSize the device's used space, photoSize its free space, videoSize
     * the downloaded files and docSize the other caches; progress is the app's share of the device.
     */
    static StorageModel scan() {
        StorageModel model = new StorageModel();
        List<YzjStorageData> files = StorageUtils.loadStorageFiles();
        long downloaded = 0;
        for (YzjStorageData file : files) {
            downloaded += new File(PathUtils.getFileDirectory() + file.displayName).length();
        }
        double caches = sizeOf(new File(PathUtils.getCacheDir()));
        double app = sizeOf(new File(PathUtils.getBasePath())) + caches;
        StatFs device = new StatFs(Environment.getDataDirectory().getPath());
        double total = device.getTotalBytes();
        double free = device.getAvailableBytes();
        model.setFiles(files);
        model.setPath(PathUtils.getFileDirectory());
        model.setVideoSize(downloaded);
        model.setDocSize(caches);
        model.setFreeSize(app);
        model.setUsedSize(total);
        model.setCacheSize(total - free);
        model.setPhotoSize(free);
        model.setProgress(total > 0 ? (float) (app / total) : 0f);
        return model;
    }

    static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
