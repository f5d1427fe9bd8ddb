/*
 * Lists PortalModel entries in AppCenterNormalViewHolder rows, with an edit mode that is handed to
 * every row. Each bind looks the app id up in a PortalModelDao to learn whether the app is
 * included, hides the divider on the last row, and passes model, state, listener and edit mode to
 * the holder, which draws the row and wires its clicks. The list is exposed and replaced by
 * reference, so callers that change it must notify the adapter.
 */
package com.melvenix.android.ui.adapter.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.PortalModelDao;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PersonalMoreAppAdapter extends RecyclerView.Adapter {
    private List<PortalModel> mData = new ArrayList<>();
    private PersonalMoreAppListener itemListener;
    private AppCenterDataHelper personalAppDao;
    private PortalModelDao appStatusDao;
    private boolean editMode = false;
    private Activity activity;

    /**
     * Both data helpers are built here; only appStatusDao is read while binding.
     */
    public PersonalMoreAppAdapter(Activity activity) {
        personalAppDao = new AppCenterDataHelper(MelvenixApplication.getContext(), "app_tag_personal_app_list");
        appStatusDao = new PortalModelDao("");
        this.activity = activity;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show up at the next
     * bind.
     */
    public List<PortalModel> getData() {
        return mData;
    }

    public void setData(List<PortalModel> data) {
        this.mData = data;
    }

    /**
     * Only stored; rows already on screen keep their old mode until they are bound again.
     */
    public void setEditMode(boolean editModel) {
        this.editMode = editModel;
    }

    public void setItemListener(PersonalMoreAppListener listener) {
        this.itemListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_normal_list_item, parent, false);
        AppCenterNormalViewHolder holder = new AppCenterNormalViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof AppCenterNormalViewHolder) {
            AppCenterNormalViewHolder holder = (AppCenterNormalViewHolder) viewHolder;
            PortalModel model = mData.get(position);
            // An app is included when the lookup by app id returns any record.
            boolean included = appStatusDao.queryByAppId(model.getAppId()) == null ? false : true;
            // Every row but the last shows a divider; with 3 items, position 2 hides it.
            boolean showDivider = position != getItemCount() - 1;
            holder.bindPersonalMoreItem(activity, model, position, included, showDivider, itemListener, editMode);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Row callbacks from the holder for a click or a removal, with the row's position and model.
     */
    public interface PersonalMoreAppListener {
        void onItemClick(int pos, PortalModel model);

        void onItemRemove(int pos, PortalModel model);
    }
}
