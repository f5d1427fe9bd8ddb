package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video;

import com.galvonex.android.service.base.IProguard;

/**
 * selectVideo's data: how many videos may be picked and the allowed duration range, in seconds.
 */
public class VideoSelectData implements IProguard {
    public int maxCount;
    public int maxDuration;
    public int miniDuration;
}
