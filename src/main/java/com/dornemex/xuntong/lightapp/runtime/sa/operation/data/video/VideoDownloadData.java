package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video;

import com.galvonex.android.service.base.IProguard;

/**
 * downloadVideo's data: the server file to fetch, its size and its MD5 to check the local copy.
 */
public class VideoDownloadData implements IProguard {
    public String serverId;
    public String md5;
    public long fileSize;
}
