/*
 * Helpers for the gallery's image list: cutting a window of images around a clicked one, and
 * finding an image's position by file id.
 */
package com.melvenix.android.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class ImageListUtils {
    /**
     * Keeps, in order, the images whose index is within 100 of clickedIndex, so at most 201. For
     * clickedIndex 150 the window starts at 50 and the clicked image sits at position 100 of the
     * result. An empty list or a negative index gives null.
     */
    public static ArrayList<ImageInfo> getNearbyImages(int clickedIndex,List<ImageInfo> list){
        if(ResourceUtils.isCollectionEmpty(list) || clickedIndex<0){
            return null;
        }
        ArrayList<ImageInfo> nearbyImages=new ArrayList<>();
        for (int i = 0; i <list.size() ; i++) {
            int deltal=i-clickedIndex;
            if(Math.abs(deltal)<=100){
                nearbyImages.add(list.get(i));
            }
        }
        return nearbyImages;
    }

    public static int indexOfFileId(List<ImageInfo> imageInfoList,String fileId){
        int index=-1;
        if(!ResourceUtils.isCollectionEmpty(imageInfoList)){
            for (int i = 0; i <imageInfoList.size() ; i++) {
                // There is no break, so with duplicate ids the last match wins. TextUtils.equals
                // also matches two null ids.
                if(TextUtils.equals(imageInfoList.get(i).fileId,fileId)){
                    index=i;
                }
            }
        }
        return index;
    }

    /** The window of images around the clicked one; see getNearbyImages. */
    public static ArrayList<ImageInfo> reorderList(int clickedIndex, List<ImageInfo> list) {
        return getNearbyImages(clickedIndex, list);
    }

    /** See indexOfFileId. */
    public static int indexOfImage(List<ImageInfo> imageInfoList, String fileId) {
        return indexOfFileId(imageInfoList, fileId);
    }
}
