/*
 * Caches the views of one section in a sorted app list: a tag area, the section title, a nested
 * RecyclerView for the section's items and a divider.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class AppSortedViewHolder extends RecyclerView.ViewHolder {

  public LinearLayout tagLayout;
  public TextView sectionNameText;
  public RecyclerView sectionList;
  public View sectionDivider;
  /**
   * The constructor does not set this, so it stays null until code outside this class assigns it.
   */
  public ItemTouchHelper touchHelper;

  public AppSortedViewHolder(View itemView) {
    super(itemView);
    tagLayout = itemView.findViewById(R.id.ll_tag);
    sectionNameText = itemView.findViewById(R.id.tv_section_name);
    sectionList = itemView.findViewById(R.id.rv_section);
    sectionDivider = itemView.findViewById(R.id.section_divide);
  }

}
