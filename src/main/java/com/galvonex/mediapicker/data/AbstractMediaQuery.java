/*
 * Runs one paged query against a content provider and turns each row into an item. Subclasses
 * supply the URI, columns, filter, sort order, limit clause and row parser. queryPage sends paging
 * as query arguments on Android R and later, and on older versions appends a limit clause to the
 * sort order. It then walks the cursor and collects every non-null parsed row.
 */
package com.galvonex.mediapicker.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.galvonex.common.AppContext;

import java.util.ArrayList;

/**
 * 抽象分页查询器
 */
public abstract class AbstractMediaQuery<T> {

    /**
     * Package-private, so only classes in this package can extend the query.
     */
    AbstractMediaQuery() {
    }

    /**
     * 查询一页数据
     *
     * @param size   查询数量
     * @param offset 偏移量
     * @return 查询到的数据
     */
    public ArrayList<T> queryPage(int size, int offset) {
        ArrayList<T> res = new ArrayList<>();
        Context context = AppContext.getContext();
        ContentResolver contentResolver = context.getContentResolver();

        String sortOrder = getSortOrder();
        Cursor cursor;
        // From API level 30 the resolver takes limit and offset as Bundle keys, so
        // buildLimitClause is used only on the older path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 分页查询
            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, getSelection());
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, getSelectionArgs());
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, size);
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
            cursor = contentResolver.query(getContentUri(), getProjection(), queryArgs, null);
        } else {
            // 分页查询
            sortOrder += buildLimitClause(size, offset);

            cursor = contentResolver.query(getContentUri(), getProjection(),
                    getSelection(), getSelectionArgs(), sortOrder);
        }
        // A null cursor skips parsing, so the caller gets an empty list rather than an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                T object = parseCursor(cursor);
                // Rows the parser rejects are dropped, so a page can hold fewer than size items
                // even when more rows exist.
                if (object != null) {
                    res.add(object);
                }
            }
            cursor.close();
        }
        return res;
    }

    /**
     * 返回查询目标Uri
     *
     * @return 查询目标Uri
     */
    protected abstract Uri getContentUri();

    /**
     * 返回查询需要的列
     *
     * @return 查询需要的列
     */
    protected abstract String[] getProjection();

    /**
     * 返回查询条件
     *
     * @return 查询条件
     */
    protected abstract String getSelection();

    /**
     * 返回查询条件中占位符的值
     *
     * @return 查询条件中占位符的值
     */
    protected abstract String[] getSelectionArgs();

    /**
     * 返回排序规则
     *
     * @return 排序规则
     */
    protected abstract String getSortOrder();

    /**
     * 构建分页规则
     *
     * @param size   查询数量
     * @param offset 偏移量
     * @return 分页规则
     */
    protected abstract String buildLimitClause(int size, int offset);

    /**
     * 解析数据
     *
     * @param cursor 数据游标
     * @return 解析后的对象
     */
    protected abstract T parseCursor(Cursor cursor);
}
