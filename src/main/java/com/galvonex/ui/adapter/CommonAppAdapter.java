/*
 * Shows a grid or list of common apps as icon-and-name tiles, filled from CommonAppBean records
 * passed to setData. When a tile is bound, its icon comes either from a bundled resource or from a
 * URL. A tap copies the bean into a PortalModel. That model goes first to the optional click
 * listener and then to AppOpenHelper, which opens the app from the host activity.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.adapter.app.AppBoutiqueItemAdapter;
import com.melvenix.android.ui.viewholder.app.CommonAppListViewHolder;
import com.melvenix.android.util.AppOpenHelper;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;
import com.galvonex.domain.CommonAppBean;

import java.util.ArrayList;
import java.util.List;

public class CommonAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter owns this list. setData refills it in place, so later changes to the caller's
     * list don't reach the adapter.
     */
    private List<CommonAppBean> appList = new ArrayList<>();
    private AppClickListener<PortalModel> appClickListener;
    private Activity activity;

    public CommonAppAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the whole contents with the given beans. A null argument leaves the current
     * contents as they are.
     */
    public void setData(List<CommonAppBean> appBeans) {
        if (appBeans != null) {
            appList.clear();
            appList.addAll(appBeans);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.common_app_item, null);
        return new CommonAppListViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonAppBean appBean = appList.get(position);
        if (holder instanceof CommonAppListViewHolder) {
            CommonAppListViewHolder viewHolder = (CommonAppListViewHolder) holder;
            // Local logo when no logo URL is given, otherwise load from the URL
            if (TextUtils.isEmpty(appBean.logoUrl)) {
                ImageLoader.loadResourceImage(MelvenixApplication.getContext(), appBean.logo, viewHolder.icon,
                        R.drawable.app_img_app_normal);
            } else {
                ImageLoader.loadImageDefault(MelvenixApplication.getContext(), appBean.logoUrl, viewHolder.icon,
                        R.drawable.app_img_app_normal);
            }
            AppBoutiqueItemAdapter.setWrappedText(viewHolder.appName, appBean.appName);
            // The listener captures this bind's appBean, so a tap acts on the bean the row showed
            // when it was last bound.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies id, pid, type, logo URL, name, guide URL, download URL and the
                    // mini-app flag into a PortalModel, the form both the listener and
                    // AppOpenHelper take.
                    PortalModel model=new PortalModel();
                    model.setAppId(appBean.appId);
                    model.setPid(appBean.pid);
                    model.setAppType(appBean.appType);
                    model.setAppLogo(appBean.logoUrl);
                    model.setAppName(appBean.appName);
                    model.setDetailURL(appBean.appGuideUrl);
                    model.setAppDldURL(appBean.appUrl);
                    model.miniApp=appBean.miniApp;
                    // The listener is only told about the tap; it runs before the app opens and
                    // has no way to stop the open.
                    if (appClickListener!=null) appClickListener.onAppClick(model);
                    AppOpenHelper.openApp(activity, model, appBean.appName);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return appList != null ? appList.size() : 0;
    }

    /**
     * Callback for app taps, generic in its payload; this adapter passes the PortalModel it built
     * on click.
     */
    public interface AppClickListener<T> {
        void onAppClick(T t);
    }
}
