/*
 * Small helpers for media lists: the title for a show mode, the position of a file by path, and
 * the position of the only picture in a list.
 */
package com.galvonex.mediapicker.util;

import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;

import java.util.List;

public class MediaListUtils {

    /**
     * Show mode 1 maps to the mixed image-and-video title, 2 to the all-videos title and any other
     * value to the all-images title, the same split that classifyIntoFolders uses.
     */
    public static String getMediaTitle(int showMode) {
        if (showMode == 1) {
            return ResourceUtils.getStringById(R.string.mp_image_and_video);
        } else if (showMode == 2) {
            return ResourceUtils.getStringById(R.string.mp_all_videos);
        } else {
            return ResourceUtils.getStringById(R.string.mp_all_images);
        }
    }

    public static int indexOfFile(BMediaFile file, List<BMediaFile> list) {
        if (!ResourceUtils.isCollectionEmpty(list) && file != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // Matching is by path only, through TextUtils.equals, which accepts nulls; the
                // first match wins, and -1 means no match, an empty list or a null file.
                if (TextUtils.equals(list.get(i).getPath(), file.getPath())) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * 列表中恰好只有一张图片时返回其下标，否则返回 -1
     */
    public static int findSinglePictureIndex(List<BMediaFile> mediaFileList) {
        if (!ResourceUtils.isCollectionEmpty(mediaFileList)) {
            int index = -1;
            int pictureCount = 0;
            int listCount = mediaFileList.size();
            BMediaFile mediaFile;
            // Example: [video, picture, video] gives a count of 1 and index 1; [picture, picture]
            // gives a count of 2, so the result is -1.
            for (int i = 0; i < listCount; i++) {
                mediaFile = mediaFileList.get(i);
                if (mediaFile instanceof PictureFile) {
                    pictureCount++;
                    index = i;
                }
            }
            if (pictureCount == 1) {
                return index;
            }
        }
        return -1;
    }

}
