/*
 * Caches the single text view of a tag item, so an adapter can set its text without looking it up
 * again.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class TagViewHolder extends RecyclerView.ViewHolder{

  public TextView infoText;

  public TagViewHolder(View itemView) {
    super(itemView);
    infoText = itemView.findViewById(R.id.tv_info);
  }
}
