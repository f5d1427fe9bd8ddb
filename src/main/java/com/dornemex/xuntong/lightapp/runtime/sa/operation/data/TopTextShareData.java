package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.android.service.base.IProguard;

/**
 * Text and picture that the workbench header shares.
 */
public class TopTextShareData implements IProguard {
    /** The lines of the text. */
    public String[] text;
    public String imageUrl;
}
