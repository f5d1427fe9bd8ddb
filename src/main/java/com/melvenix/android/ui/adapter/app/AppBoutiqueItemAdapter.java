/*
 * Renders one tag's apps as tiles. Each tile shows a logo, a name that setWrappedText may split
 * over two lines, and a button labelled as either add or open. For app types 5 and 3, the button's
 * state comes from looking the app id up in installedAppDao, both at bind time and again at tap
 * time. For every other type it comes from the model's canOpen flag. Taps go to an
 * OnItemActionListener, and a null listener makes every tap do nothing. setData and
 * setShowAddButton do not notify the adapter, so they only affect rows bound afterwards.
 */
package com.melvenix.android.ui.adapter.app;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;
import com.galvonex.ui.viewHolder.app.AppBoutiqueAppItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品应用某一标签下的应用列表
 */
public class AppBoutiqueItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by reference in setData, not copied. getItemCount treats null as an empty list, so
     * onBindViewHolder never reads a null list.
     */
    private List<PortalModel> mData = new ArrayList<>();
    private OnItemActionListener itemListener;
    private boolean showAddButton = true;
    /**
     * Queried by app id on each bind and each button tap for types 5 and 3, so every lookup runs
     * on the thread that binds views and handles clicks.
     */
    private PortalModelDao installedAppDao = new PortalModelDao("");

    /**
     * No notify call here, so callers set data before attaching the adapter, as
     * AppCategoryAdapterNew does, or refresh it themselves.
     */
    public void setData(List<PortalModel> data) {
        mData = data;
    }

    public void setItemListener(OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Only toggles visibility at bind time; the button is still bound and keeps its click listener
     * when hidden.
     */
    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_boutique_app_item, parent, false);
        return new AppBoutiqueAppItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppBoutiqueAppItemViewHolder) {
            AppBoutiqueAppItemViewHolder vh = (AppBoutiqueAppItemViewHolder) holder;
            // The click listeners below capture this bind-time position and model, and report them
            // unchanged when tapped.
            PortalModel portalModel = mData.get(position);
            ImageLoader.loadImageDefault(MelvenixApplication.getContext(), portalModel.getAppLogo(), vh.appLogo, R.drawable.app_img_app_normal);
            setWrappedText(vh.appName, portalModel.getAppName());
            // Types 5 and 3 decide "added" from the local record; all other types trust canOpen as
            // sent with the model.
            if (portalModel.getAppType() == 5 || portalModel.getAppType() == 3) {
                boolean isAdded = installedAppDao.queryById(portalModel.getAppId()) != null;
                if (isAdded) {
                    vh.addButton.setText(R.string.ext_171);
                    vh.addButton.setBackgroundResource(R.drawable.bg_icon_app_open);
                    vh.addButton.setTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc3));
                } else {
                    vh.addButton.setText(R.string.ext_170);
                    vh.addButton.setBackgroundResource(R.drawable.bg_icon_app_add);
                    vh.addButton.setTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc18));
                }
            } else {
                // canOpen values other than 0 and 1 set nothing here, so a recycled holder keeps
                // the text and colours of the row it last showed.
                if (portalModel.canOpen == 0) {
                    vh.addButton.setText(R.string.ext_170);
                    vh.addButton.setBackgroundResource(R.drawable.bg_icon_app_add);
                    vh.addButton.setTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc18));
                } else if (portalModel.canOpen == 1) {
                    vh.addButton.setText(R.string.ext_171);
                    vh.addButton.setBackgroundResource(R.drawable.bg_icon_app_open);
                    vh.addButton.setTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc3));
                }
            }
            // Applied after the label branches, so a hidden button still carries the right state
            // if it is shown on a later bind.
            vh.addButton.setVisibility(showAddButton ? View.VISIBLE : View.GONE);
            vh.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The install state is looked up again at tap time rather than reusing the
                    // label, so the callback matches the record as it is when tapped.
                    if (itemListener != null) {
                        if (portalModel.getAppType() == 5 || portalModel.getAppType() == 3) {
                            boolean isAdded = installedAppDao.queryById(portalModel.getAppId()) != null;
                            if (isAdded) {
                                itemListener.onOpenClick(position, portalModel);
                            } else {
                                itemListener.onAddClick(position, portalModel);
                            }
                        } else {
                            // Any canOpen other than 0, including values the label code ignores,
                            // is treated as openable.
                            if (portalModel.canOpen == 0) {
                                itemListener.onAddClick(position, portalModel);
                            } else {
                                itemListener.onOpenClick(position, portalModel);
                            }
                        }
                    }
                }
            });
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onItemClick(position, portalModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 设置有 2 行标题的文字
     */
    public static void setWrappedText(TextView titleTv, String title) {
        // The title is split only when StringUtils2.isCjkText accepts its first six characters.
        // Examples: null or "" clears the view, and a title of up to 6 characters is shown as is.
        // With 8 accepted characters, "ABCDEFGH" becomes "ABCDEF\nGH". With 15, line two is
        // characters 6 to 11 when those are also accepted, and the last 3 are dropped; otherwise
        // line two is the whole rest. A rejected first row leaves the title unsplit.
        if (TextUtils.isEmpty(title)) {
            titleTv.setText("");
        } else if (title.length() <= 6) {
            titleTv.setText(title);
        } else {
            String firstRow = title.substring(0, 6);
            if (StringUtils2.isCjkText(firstRow)) {
                // Only past 12 characters can the second line be truncated; 7 to 12 characters
                // always put the whole remainder on line two.
                if (title.length() > 12) {
                    String temp = title.substring(6, 12);
                    if (StringUtils2.isCjkText(temp)) {
                        titleTv.setText(String.format("%1$s\n%2$s", firstRow, temp));
                    } else {
                        titleTv.setText(String.format("%1$s\n%2$s", firstRow, title.substring(6)));
                    }
                } else {
                    String temp = title.substring(6);
                    titleTv.setText(String.format("%1$s\n%2$s", firstRow, temp));
                }
            } else {
                titleTv.setText(title);
            }
        }
    }

    /**
     * item 内部点击事件
     */
    public interface OnItemActionListener {

        /**
         * Fired for a tap anywhere on the tile outside the button.
         */
        void onItemClick(int position, PortalModel portalModel);

        /**
         * Fired from the button when the app is not yet added, or when canOpen is 0 for other app
         * types.
         */
        void onAddClick(int position, PortalModel portalModel);

        /**
         * Fired from the button when the app is already added, or when canOpen is anything but 0
         * for other app types.
         */
        void onOpenClick(int position, PortalModel portalModel);
    }

}
