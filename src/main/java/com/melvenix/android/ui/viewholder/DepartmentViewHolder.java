/*
 * Caches the views of one department row: a check icon, a name, a count text, a right-hand icon
 * and a divider, looked up once so an adapter can fill recycled rows directly.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class DepartmentViewHolder extends RecyclerView.ViewHolder{


  public ImageView checkIcon;
  public TextView nameText;
  public TextView countText;
  public ImageView rightIcon;
  public View divider;


  /**
   * Public fields let the binding adapter set each view directly.
   */
  public DepartmentViewHolder(View itemView) {
    super(itemView);
    checkIcon = itemView.findViewById(R.id.common_member_item_iv_check);
    nameText = itemView.findViewById(R.id.common_member_item_tv_name);
    countText = itemView.findViewById(R.id.common_org_item_tv_count);
    rightIcon = itemView.findViewById(R.id.common_member_item_iv_righticon);
    divider = itemView.findViewById(R.id.divider);
  }


}
