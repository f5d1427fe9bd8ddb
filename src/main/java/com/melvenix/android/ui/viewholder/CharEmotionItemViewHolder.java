/*
 * Caches the single image view of one emotion cell, found by id once at construction, and hands it
 * to the adapter through a getter.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class CharEmotionItemViewHolder extends RecyclerView.ViewHolder{
  private ImageView imageView;
  public CharEmotionItemViewHolder(View itemView) {
    super(itemView);
    imageView = itemView.findViewById(R.id.iv_emotion);
  }

  public ImageView getImageView() {
    return imageView;
  }
}
