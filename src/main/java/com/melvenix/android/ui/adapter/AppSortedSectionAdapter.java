/*
 * Shows portal apps as rows with an icon, a name, an optional "new" badge and a delete button that
 * is visible only in edit mode. It also supports drag reordering as a DragTouchListener.
 * BaseRecyclerAdapter owns the data list and header handling, and this class supplies the row
 * layout and the binding. Clicks on a row and on its delete button go to the SectionListener.
 * removeApp and onItemMove edit the shared data list directly and notify the single change.
 * setEditMode only stores the flag; a payload bind then refreshes just the delete buttons of
 * visible rows.
 */
package com.melvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.adapter.app.AppBoutiqueItemAdapter;
import com.melvenix.android.ui.viewholder.AppNormalSectionViewHolder;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;

import java.util.List;

public class AppSortedSectionAdapter extends BaseRecyclerAdapter<PortalModel> implements DragTouchListener {
    private SectionListener itemListener;
    private boolean editMode = false;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setItemListener(SectionListener listener) {
        this.itemListener = listener;
    }

    /**
     * Finds the first row whose app id equals the entity's app id, removes it and notifies that
     * index. If no app id matches, nothing changes. Each stored app id has equals called on it, so
     * a null id in the list throws.
     */
    public void removeApp(int position, PortalModel entity) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getAppId().equals(entity.getAppId())) {
                data.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(MelvenixApplication.getContext()).
                inflate(R.layout.local_app_normal_section_list_item_v8, null);
        return new AppNormalSectionViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position, final PortalModel portalModel) {
        if (holder instanceof AppNormalSectionViewHolder) {
            AppNormalSectionViewHolder appSectionViewHolder = (AppNormalSectionViewHolder) holder;
            // A non-null default drawable id is parsed as an integer resource id and used
            // directly. A non-numeric id makes parseInt throw NumberFormatException. Otherwise the
            // logo is loaded from its URL, with the normal app image as placeholder.
            if (portalModel.getDefaultDrawableId() != null) {
                appSectionViewHolder.appIcon.setImageResource(Integer.parseInt(portalModel.getDefaultDrawableId()));
            } else {
                ImageLoader.loadImageDefault(MelvenixApplication.getContext(), portalModel.getAppLogo(), appSectionViewHolder.appIcon
                        , R.drawable.app_img_app_normal);
            }
            AppBoutiqueItemAdapter.setWrappedText(appSectionViewHolder.appName, portalModel.getAppName());
            // The listener receives the position captured at bind time. BaseRecyclerAdapter
            // derives it from the layout position, minus one when there is a header.
            appSectionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemClick(position, portalModel);
                    }
                }
            });
            // INVISIBLE rather than GONE keeps the delete button's space, so rows do not shift
            // when edit mode toggles. The new badge uses GONE and takes no space when hidden.
            if (editMode) {
                appSectionViewHolder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                appSectionViewHolder.deleteButton.setVisibility(View.INVISIBLE);
            }
            if (portalModel.isNew) {
                appSectionViewHolder.newButton.setVisibility(View.VISIBLE);
            } else {
                appSectionViewHolder.newButton.setVisibility(View.GONE);
            }
            appSectionViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemEditClick(position, portalModel);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List<Object> payloads) {
        // A bind with no payload runs the full bind. Any payload at all, whatever it holds,
        // refreshes only the delete button from editMode, leaving the icon, name, badge and
        // listeners as they were.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, i);
        } else {
            // 局部刷新：只更新删除按钮的显示状态
            if (holder instanceof AppNormalSectionViewHolder) {
                AppNormalSectionViewHolder appSectionViewHolder = (AppNormalSectionViewHolder) holder;
                if (editMode) {
                    appSectionViewHolder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    appSectionViewHolder.deleteButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves the item by removing it at fromPosition and inserting it at toPosition. For
        // example, moving 1 to 3 in [A,B,C,D,E] gives [A,C,D,B,E]. Negative positions such as
        // RecyclerView.NO_POSITION are ignored.
        if (fromPosition >= 0 && toPosition >= 0) {
            if (fromPosition > toPosition) {
                PortalModel appEntity = data.remove(fromPosition);
                data.add(toPosition, appEntity);
            } else {
                PortalModel appEntity = data.remove(fromPosition);
                data.add(toPosition, appEntity);
            }
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onDragStart(RecyclerView.ViewHolder viewHolder) {
        if (itemListener != null) {
            itemListener.onDragEnded();
        }
    }

    public interface SectionListener {
        void onItemClick(int position, Object object);

        void onItemEditClick(int position, Object object);

        void onDragEnded();
    }
}
