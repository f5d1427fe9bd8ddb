package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video;

import com.galvonex.android.service.base.IProguard;

/**
 * uploadVideo's data: the local id of the video and whether to compress it first.
 */
public class VideoUploadData implements IProguard {
    public String localId;
    public boolean compress;
}
