/*
 * Pages image entries out of ImageQuery and returns them as a new BMediaFile list.
 */
package com.galvonex.mediapicker.query;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.data.ImageQuery;
import com.galvonex.mediapicker.manage.GalleryMConfig;

import java.util.ArrayList;
import java.util.List;

public class ImageFetcher extends FetchStrategy {

    private ImageQuery fetcher = new ImageQuery();

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public Object query(GalleryMConfig config, int offset, int num) {
        return queryImages(config, offset, num);
    }

    public List<BMediaFile> queryImages(GalleryMConfig config, int offset, int num) {
        // A new list is always returned, separate from queryPage's; an empty page gives an empty
        // list.
        List<BMediaFile> fileList = new ArrayList<>();
        if (fetcher != null) {
            ArrayList<BMediaFile> imageList = fetcher.queryPage(offset, num);
            if (!ResourceUtils.isCollectionEmpty(imageList)) {
                fileList.addAll(imageList);
            }
        }
        return fileList;
    }
}
