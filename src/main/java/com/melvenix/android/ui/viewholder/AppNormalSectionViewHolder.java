/*
 * Caches the icon, name and two image-button views of one app row, so an adapter can bind each
 * recycled row without searching the view tree again.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class AppNormalSectionViewHolder extends RecyclerView.ViewHolder {

  public ImageView appIcon;
  public TextView appName;
  public ImageView deleteButton;
  public ImageView newButton;

  /**
   * Each lookup returns null if the inflated layout has no view with that id.
   */
  public AppNormalSectionViewHolder(View itemView) {
    super(itemView);
    appIcon = itemView.findViewById(R.id.ic_app_ico);
    appName = itemView.findViewById(R.id.ic_app_name);
    deleteButton = itemView.findViewById(R.id.local_del_btn);
    newButton = itemView.findViewById(R.id.local_new_btn);
  }

}
