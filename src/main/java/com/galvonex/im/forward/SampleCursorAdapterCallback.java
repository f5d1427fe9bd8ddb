/*
 * Connects a loader to a RecyclerViewCursorAdapter. The loader comes from the data helper, each
 * loaded cursor is handed to the adapter, and a reset clears the adapter's cursor so it stops
 * using data the loader is releasing.
 */
package com.galvonex.im.forward;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.galvonex.common.ui.adapter.cursor.RecyclerViewCursorAdapter;

public class SampleCursorAdapterCallback implements LoaderManager.LoaderCallbacks<Cursor> {
    private RecyclerViewCursorAdapter adapter;
    private XTMessageDataHelper dataHelper;

    public SampleCursorAdapterCallback(RecyclerViewCursorAdapter adapter, XTMessageDataHelper dataHelper) {
        this.adapter = adapter;
        this.dataHelper = dataHelper;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return dataHelper.getCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        applyCursor(loader,data);
    }

    /**
     * Public, so a caller can push a cursor to the adapter without going through the loader
     * callbacks.
     */
    public void applyCursor(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.changeCursor(null);
    }
}
