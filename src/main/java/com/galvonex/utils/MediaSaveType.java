package com.galvonex.utils;

/**
 * What a saved picture or video comes from; each kind gets a file name of its own.
 */
public enum MediaSaveType {
    take_photo, edit_pic, export_pic, export_video, record_video
}
