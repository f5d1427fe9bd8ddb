/*
 * Backs a list of portal apps with a database Cursor. Each row is converted to a PortalModel
 * through PortalModelHelper.fromCursorIndex and handed to AppCenterNormalViewHolder. The holder
 * also gets the view mode, activity, position, install state, whether to draw a divider, and the
 * action listener. Install state comes from querying installedAppDao by app id on every bind. The
 * constructor passes a null cursor, so rows appear only after a cursor is supplied through
 * CursorAdapter's cursor-swapping methods.
 */
package com.melvenix.android.ui.adapter.app;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.PortalModelDao;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.mapper.PortalModelHelper;
import com.alnedex.im.R;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

public class AppCenterAdapter extends CursorAdapter {

    private Activity activity = null;
    private LayoutInflater mInflater;
    private AppCenterDataHelper appDao;
    private int viewMode;
    private AppItemActionListener actionListener;
    private PortalModelDao installedAppDao = new PortalModelDao("");
    private boolean editMode;

    public AppCenterAdapter(Activity activity,
                            AppCenterDataHelper adapter, int viewMode) {
        // A null cursor with autoRequery off, so the list reports no rows until a cursor is
        // swapped in.
        super(activity, null, false);
        this.activity = activity;
        this.mInflater = LayoutInflater.from(activity);
        this.appDao = adapter;
        this.viewMode = viewMode;
    }

    public void setActionListener(AppItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public Object getItem(int position) {
        // Negative positions give null. Any other position moves the adapter's shared cursor, so
        // the cursor is left at that row after this call.
        if (position < 0) {
            return null;
        }
        Cursor cursor = mCursor;
        cursor.moveToPosition(position);
        PortalModel model = PortalModelHelper.fromCursorIndex(cursor);
        return model;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.app_center_normal_list_item, null);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AppCenterNormalViewHolder holder = null;
        // The holder is stored in the view's tag on first bind and reused when CursorAdapter
        // recycles the view.
        if (view.getTag() == null) {
            holder = new AppCenterNormalViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (AppCenterNormalViewHolder) view.getTag();
        }

        int position = cursor.getPosition();
        PortalModel portalModel = PortalModelHelper.fromCursorIndex(cursor);
        // Looked up for every bound row, so install state reflects the local record at bind time,
        // not a value stored in the cursor.
        boolean isInstalled = installedAppDao.queryById(portalModel.getAppId()) != null;
        boolean mShowLine = true;
        // Only the last row hides its divider; with 5 rows, the row at position 4 draws no line.
        if (position == cursor.getCount() - 1) {
            mShowLine = false;
        }
        holder.bindAppCenterItem(viewMode, activity,
                portalModel, position, isInstalled, mShowLine, actionListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 非本列表项布局的复用视图不可复用
        if (convertView != null && convertView.getId() != R.id.app_center_list_item) {
            convertView = null;
        }
        final View view = super.getView(position, convertView, parent);
        return view;
    }

    /**
     * Passed as is to AppCenterNormalViewHolder on each bind, which decides when each callback
     * fires.
     */
    public interface AppItemActionListener {
        void onOpenClick(int position, PortalModel portalModel);
        void onUninstallClick(int position, PortalModel portalModel);

        void onInstallClick(int position, PortalModel portalModel);

        void onSortClick(int position, PortalModel portalModel);
        void onRemoveClick(int position, PortalModel portalModel);
    }

}
