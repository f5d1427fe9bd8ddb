/*
 * Caches the child views of a bottom item in a sorted app list: a detail text, three divider
 * views, a close icon and a content container, all looked up once when the holder is created.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class AppSortedBottomViewHolder extends RecyclerView.ViewHolder {

  public TextView detailText;
  public View dividerA;
  public View dividerB;
  public ImageView closeIcon;
  public View dividerLine;
  public RelativeLayout contentLayout;

  /**
   * The fields are public, so binding code writes to them directly; there are no getters.
   */
  public AppSortedBottomViewHolder(View itemView) {
    super(itemView);
    detailText = itemView.findViewById(R.id.tv_detail);
    dividerA = itemView.findViewById(R.id.v_divide_A);
    dividerB = itemView.findViewById(R.id.v_divide_B);
    closeIcon = itemView.findViewById(R.id.tv_close);
    dividerLine = itemView.findViewById(R.id.v_divide_line);
    contentLayout = itemView.findViewById(R.id.rl_content);
  }
}
