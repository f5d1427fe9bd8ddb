package com.melvenix.android.ui.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.set.EmotionDataSet;
import com.melvenix.android.image.ImageLoader;
import com.alnedex.im.R;

public class EmotionTabItemVH extends RecyclerView.ViewHolder {
  protected ImageView mIcon;

  public EmotionTabItemVH(View itemView) {
    super(itemView);
    mIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
  }

  public void bind(EmotionDataSet item, int position, int selectedPosition) {
    // types 0 and 1 use a local drawable, all others load from a URL
    if (item.getType() == 0 || item.getType() == 1) {
      mIcon.setImageResource(item.getIconResource());
    } else {
      ImageLoader.loadAssetImage(mIcon.getContext(), mIcon, item.getIconUrl());
    }

    // Clearing to transparent is required: a recycled holder would otherwise keep the
    // highlight of a previously selected tab.
    if (position == selectedPosition) {
      mIcon.setBackgroundColor(mIcon.getResources().getColor(R.color.tt_f0f0f0));
    } else {
      mIcon.setBackgroundColor(Color.TRANSPARENT);
    }
  }

}
