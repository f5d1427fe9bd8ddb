/*
 * Binds a list of image URL strings into rows of the layout given to the constructor. Each row
 * loads its string into the imageview widget, with ic_default_empty as the fallback image, and the
 * widget lookup is cached in the view tag on the first bind.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.alnedex.im.R;

public class ImageAdapter extends CommonListAdapter<String> {

    public ImageAdapter(Context context, int resId) {
        super(context, resId);
    }

    @Override
    protected void bindItem(String item, View view, int position) {
        // The layout passed to the constructor must contain the imageview id, or the cached
        // imageView is null.
        ImageViewHolder viewHolder = (ImageViewHolder) view.getTag();

        if (viewHolder == null) {
            viewHolder = new ImageViewHolder(view);
            view.setTag(viewHolder);
        }

        ImageLoader.loadImage(context, item, viewHolder.imageView, R.drawable.ic_default_empty);
    }


    private class ImageViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View view) {
            this.imageView = (ImageView) view.findViewById(R.id.imageview);
        }
    }
}
