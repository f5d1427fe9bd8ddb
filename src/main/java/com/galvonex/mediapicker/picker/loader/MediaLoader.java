/*
 * Scans local media on a background task in pages of 200, groups the valid items into folders and
 * passes the growing folder map to a scan callback, keeping the latest map as a cache. loadMedia
 * picks a fetch strategy from the show mode and cancels any running scan. Each emitted batch then
 * goes through onFoldersScanned, and the subscription is disposed once the consumer sees the
 * finished flag. sortFolders and getFolders turn a folder map into a list sorted by MediaFolder's
 * natural ordering. onRelease stops the scan and drops both the cache and the callback.
 */
package com.galvonex.mediapicker.picker.loader;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.log.Logger2;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.data.MediaFilterUtils;
import com.galvonex.mediapicker.query.FetchStrategy;
import com.galvonex.mediapicker.query.ImageFetcher;
import com.galvonex.mediapicker.query.MixedFetcher;
import com.galvonex.mediapicker.query.VideoFetcher;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.picker.MediaLoadCallbacks;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  fetch media files from the local
 */
public class MediaLoader {

    private MediaLoadCallbacks.ScanCallback callback;
    /**
     * Replaced as a whole by each map passed to onFoldersScanned, and set to null by onRelease.
     */
    private ConcurrentHashMap<String, MediaFolder> folderCache;

    private Disposable loadSubscription;

    public MediaLoader(MediaLoadCallbacks.ScanCallback callback) {
        this.callback = callback;
        this.folderCache = new ConcurrentHashMap<>();
    }

    public void loadMedia(GalleryMConfig config, boolean mediaChanged, int beginPosition){
        // A one-element array lets the anonymous emitter set a flag that the anonymous consumer
        // reads; it is set only after the loop has emitted its last batch.
        final boolean[] isFinished = {false};
        final FetchStrategy strategy;
        // 0 selects ImageFetcher, 2 selects VideoFetcher and any other value falls through to
        // MixedFetcher.
        if (config.showMode == 0) {
            strategy = new ImageFetcher();
        } else if(config.showMode == 2) {
            strategy = new VideoFetcher();
        } else {
            strategy = new MixedFetcher();
        }

        // Disposes the previous scan first, so an earlier task stops emitting into the callback.
        cancelLoading();
        loadSubscription = AsyncUtils.runAsync(new ObservableOnSubscribe<ConcurrentHashMap<String, MediaFolder>>() {
            @Override
            public void subscribe(ObservableEmitter<ConcurrentHashMap<String, MediaFolder>> mediaEmitter) throws Exception {
                int startIndex = beginPosition;
                // Page size. For example, 450 items queried from 0 come back as 200, 200 and 50;
                // the short third page ends the loop with startIndex at 450. With exactly 400
                // items, a fourth query returns 0 and the unchanged map is emitted once more.
                int offset = 200;

                ConcurrentHashMap<String, MediaFolder> folderHashMap = new ConcurrentHashMap<>();
                while (true) {
                    List mediaItems = (List) strategy.query(config, offset, startIndex);
                    int mediaSize = mediaItems.size();
                    // Advances by the raw count before filtering, so items dropped by the filter
                    // do not shift the next page.
                    startIndex += mediaSize;

                    // filter
                    List<BMediaFile> mediaFiles = MediaFilterUtils.filterValidMedia(mediaItems, config);
                    // The same map accumulates across batches, so each onNext carries every folder
                    // found so far, not just this batch.
                    folderHashMap = MediaFilterUtils.classifyIntoFolders(folderHashMap, mediaFiles, config.showMode);

                    Logger2.debug("MediaPicker", "fetch media file fetchSize=" + (ResourceUtils.isCollectionEmpty(mediaFiles) ? 0 : mediaFiles.size()));

                    // emit the folders after each fetched batch
                    mediaEmitter.onNext(folderHashMap);

                    if(mediaSize < offset){
                        break;
                    }
                }
                Logger2.debug("MediaPicker", "load scan gallery task:" + strategy.getName());
                isFinished[0] = true;
                mediaEmitter.onComplete();
            }
        }, new io.reactivex.functions.Consumer<ConcurrentHashMap<String, MediaFolder>>() {
            @Override
            public void accept(ConcurrentHashMap<String, MediaFolder> folders) throws Exception {
                // mediaChanged is forwarded as notifyView for every batch, not only the last one.
                MediaLoader.this.onFoldersScanned(folders, mediaChanged);
                if (isFinished[0]) {
                    MediaLoader.this.cancelLoading();
                }
            }
        }, 0L);
    }

    public void onFoldersScanned(final ConcurrentHashMap<String, MediaFolder> folders, boolean notifyView) {
        this.folderCache = folders;
        if (this.callback != null) {
            this.callback.onScanFinished(folders, notifyView);
        }
    }

    private void cancelLoading() {
        if(loadSubscription != null){
            if(!loadSubscription.isDisposed()){
                loadSubscription.dispose();
            }
            // Cleared so a later cancelLoading or loadMedia call skips the dispose.
            loadSubscription = null;
        }
    }

    /**
     * Stops the scan, then empties and drops the cache, so getFolders returns an empty list
     * afterwards.
     */
    public void onRelease() {
        cancelLoading();
        if (this.folderCache != null) {
            this.folderCache.clear();
            this.folderCache = null;
        }

        if (this.callback != null) {
            this.callback = null;
        }
    }

    /**
     * sorts the folders of the given map
     *
     * @param folders folder map
     * @return sorted folder list
     */
    public static List<MediaFolder> sortFolders(ConcurrentHashMap<String, MediaFolder> folders){
        List<MediaFolder> sortList = new ArrayList<>();
        if(folders != null && folders.size() > 0){
            // Key order does not matter because the list is sorted afterwards.
            Set<String> folderName = ((AbstractMap<String, MediaFolder>) folders).keySet();
            for(String fName:folderName){
                MediaFolder folder = folders.get(fName);
                sortList.add(folder);
            }
        }
        if(!ResourceUtils.isCollectionEmpty(sortList)){
            // Sorts in place using MediaFolder's natural ordering; a null or empty map yields an
            // empty list.
            Collections.sort(sortList);
        }
        return sortList;
    }

    /**
     * Same as sortFolders applied to the cached map, returning a new list each call.
     */
    public List<MediaFolder> getFolders() {
        List<MediaFolder> sortList = new ArrayList<>();
        if(folderCache != null && folderCache.size() > 0){
            Set<String> folderName = ((AbstractMap<String, MediaFolder>) folderCache).keySet();
            for(String fName:folderName){
                MediaFolder folder = folderCache.get(fName);
                sortList.add(folder);
            }
        }
        if(!ResourceUtils.isCollectionEmpty(sortList)){
            Collections.sort(sortList);
        }
        return sortList;
    }
}
