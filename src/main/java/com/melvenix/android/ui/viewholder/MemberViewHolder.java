/*
 * Caches the views of one colleague row: a title area, a portrait, a name, a job title, a divider
 * and a register-reminder view, found once so an adapter can fill recycled rows directly.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class MemberViewHolder extends RecyclerView.ViewHolder {

  public LinearLayout mTitleLayout;
  public ImageView portraitIcon;
  public TextView nameText;
  public TextView jobTitleText;
  public View divider;
  public View remindRegisterView;

  /**
   * Takes the inflated row as its view; if an id is missing from that layout, its field stays
   * null.
   */
  public MemberViewHolder(View view) {
    super(view);
    mTitleLayout = view.findViewById(R.id.titleLayout);
    portraitIcon = view.findViewById(R.id.colleague_portrait_icon);
    nameText = view.findViewById(R.id.colleague_name);
    jobTitleText = view.findViewById(R.id.colleague_jobtitle);
    divider = view.findViewById(R.id.iv_listview_divider);
    remindRegisterView = view.findViewById(R.id.remind_register);
  }

}
