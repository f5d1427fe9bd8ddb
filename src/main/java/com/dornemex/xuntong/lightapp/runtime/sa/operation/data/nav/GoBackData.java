package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.nav;

import com.galvonex.android.service.base.IProguard;

/**
 * ui.navigate's data: 0 stops loading, 1 goes forward one page, 2 reloads.
 */
public class GoBackData implements IProguard {
    public int type;
}
