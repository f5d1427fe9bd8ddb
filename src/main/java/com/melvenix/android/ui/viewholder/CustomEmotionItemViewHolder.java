/*
 * Caches the image, caption and container views of one custom emotion grid cell; only the image
 * view is exposed, through a getter.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

public class CustomEmotionItemViewHolder extends RecyclerView.ViewHolder {

  private ImageView imageView;
  private TextView mTextView;
  private RelativeLayout containerLayout;

  /**
   * Uses the same image and caption ids as AssetsEmotionItemViewHolder, plus a container id.
   */
  public CustomEmotionItemViewHolder(View itemView) {
    super(itemView);
    imageView = itemView.findViewById(R.id.status_gif_expression_gridview_imageview);
    mTextView = itemView.findViewById(R.id.status_gif_expression_gridview_textview);
    containerLayout = itemView.findViewById(R.id.rl_container);
  }

  public ImageView getImageView() {
    return imageView;
  }
}
