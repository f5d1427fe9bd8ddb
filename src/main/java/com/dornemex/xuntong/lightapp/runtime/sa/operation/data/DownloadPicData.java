package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.android.service.base.IProguard;

/**
 * cloudoffice.downloadPic's data: the picture to save.
 */
public class DownloadPicData implements IProguard {
    public String picUrl;
}
