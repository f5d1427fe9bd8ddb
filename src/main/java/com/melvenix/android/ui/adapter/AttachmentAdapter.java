/*
 * Backs a grid of attachment thumbnails followed by one add cell, with at most nine cells. Each
 * getView call creates or reuses a plain ImageView and clears what an earlier position left on it.
 * It then loads an image or video thumbnail for an attachment position, or shows the add icon for
 * the position after the last attachment. Image loads report completion to the CompleteListener,
 * and video loads also copy the loaded bitmap into the view's background. setIconId and
 * setHideAddButton change the add cell on the next getView.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageLoader;
import com.alnedex.im.R;

import java.util.ArrayList;

public class AttachmentAdapter extends BaseAdapter {

    private boolean remoteThumb;
    private int itemSize;
    /**
     * Cells are drawn from this list. setAttachments swaps the reference without calling
     * notifyDataSetChanged, so the caller refreshes the grid.
     */
    private ArrayList<StatusAttachment> attachments = new ArrayList<>();
    /**
     * getItem returns this shared placeholder for the add cell, so the add cell always has a
     * non-null item.
     */
    private StatusAttachment emptyAttachment = new StatusAttachment();
    private Context mContext;
    private int iconId;
    private boolean hideAddButton;
    private CompleteListener completeListener;

    public AttachmentAdapter(Context cxt) {
        mContext = cxt;
        // A quarter of the screen width in pixels, for example 270 on a screen 1080 pixels wide.
        itemSize = cxt.getResources().getDisplayMetrics().widthPixels / 4;
        iconId = R.drawable.message_tip_add;
    }

    public void setAttachments(ArrayList<StatusAttachment> attachments) {
        this.attachments = attachments;
    }

    private StatusAttachment.AttachmentType getFirstAttachmentType() {
        // An empty list reports UNKNOWN, so the video check in getView does not hide the add cell
        // when there are no attachments.
        if (attachments.size() > 0) {
            return attachments.get(0).getType();
        }
        return StatusAttachment.AttachmentType.UNKNOWN;
    }

    @Override
    public int getCount() {
        // One cell per attachment plus the add cell, capped at nine. Three attachments give 4
        // cells, eight give 9, and nine or more give 9, so with nine attachments there is no add
        // cell.
        return Math.min(9, attachments.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        // Positions past the last attachment map to the empty attachment that getItem returns for
        // the add cell.
        if (attachments.size() > position) {
            return attachments.get(position);
        }
        return emptyAttachment;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setHideAddButton(boolean hideAddButton) {
        this.hideAddButton = hideAddButton;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageView thumbView;
        if (convertView == null) {
            // New cells are clickable ImageViews sized to wrap content. A clickable child handles
            // its own touches, so the grid's item click callback does not fire for these cells.
            convertView = thumbView = new ImageView(mContext);
            thumbView.setClickable(true);
            thumbView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            thumbView = (ImageView) convertView;
        }
        //Clear all
        thumbView.setVisibility(View.VISIBLE);

        // A reused view may still hold an earlier position's bitmap, background and visibility, so
        // these are reset before drawing. The tag records the position now shown.
        thumbView.setImageBitmap(null);

        thumbView.setBackgroundResource(0);
        thumbView.setTag(position);
        if (position < attachments.size()) {
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            StatusAttachment attachment = attachments.get(position);
            // Attachments of any type other than image or video get no image, which leaves the
            // cleared view blank.
            if (attachment.getType() == StatusAttachment.AttachmentType.IMAGE) {

                String url;
                if (remoteThumb) {
                    url = attachments.get(position).getThumbUrl();
                } else {
                    url = "file://" + attachments.get(position).getThumbUrl();
                }
                ImageLoader.loadBitmapWithCallbacks(
                        mContext,
                        url,
                        thumbView,
                        R.drawable.dm_img_forpic_normal,
                        R.drawable.dm_img_forpic_normal,
                        new ImageLoadListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                if (completeListener != null) {
                                    completeListener.onComplete();
                                }
                            }

                        });
            } else if (attachment.getType() == StatusAttachment.AttachmentType.VIDEO) {
                // Video thumbnails are centred without cropping, with the default picture as both
                // placeholder and error image.
                thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                final ImageView tview = thumbView;
                ImageLoader.loadBitmapWithCallbacks(mContext, attachments.get(position).getThumbUrl()
                        , thumbView
                        , R.drawable.image_default_pic
                        , R.drawable.image_default_pic
                        , new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The loaded frame is also set as the view's background, which stretches
                        // to the view's bounds behind the centred image.
                        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), loadedImage);
                        tview.setBackground(drawable);
                    }
                });
            }
        } else {
            // The add cell shows the configurable icon. It is hidden but keeps its space when the
            // first attachment is a video. It is removed from layout when hideAddButton is set,
            // and that check runs last, so GONE wins over INVISIBLE.
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbView.setImageResource(iconId);
            if (getFirstAttachmentType() == StatusAttachment.AttachmentType.VIDEO) {
                thumbView.setVisibility(View.INVISIBLE);
            }
            if (hideAddButton) {
                thumbView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public interface CompleteListener {
        void onComplete();
    }
}
