/*
 * Resolves where xlog files live: external storage when WRITE_EXTERNAL_STORAGE is granted,
 * otherwise the app's internal files dir, both ending in "/AlneDexLog/xlog/".
 */
package com.galvonex.log;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import androidx.core.content.PermissionChecker;

public class XlogPaths {
    /**
     * Computed once at class load, and lacks the trailing slash that getExternalLogDir adds.
     */
    public static final String XLOG_DIR = Environment.getExternalStorageDirectory() + "/AlneDexLog/xlog";
    public static final String xlogDirSlash = XLOG_DIR + "/";
    /** The plain text file that FileWriteManager appends to. */
    public static String logFilePath = xlogDirSlash + "log.txt";


    public static String getLogDir(Context context) {
        if(PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED){
            return getExternalLogDir();
        }else{
            return getInternalLogDir(context);
        }
    }


    /**
     * The trailing slash matters: callers append a process name or "logZip.zip" directly to this
     * path.
     */
    public static String getExternalLogDir(){
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/AlneDexLog/xlog/";

    }

    public static String getInternalLogDir(Context context){
        return context.getFilesDir().getAbsolutePath() + "/AlneDexLog/xlog/";

    }
}
