/*
 * Shows one cell of an emotion editing grid and tracks its selection. bind fills the cell from an
 * EmotionEditListItem: an Add item shows a local drawable with no checkbox, and a Default item
 * loads its picture from a URL and shows a checkbox only in edit mode. Taps on the cell or its
 * checkbox copy the checked state into the item and pass the item to the SelectCallback. bind must
 * run before any tap, because onClick uses the item that bind stored.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.melvenix.android.ui.adapter.EmotionEditAdapter;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.util.DensityUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.alnedex.im.R;

public class EmotionEditItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  private ImageView imageView;
  private EmotionEditAdapter.SelectCallback listener;
  private EmotionEditListItem editItem;
  private CheckBox mCheckBox;
  private int mPosition;

  public EmotionEditItemViewHolder(View itemView, EmotionEditAdapter.SelectCallback listener) {
    super(itemView);
    imageView = itemView.findViewById(R.id.item_image);
    mCheckBox = itemView.findViewById(R.id.item_check);
    // The checkbox and the whole cell both send clicks to onClick, which tells them apart by the
    // view it receives.
    mCheckBox.setOnClickListener(this);
    itemView.setOnClickListener(this);
    this.listener = listener;
  }

  public void bind(EmotionEditListItem item, int position) {
    this.editItem = item;
    this.mPosition = position;
    switch (item.getItemType()) {
      case Add:
        int padding = DensityUtils.dip2px(imageView.getContext(), 20);
        imageView.setPadding(padding, padding, padding, padding);
        // Cancels any Glide load left over from this holder's previous binding, so that load
        // cannot overwrite the local drawable when it finishes.
        Glide.with(imageView).clear(imageView);
        imageView.setImageResource(item.getEmotionDataItem().getResId());
        mCheckBox.setVisibility(View.GONE);
        break;
      case Default:
        padding = DensityUtils.dip2px(imageView.getContext(), 10);
        imageView.setPadding(padding, padding, padding, padding);
        String formatEmotionUrl = item.getBaseUrl() + item.getEmotionDataItem().getStaticPicture();
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        // The current account's openToken is sent as a request header along with the picture URL.
        builder.addHeader("openToken", EmpAccountManager.getInstance().getOpenToken());
        LazyHeaders headers = builder.build();
        Glide.with(itemView.getContext())
                .load(new GlideUrl(formatEmotionUrl, headers))
                .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.common_img_place_pic)
                .into(imageView);
        if (editItem.isEditMode()) {
          mCheckBox.setVisibility(View.VISIBLE);
        } else {
          mCheckBox.setVisibility(View.GONE);
        }
        mCheckBox.setChecked(editItem.isChecked());
        break;
    }
  }

  @Override
  public void onClick(View v) {
    // A tap on the cell flips the checkbox here and then copies the new state into the item. A tap
    // on the checkbox arrives after the checkbox has already toggled itself, so only the copy is
    // needed.
    if (v == itemView) {
      mCheckBox.setChecked(!mCheckBox.isChecked());
      editItem.setChecked(mCheckBox.isChecked());
      if (listener != null) {
        listener.onSelected(editItem);
      }
    } else if (mCheckBox == v) {
      editItem.setChecked(mCheckBox.isChecked());
      if (listener != null) {
        listener.onSelected(editItem);
      }
    }
  }
}
