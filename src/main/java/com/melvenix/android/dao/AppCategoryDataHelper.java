/*
 * Keeps one company's app categories as rows tagged with the current network, written and read
 * through the content provider at MelvenixProvider.appCategoryUri. Every delete, query, update and
 * the loader filter on "network=?", so rows of other companies in the same table are never
 * touched. A list save first deletes the company's rows and then inserts the new set in one bulk
 * call.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.domain.AppCategory;

import java.util.List;

/**
 * The app categories of the app center, kept per company (network) in the table "AppCategory" and
 * read through MelvenixProvider, in category order.
 */
public class AppCategoryDataHelper extends AbstractDataHelper<AppCategory> {

    /**
     * All columns are TEXT except category_seq, the INTEGER that getCursorLoader sorts by.
     */
    public static final class AppCategoryTable implements Table {
        public static final Table2 TABLE = new TableBuilder("AppCategory")
                .addColumn("network", Column.DataType.TEXT)
                .addColumn("id", Column.DataType.TEXT)
                .addColumn("categoryname", Column.DataType.TEXT)
                .addColumn("categorylogo", Column.DataType.TEXT)
                .addColumn("categorynote", Column.DataType.TEXT)
                .addColumn("category_brand_id", Column.DataType.TEXT)
                .addColumn("category_key", Column.DataType.TEXT)
                .addColumn("category_seq", Column.DataType.INTEGER);
    }

    public AppCategoryDataHelper(Context context) {
        super(context);
        // With null replaced by an empty string, no "network=?" argument below is ever null; rows
        // written before sign-in sit under that empty network.
        if (mNetwork == null) {
            mNetwork = "";
        }
    }

    @Override
    protected Uri getContentUri() {
        return MelvenixProvider.appCategoryUri;
    }

    /**
     * The network comes from the helper, not the category, so a row is always tagged with the
     * company of the helper that writes it.
     */
    private ContentValues toValues(AppCategory category) {
        ContentValues values = new ContentValues();
        values.put("network", mNetwork);
        values.put("id", category.categoryId);
        values.put("categoryname", category.categoryName);
        values.put("categorylogo", category.categoryLogo);
        values.put("categorynote", category.categoryNote);
        values.put("category_brand_id", category.categoryBrandId);
        values.put("category_key", category.categoryKey);
        values.put("category_seq", category.categorySeq);
        return values;
    }

    /** Replaces the company's categories with the given ones. */
    @Override
    public void bulkInsert(List<AppCategory> items) {
        // The delete runs before the empty check, so a null or empty list clears the company's
        // categories: with 3 stored rows and an empty list, 3 rows go and nothing is inserted.
        deleteAll();
        if (items == null || items.isEmpty()) {
            return;
        }
        ContentValues[] values = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            values[i] = toValues(items.get(i));
        }
        // Calls the ContentValues[] overload of the base class, which hands the whole array to the
        // resolver in one call.
        bulkInsert(values);
    }

    @Override
    public int deleteAll() {
        return delete("network=?", new String[]{mNetwork});
    }

    @Override
    public CursorLoader getCursorLoader() {
        // Rows of the current network only, in ascending category_seq.
        return new CursorLoader(getContext(), getContentUri(), null, "network=?", new String[]{mNetwork}, "category_seq");
    }

    @Override
    public int deleteMore(int size) {
        return 0;
    }

    @Override
    public int delelteItem(AppCategory item) {
        // Scoped by network, so a category with the same id in another company stays.
        return delete("network=? AND id=?", new String[]{mNetwork, item.categoryId});
    }

    @Override
    public AppCategory query(String id) {
        // try-with-resources closes the cursor; a null cursor or no row gives null, and where
        // several rows match, only the first is read.
        try (Cursor cursor = query(null, "network=? AND id=?", new String[]{mNetwork, id}, null)) {
            return cursor != null && cursor.moveToFirst() ? AppCategory.fromCursor(cursor) : null;
        }
    }

    @Override
    public int update(AppCategory item) {
        // Writes every column, network included, so the row stays in the current company; a
        // missing row gives 0 and nothing is inserted.
        return update(toValues(item), "network=? AND id=?", new String[]{mNetwork, item.categoryId});
    }
}
