/*
 * Caches the image and caption views of one emotion grid cell and exposes them through getters, so
 * an adapter can set each recycled cell's picture and text.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class AssetsEmotionItemViewHolder extends RecyclerView.ViewHolder {

  private ImageView imageView;
  private TextView mTextView;

  /**
   * Uses the same two view ids as CustomEmotionItemViewHolder.
   */
  public AssetsEmotionItemViewHolder(View itemView) {
    super(itemView);
    imageView = itemView.findViewById(R.id.status_gif_expression_gridview_imageview);
    mTextView = itemView.findViewById(R.id.status_gif_expression_gridview_textview);
  }

  public ImageView getImageView() {
    return imageView;
  }

  public TextView getTextView() {
    return mTextView;
  }
}
