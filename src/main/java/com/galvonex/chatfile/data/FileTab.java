/*
 * Tab entry whose title comes from the gf_file string resource; it gives 0 as both icon ids.
 */
package com.galvonex.chatfile.data;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

/**
 * 界面tab状态
 */
public class FileTab implements CustomTabEntity {

    @Override
    public String getTabTitle() {
        return ResourceUtils.getString(R.string.gf_file);
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
