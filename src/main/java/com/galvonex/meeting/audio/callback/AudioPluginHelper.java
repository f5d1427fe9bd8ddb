/*
 * A host callback that gives the log directory, downloads or uploads files, and reports whether it
 * is enabled. AudioConfig stores it.
 */
package com.galvonex.meeting.audio.callback;

import android.content.Context;

import java.io.File;

public interface AudioPluginHelper {

    String getLogDir();

    void download(Context context, File file);

    void upload(Context context, File dir);

    boolean isEnable();
}
