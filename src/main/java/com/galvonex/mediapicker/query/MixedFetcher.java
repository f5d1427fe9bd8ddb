/*
 * Pages mixed file entries out of FileQuery and returns them as a new BMediaFile list.
 */
package com.galvonex.mediapicker.query;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.data.FileQuery;
import com.galvonex.mediapicker.manage.GalleryMConfig;

import java.util.ArrayList;
import java.util.List;

public class MixedFetcher extends FetchStrategy {

    private FileQuery fetcher = new FileQuery();

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public Object query(GalleryMConfig config, int offset, int num) {
        return queryAlbums(config, offset, num);
    }

    public List<BMediaFile> queryAlbums(GalleryMConfig config, int offset, int num) {
        // A new list is always returned, separate from queryPage's; an empty page gives an empty
        // list.
        List<BMediaFile> fileList = new ArrayList<>();
        if (fetcher != null) {
            ArrayList<BMediaFile> fileDatas = fetcher.queryPage(offset, num);
            if (!ResourceUtils.isCollectionEmpty(fileDatas)) {
                fileList.addAll(fileDatas);
            }
        }
        return fileList;
    }
}
