/*
 * Shows a list of image URLs as swipeable, zoomable pages, one PhotoView per URL. Each page is
 * created on demand, starts loading its image with a downloading placeholder and a failure
 * drawable, and marks itself with a tag if loading fails. Tapping a page notifies the click
 * listener and reloads the image if it failed before. The adapter remembers the current primary
 * page so that its zoom resets when the user moves to another page.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.melvenix.android.image.ImageLoader;
import com.zennoria.meeting.app.R;

import java.util.List;

class FilePagerAdapter extends PagerAdapter {

    public interface OnPageClickListener {

        void onClick();
    }

    /**
     * The list order fixes page positions; getCount and createPage read it directly.
     */
    private List<String> urls;
    /**
     * Last page reported by setPrimaryItem, compared by identity to detect a page change.
     */
    private PhotoView currentPhoto;
    private OnPageClickListener clickListener;
    private Context context;

    public FilePagerAdapter(Context context, List<String> urls, OnPageClickListener listener) {
        this.context = context;
        this.urls = urls;
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    public View createPage(ViewGroup container, int position) {
        // Captured here so the click handler can reload the same URL later.
        final String url = urls.get(position);
        final PhotoView photoView = new PhotoView(container.getContext());

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick();
                // Retry loading a page whose image failed before
                if ("onLoadingFailed".equals(photoView.getTag())) {
                    photoView.setTag(null);
                    loadImage(url, photoView);
                }
            }
        });
        // Loading starts before the view is added to the container; failure only sets the tag.
        loadImage(url, photoView);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The view itself is the page key, so isViewFromObject can match it by identity.
        return photoView;
    }

    private void loadImage(String url, final PhotoView photoView) {
        ImageLoader.loadWithListener(context, url, photoView,
                R.drawable.meeting_file_downloading,
                R.drawable.meeting_file_fail, new ImageLoadListener() {
                    @Override
                    public void onLoadingFailed(String s, View view) {
                        // This literal must match the one the click handler checks, or failed
                        // pages never retry.
                        photoView.setTag("onLoadingFailed");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    }

                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }
                });
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager may call this repeatedly for the same page. Only a change of page resets the
        // zoom to 1.
        if (currentPhoto != object) {
            currentPhoto = ((PhotoView) object);
            currentPhoto.setScale(1);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Nothing is cached, so a page scrolled back into range is rebuilt and reloaded.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
