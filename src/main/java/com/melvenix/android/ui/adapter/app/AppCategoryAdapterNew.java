/*
 * Builds the app-center list of tag sections, choosing each row's layout from its wrapper's view
 * type: boutique or normal. Each section holds its own horizontal RecyclerView, given a fresh
 * child adapter on every bind. Boutique rows use AppBoutiqueItemAdapter, whose button shows only
 * for app managers. Normal rows use AppCategoryNormalItemAdapter, capped at ten apps. Events from
 * boutique rows go to OnCategoryActionListener and those from normal rows go to
 * OnCategoryItemListener; a null listener silences them. Header offsetting and the data list come
 * from BaseRecyclerAdapter, and getItemViewType reserves type 0 for the header.
 */
package com.melvenix.android.ui.adapter.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.adapter.BaseRecyclerAdapter;
import com.melvenix.android.ui.entity.app.AppCategoryWrapper;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;
import com.galvonex.ui.viewHolder.app.AppBoutiqueViewHolder;
import com.galvonex.ui.viewHolder.app.AppCategoryNormalViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版应用中心标签列表
 */
public class AppCategoryAdapterNew extends BaseRecyclerAdapter<AppCategoryWrapper> {

    /**
     * Receives the add, open, item and more taps from boutique rows.
     */
    private OnCategoryActionListener categoryListener;

    /**
     * Receives the item and more taps from normal rows.
     */
    private OnCategoryItemListener itemListener;

    /**
     * getItemViewType returns 0 for the header, so these two values must stay distinct from 0 and
     * from each other.
     */
    private final int boutiqueViewType = 2;
    private final int normalViewType = 3;

