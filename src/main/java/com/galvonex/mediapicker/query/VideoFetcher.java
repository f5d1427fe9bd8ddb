/*
 * Pages video entries from VideoQuery, limited to the config's duration range, into a new
 * BMediaFile list.
 */
package com.galvonex.mediapicker.query;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.data.VideoQuery;
import com.galvonex.mediapicker.manage.GalleryMConfig;

import java.util.ArrayList;
import java.util.List;

public class VideoFetcher extends FetchStrategy {

    /**
     * Protected, so subclasses share this one query instance and its duration range.
     */
    protected VideoQuery fetcher = new VideoQuery();

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public Object query(GalleryMConfig config, int offset, int num) {
        return queryVideos(config, offset, num);
    }

    public List<BMediaFile> queryVideos(GalleryMConfig config, int offset, int num) {
        List<BMediaFile> fileList = new ArrayList<>();
        if (fetcher != null) {
            // The range is set again before every page, so each query follows the config passed to
            // that call; config must not be null here.
            fetcher.setDurationRange(config.minVideoDuration, config.maxVideoDuration);
            ArrayList<BMediaFile> videos = fetcher.queryPage(offset, num);
            if (!ResourceUtils.isCollectionEmpty(videos)) {
                fileList.addAll(videos);
            }
        }
        return fileList;
    }
}
