/*
 * Lists apps with their name, an intro rendered from the HTML in FProfile, and a logo. The logo
 * comes from a local drawable resource when getDefaultDrawableId is set. Otherwise it is loaded
 * from getAppLogo through ImageLoader, falling back to a default drawable. Rows have no click
 * handling, and setData swaps the list by reference without notifying the adapter.
 */
package com.melvenix.android.ui.adapter.app;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.viewholder.app.AppExperienceViewHolder;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

public class AppExperienceRedPacketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Treated as empty by getItemCount when set to null.
     */
    private List<PortalModel> mData = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.app_experience_list_item, parent, false);
        return new AppExperienceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the holder type check, so a position is always looked up even for a holder
        // that is not filled.
        PortalModel portalModel = mData.get(position);
        if (holder instanceof AppExperienceViewHolder) {
            AppExperienceViewHolder vh = (AppExperienceViewHolder) holder;
            vh.appName.setText(portalModel.getAppName());
            // FProfile is parsed as HTML markup, so tags in it render as styled text rather than
            // appearing literally.
            vh.introText.setText(Html.fromHtml(portalModel.FProfile));
            if (portalModel.getDefaultDrawableId() != null) {
                // The stored id string is parsed as an integer resource id; a value that is not
                // numeric throws NumberFormatException during binding.
                vh.appLogo.setImageResource(Integer.parseInt(portalModel.getDefaultDrawableId()));
            } else {
                // Unlike the other adapters, this loads through getAppContext, falling back to
                // app_img_app_normal while loading or on failure.
                ImageLoader.loadImageDefault(MelvenixApplication.getAppContext(), portalModel.getAppLogo(), vh.appLogo, R.drawable.app_img_app_normal);
            }

        }
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setData(List<PortalModel> data) {
        mData = data;
    }
}
