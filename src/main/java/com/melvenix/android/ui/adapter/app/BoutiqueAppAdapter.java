/*
 * Lists PortalModel entries in rows that all use AppCenterNormalViewHolder, and marks each row by
 * whether its app is already stored. For each bound row it looks the app id up in a
 * PortalModelDao, hides the divider on the last row, and hands the model, state and listener to
 * the holder, which draws the row and wires its clicks.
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

public class BoutiqueAppAdapter extends RecyclerView.Adapter {

    private List<PortalModel> mData = new ArrayList<>();
    private BoutiqueAppListener listener;
    private AppCenterDataHelper personalAppDao;
    private PortalModelDao appStatusDao;
    private Activity activity;

    /**
     * Both data helpers are built here; only appStatusDao is read while binding.
     */
    public BoutiqueAppAdapter(Activity activity) {
        personalAppDao = new AppCenterDataHelper(MelvenixApplication.getContext(), "app_tag_personal_app_list");
        appStatusDao = new PortalModelDao("");
        this.activity = activity;
    }

    /**
     * Keeps the given list itself and does not notify; the caller must call a notify method
     * afterwards.
     */
    public void setData(List<PortalModel> data) {
        this.mData = data;
    }

    public void setListener(BoutiqueAppListener listener) {
        this.listener = listener;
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
            // A row counts as added when the lookup by app id returns any record, and not added
            // when it returns null.
            boolean added = appStatusDao.queryByAppId(model.getAppId()) == null ? false : true;
            // The last row hides its divider. Example: with 5 items, only position 4 gets false.
            boolean showDivider = position != getItemCount() - 1;
            holder.bindBoutiqueItem(activity, model, position, added, showDivider, listener);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Callbacks that the holder may fire for a row's click, removal or detail action, with its
     * position and model.
     */
    public interface BoutiqueAppListener {
        void onItemClick(int pos, PortalModel model);

        void onItemRemove(int pos, PortalModel model);

        void onItemDetail(int pos, PortalModel model);
    }
}
