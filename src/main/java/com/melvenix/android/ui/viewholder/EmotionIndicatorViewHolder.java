/*
 * Caches the single indicator image of one item in an emotion page indicator list and exposes it
 * through a getter, so an adapter can set its image.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class EmotionIndicatorViewHolder extends RecyclerView.ViewHolder {
  private ImageView indicatorIcon;

  public EmotionIndicatorViewHolder(View itemView) {
    super(itemView);
    indicatorIcon = itemView.findViewById(R.id.iv_indicator);
  }

  public ImageView getIndicatorIcon() {
    return indicatorIcon;
  }
}