    public void setCategoryListener(OnCategoryActionListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    public void setItemListener(OnCategoryItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup mViewGroup, int viewType) {
        // For any viewType other than 2 and 3, no holder is built here and null is returned.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case boutiqueViewType: {
                View boutique = LayoutInflater.from(mViewGroup.getContext()).inflate(R.layout.app_center_boutique, mViewGroup, false);
                viewHolder = new AppBoutiqueViewHolder(boutique);
                break;
            }
            case normalViewType:
                View normal = LayoutInflater.from(mViewGroup.getContext()).inflate(R.layout.app_center_normal_sort, mViewGroup, false);
                viewHolder = new AppCategoryNormalViewHolder(normal);
                break;
        }
        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, AppCategoryWrapper categoryWrapper) {
        // The type comes from getItemViewType, so each cast below matches the holder class created
        // for that type in createItemViewHolder.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case boutiqueViewType: {
                AppBoutiqueViewHolder boutiqueViewHolder = (AppBoutiqueViewHolder) holder;
                boutiqueViewHolder.tagName.setText(categoryWrapper.getAppCategoryEntity().getTagName());
                // A new layout manager and child adapter are installed on every bind, so the inner
                // row starts afresh each time its section is rebound.
                LinearLayoutManager linearLayoutManager =
                        new LinearLayoutManager(MelvenixApplication.getContext(), RecyclerView.HORIZONTAL, false);
                boutiqueViewHolder.appList.setLayoutManager(linearLayoutManager);
                // app-item列表
                AppBoutiqueItemAdapter itemAdapter = new AppBoutiqueItemAdapter();
                // Read on each bind, so a change in manager status shows once the section is
                // rebound.
                itemAdapter.setShowAddButton(AppAdminChecker.isAppManager());
                // Passed by reference before setAdapter, so the child sees it on its first layout;
                // a null list shows as empty.
                itemAdapter.setData(categoryWrapper.getAppCategoryEntity().getAppList());
                boutiqueViewHolder.appList.setAdapter(itemAdapter);
                // The child reads its listener only when a tap happens, so setting it after
                // setAdapter is enough.
                itemAdapter.setItemListener(new AppBoutiqueItemAdapter.OnItemActionListener() {

                    @Override
                    public void onAddClick(int position, PortalModel portalModel) {
                        // The child's onAddClick is renamed to onItemAdd here, and onOpenClick to
                        // onItemOpen below.
                        if (categoryListener != null) {
                            categoryListener.onItemAdd(position, portalModel);
                        }
                    }

                    @Override
                    public void onItemClick(int position, PortalModel portalModel) {
                        if (categoryListener != null) {
                            categoryListener.onItemClick(position, portalModel);
                        }
                    }

                    @Override
                    public void onOpenClick(int position, PortalModel portalModel) {
                        if (categoryListener != null) {
                            categoryListener.onItemOpen(position, portalModel);
                        }
                    }
                });
                // The boutique "more" button reports to categoryListener, while the normal row's
                // reports to itemListener.
                boutiqueViewHolder.mMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (categoryListener != null) {
                            categoryListener.onMoreClick(categoryWrapper);
                        }
                    }
                });
                break;
            }
            case normalViewType: {
                AppCategoryNormalViewHolder normalViewHolder = (AppCategoryNormalViewHolder) holder;
                normalViewHolder.tagName.setText(categoryWrapper.getAppCategoryEntity().getTagName());
                LinearLayoutManager linearLayoutManager =
                        new LinearLayoutManager(MelvenixApplication.getContext(), RecyclerView.HORIZONTAL, false);
                normalViewHolder.appList.setLayoutManager(linearLayoutManager);

                // app-item列表：做 item 数量的截断。
                AppCategoryNormalItemAdapter itemAdapter = new AppCategoryNormalItemAdapter();
                // The list is copied with a cap of ten. For example, 14 apps show the first 10, 7
                // show all 7, and a null list gives an empty row. Copying the subList means the
                // child does not hold a view backed by the section's list.
                List<PortalModel> tempPortalModelList = new ArrayList<>();
                if (categoryWrapper.getAppCategoryEntity().getAppList() != null) {
                    if (categoryWrapper.getAppCategoryEntity().getAppList().size() > 10) {
                        tempPortalModelList.addAll(categoryWrapper.getAppCategoryEntity().getAppList().subList(0, 10));
                    } else {
                        tempPortalModelList.addAll(categoryWrapper.getAppCategoryEntity().getAppList());
                    }
                }
                itemAdapter.setData(tempPortalModelList);
                normalViewHolder.appList.setAdapter(itemAdapter);
                // Normal sections route both "more" and item taps to itemListener only.
                normalViewHolder.mMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onMoreClick(categoryWrapper);
                        }
                    }
                });

                itemAdapter.setItemListener(new AppCategoryNormalItemAdapter.OnNormalItemClickListener() {
                    @Override
                    public void onItemClick(int position, PortalModel portalModel) {
                        if (itemListener != null) {
                            itemListener.onItemClick(position, portalModel);
                        }
                    }
                });

                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, adapter position 0 is the header and data index is position minus 1; for
        // example, position 3 reads data index 2.
        int dataPosition = position;
        if (getHeaderView() != null) {
            dataPosition = position - 1;
        }
        // The header test comes first, so position 0 never reaches data.get(-1).
        if (getHeaderView() != null && position == 0) {
            return 0;
        } else if (data != null && data.get(dataPosition).getViewType() == AppCategoryWrapper.ViewType.BOUTIQUE) {
            return boutiqueViewType;
        } else {
            return normalViewType;
        }
    }

    /**
     * item 内部点击事件
     */
    public interface OnCategoryItemListener {

        /**
         * Tap on an app tile inside a normal section; position is within the capped list of at
         * most ten.
         */
        void onItemClick(int position, PortalModel portalModel);

        /**
         * 查看更多应用
         */
        void onMoreClick(AppCategoryWrapper categoryWrapper);
    }

    /**
     * item 内部点击事件
     */
    public interface OnCategoryActionListener {

        /**
         * Tap on a boutique tile outside its button.
         */
        void onItemClick(int position, PortalModel portalModel);

        /**
         * 查看更多应用
         */
        void onMoreClick(AppCategoryWrapper categoryWrapper);

        /**
         * Relayed from the boutique button when the app is not yet added.
         */
        void onItemAdd(int position, PortalModel portalModel);

        /**
         * Relayed from the boutique button when the app is already added.
         */
        void onItemOpen(int position, PortalModel portalModel);
    }
}
