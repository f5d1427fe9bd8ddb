package com.melvenix.android.dao;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;

/**
 * Loads a query on the app's content provider in the background and reloads it when the data
 * under the URI changes.
 */
public class YZJCursorLoader extends CursorLoader {

    public YZJCursorLoader(Context context, Uri uri, String[] projection, String selection,
                           String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}
