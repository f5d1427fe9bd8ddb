/*
 * Holds the views of one app row: the constructor looks up the logo image, the name text and the
 * intro text in the row view once, so binding code can set them directly.
 */
package com.melvenix.android.ui.viewholder.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class AppExperienceViewHolder extends RecyclerView.ViewHolder {

    public ImageView appLogo;
    public TextView appName;
    public TextView introText;

    public AppExperienceViewHolder(View itemView) {
        super(itemView);
        appLogo = itemView.findViewById(R.id.iv_app_logo);
        appName = itemView.findViewById(R.id.tv_app_name);
        introText = itemView.findViewById(R.id.tv_app_intro);
    }
}
