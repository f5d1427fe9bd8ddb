/*
 * Builds the EMP root directory path once, at class load: the app's external cache directory plus
 * "/kd_emp".
 */
package com.dornemex.emp.storage;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.AppDirectories;

public final class StoragePaths {
    public static final String rootDir = AppDirectories.getExternalCacheDir(ResourceUtils.getContext()) + "/kd_emp";
}
