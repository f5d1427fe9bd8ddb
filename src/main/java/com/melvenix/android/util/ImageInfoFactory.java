/*
 * Converts a server file record into the gallery's image model, copying id, size, name, upload
 * time and owner, and marking the image as coming from the server.
 */
package com.melvenix.android.util;

import com.melvenix.android.domain.KdFileInfo;

import ru.truba.touchgallery.bean.ImageInfo;

public class ImageInfoFactory {

    public static ImageInfo toImageInfo(KdFileInfo kdFileInfo, boolean isSecFile){
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.idOnServer = kdFileInfo.getFileId();

        // Case-insensitive suffix test: an extension of "GIF" lowercases to "gif" and sets 1,
        // while "png" sets 0. A null extension throws here.
        if (kdFileInfo.getFileExt().toLowerCase().endsWith("gif")) {
            imageInfo.isGifType = 1;
        } else {
            imageInfo.isGifType = 0;
        }

        imageInfo.mSize = kdFileInfo.getFileLength();
        imageInfo.fromServer = 1;
        imageInfo.isSecFile = isSecFile;
        imageInfo.fileId = kdFileInfo.getFileId();
        imageInfo.ext = kdFileInfo.getFileExt();
        imageInfo.fileName = kdFileInfo.getFileName();
        imageInfo.time = kdFileInfo.getUploadDate();
        imageInfo.ownerId = kdFileInfo.getOwnerId();
        imageInfo.ownerName = kdFileInfo.getOwnerName();
        return imageInfo;
    }
}
