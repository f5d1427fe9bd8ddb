package com.galvonex.filemanager.api.core;

/**
 * The kind of file a light app asks to download.
 */
public enum FileDownType {
    audio,
    video,
    image
}
