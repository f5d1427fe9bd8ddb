/*
 * Shows a list of media files in a swipeable full-screen pager, with a "position/total" indicator,
 * overlay buttons, swipe-to-close and saving of the current image. Every constructor runs
 * onCreate, which inflates the layout, builds a KDUrlPagerAdapter over the view's own list and
 * attaches it to the pager. When the adapter reports a page change, currentIndex and the indicator
 * are updated and the event is passed to an OnItemChangeListener. Saving looks up a cached file,
 * downloads it on a background thread if it is missing, then copies it to the pictures collection
 * under a timestamped name.
 */
package com.galvonex.mediapicker.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.attosoft.imagechoose.compat.DefaultCacheNameResolver;
import com.github.chrisbanes.photoview.BaseAnimCloseViewPager;
import com.github.chrisbanes.photoview.HackyViewPager;
import com.galvonex.common.util.AppDirectories;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.widget.adpter.KDUrlPagerAdapter;
import com.galvonex.ui.res.UiRes;
import com.galvonex.utils.LocalFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 多图放大浏览界面
 */
public class KDGalleryView extends RelativeLayout {

    private RelativeLayout rootLayout;
    private Context mContext;
    /**
     * This list is refilled in place by setImageList and never replaced, so the instance given to
     * the adapter in onCreate stays the same.
     */
    private ArrayList<BMediaFile> list = new ArrayList<>();
    /**
     * This is set by setCurrentIndex, resetData does not set it, and page selection updates it;
     * saveCurrentImage reads it to pick the item.
     */
    private int currentIndex;

    public TextView indicatorText;
    private HackyViewPager viewPager;
    private RelativeLayout topContainer;

    public KDUrlPagerAdapter pagerAdapter;

    /**
     * 原图开关
     */
    public TextView originalText;
    public TextView saveText;

    public ImageView groupPicView; // 进入群的图片浏览界面

    /**
     * A single Toast is reused, so a new message replaces the one shown instead of queuing behind
     * it.
     */
    Toast mToast;
    /**
     * Maps a media path to the cache file name that saveCurrentImage looks for; it can be replaced
     * with setImageChooser.
     */
    com.attosoft.imagechoose.compat.CacheNameResolver imageChooser = new DefaultCacheNameResolver();

    private OnItemChangeListener itemChangeListener;


    public KDGalleryView(Context context) {
        super(context);
        onCreate(context);
    }

    public KDGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public KDGalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate(context);
    }

    /**
     * 返回界面上的当前展示的图片
     */
    public Bitmap getPrimaryImage() {
        if (pagerAdapter != null && pagerAdapter.getCurrentView() != null) {
            // Only an MPTouchImageView page can give a bitmap, so any other page view yields null.
            if (!(pagerAdapter.getCurrentView() instanceof MPTouchImageView)) {
                return null;
            } else {
                MPTouchImageView mPhotoView = (MPTouchImageView) pagerAdapter.getCurrentView();
                if (mPhotoView != null) {
                    return mPhotoView.getImageBitmap();
                }
            }
        }
        return null;
    }

    public KDGalleryView setImageChooser(com.attosoft.imagechoose.compat.CacheNameResolver imageChooser) {
        this.imageChooser = imageChooser;
        return this;
    }

    public void setImageList(List<BMediaFile> list) {
        if(this.list != null) {
            this.list.clear();
            this.list.addAll(list);
        }

        // The adapter gets the argument passed in, while this.list holds the copied elements.
        pagerAdapter.setData(list);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 设置当前的索引
     */
    public void setCurrentIndex(int index) {
        // Precondition: onCreate has run and index < list.size(). For example, with 5 items, index
        // 4 shows "5/5" and index 5 throws.
        this.currentIndex = index;
        if (indicatorText != null) {
            if (viewPager != null) {
                if (list.size() >= currentIndex + 1) {
                    viewPager.setCurrentItem(currentIndex);
                    indicatorText.setText(currentIndex + 1 + "/" + list.size());
                } else {
                    throw new IllegalStateException("The value of currentIndex must be less than list.size().");
                }
            } else {
                throw new IllegalStateException("The mGalleryViewPager not initialized.");
            }
        } else {
            throw new IllegalStateException("The mIndifyTv not initialized.");
        }
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public View getCurrentView(){
        if(pagerAdapter != null) {
            return pagerAdapter.getCurrentView();
        }
        return null;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.itemChangeListener = listener;
    }

    public void onCreate(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(
                UiRes.LayoutRes.multi_images_frame, this);
        // mSavePath has no initializer, so this sets it to the external cache directory's path on
        // every construction.
        if(TextUtils.isEmpty(mSavePath)){
            mSavePath = AppDirectories.getExternalCacheDir(mContext).getAbsolutePath();
        }

        rootLayout = (RelativeLayout) findViewById(UiRes.IdRes.multi_images_frame_root);

        indicatorText = (TextView) findViewById(UiRes.IdRes.tv_indicator);
        viewPager = (HackyViewPager) findViewById(UiRes.IdRes.viewer);

        saveText = (TextView) findViewById(UiRes.IdRes.btIvSave);

        groupPicView = (ImageView) findViewById(UiRes.IdRes.go_to_group_pic);
        // onAnimProgress fades four overlay views by the same value. It reads originalText, which is assigned
        // further down, so it must not run before onCreate returns. onClose finishes the host only when
        // the context is an Activity.
        viewPager.setiAnimClose(new BaseAnimCloseViewPager.IAnimClose() {
            @Override
            public void onAnimProgress(float degree) {
                indicatorText.setAlpha(degree);
                originalText.setAlpha(degree);
                saveText.setAlpha(degree);
                groupPicView.setAlpha(degree);
            }

            @Override
            public void onClose(View view2finish) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                    ((Activity) mContext).overridePendingTransition(-1, UiRes.AnimRes.down_out);
                }
            }

            @Override
            public void onStart() {

            }
        });
        // list is already built here, because field initializers run before the constructor calls
        // onCreate.
        pagerAdapter = new KDUrlPagerAdapter(mContext, list);
        pagerAdapter.setItemListener(new com.galvonex.mediapicker.widget.adpter.BasePagerAdapter.PageEventListener() {
            @Override
            public void onPageSelected(int currentIndex) {
                // The indicator is 1-based, so page 0 of 3 shows "1/3".
                KDGalleryView.this.currentIndex = currentIndex;
                String mIndifyTvText = KDGalleryView.this.currentIndex + 1 + "/" + list.size();
                indicatorText.setText(mIndifyTvText);
                if(KDGalleryView.this.itemChangeListener != null) {

                    KDGalleryView.this.itemChangeListener.onPageSelected(currentIndex);
                }
            }

            @Override
            public void onItemAction(int pos, Object... objects) {
                if (KDGalleryView.this.itemChangeListener != null) {
                    KDGalleryView.this.itemChangeListener.onItemClicked(pos);
                }
            }
        });

        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one loaded.
        viewPager.setOffscreenPageLimit(2);   // 最多预载入2页
        // At construction currentIndex is 0 and list is empty, so the indicator reads "1/0" until
        // data arrives.
        viewPager.setCurrentItem(currentIndex);
        String setCurrentIndexText = currentIndex + 1 + "/" + list.size();
        indicatorText.setText(setCurrentIndexText);


        originalText = (TextView) findViewById(UiRes.IdRes.tv_original);

        topContainer = (RelativeLayout) findViewById(UiRes.IdRes.multi_images_frame_top_container);

    }

    public void setTopPaddingTop(int paddingTop){
        // This replaces all of the top bar's padding; left, right and bottom are set to 0.
        topContainer.setPadding(0,paddingTop,0,0);
    }

    public void resetData(List<BMediaFile> urls, int currentIndex) {
        // A null list is ignored and the current pages stay.
        if (urls == null) {
            return;
        }
        // Reattaching the adapter rebuilds every page before the jump to currentIndex. The count
        // shown comes from list, which is refilled from a copy of urls first (urls may be list).
        setImageList(new ArrayList<>(urls));
        String setCurrentIndexText = currentIndex + 1 + "/" + list.size();
        indicatorText.setText(setCurrentIndexText);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex);
    }

    public List<BMediaFile> getData() {
        return list;
    }

    /******************************************************
     * 接口
     ******************************************************/
    public interface OnItemChangeListener {
        void onPageSelected(int index);
        void onItemClicked(int index);
    }

    /**
     * 保存路径
     */
    private String mSavePath;

    public void saveCurrentImage() {
        // Saving needs mounted external storage, an item at currentIndex and a non-empty cache
        // name; each failure shows a toast and stops.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showToast(mContext.getApplicationContext().getString(UiRes.StringRes.gallery_view_1), Toast.LENGTH_SHORT);
            return;
        }

        // list.get throws if currentIndex is outside the list.
        final BMediaFile media = list.get(currentIndex);
        if(media == null) {
            showToast(mContext.getApplicationContext().getString(UiRes.StringRes.gallery_view_3), Toast.LENGTH_SHORT);
            return;
        }

        final String fileName = imageChooser.getCacheName(media.getPath());
        if (TextUtils.isEmpty(fileName)) {
            showToast(mContext.getApplicationContext().getString(UiRes.StringRes.gallery_view_3), Toast.LENGTH_SHORT);
            return;
        }
        new AsyncTask() {
            // The cached file is looked for at mSavePath followed directly by fileName.
            String path = mSavePath + fileName;
            File imageFile = new File(path);
            String url = "";

            @Override
            protected void onPostExecute(Object o) {
                // Runs on the main thread after the download step. A non-empty result from the
                // copy counts as success; if the file is missing or the copy returns empty or
                // null, the failure toast is shown.
                if (imageFile != null && imageFile.exists()) {
                    //保存
                    url = saveImageToFile(imageFile,media.getMime());
                }
                if (!TextUtils.isEmpty(url)) {
                    showToast(mContext.getApplicationContext().
                            getString(UiRes.StringRes.gallery_view_2), Toast.LENGTH_SHORT);
                } else {
                    showToast(mContext.getApplicationContext().
                            getString(UiRes.StringRes.gallery_view_3), Toast.LENGTH_SHORT);
                }
                super.onPostExecute(o);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    // If the file is not in the cache, Glide's downloadOnly fetches it, and get()
                    // blocks this worker thread; Integer.MIN_VALUE is Glide's original-size value.
                    // Any error leaves imageFile unchanged, which leads to the failure toast.
                    if (imageFile == null || !imageFile.exists()) {
                        imageFile = com.bumptech.glide.Glide.with(mContext).downloadOnly().load(media.getPath()).submit(
                                Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    }
                } catch (OutOfMemoryError e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    private void showToast(final String msg, int status) {
        // The first call creates the toast; later calls only change its text and duration before
        // showing it again.
        synchronized (this) {
            try {
                if (mToast == null) {
                    mToast = Toast.makeText(mContext, msg, status);
                }
                mToast.setText(msg);
                mToast.setDuration(status);
                mToast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String buildExportFileName(final boolean isGif) {
        final Date time = new Date(System.currentTimeMillis());
        // The name is IMG_export_ followed by the date and time down to the millisecond, so saves
        // made in different milliseconds get different names.
        final SimpleDateFormat sdf = new SimpleDateFormat("'IMG_export'_yyyyMMdd_HHmmssSSS",
                Locale.getDefault());
        return sdf.format(time) + (isGif ? ".gif" : ".jpg");
    }

    private String saveImageToFile(File image, String mime) {
        // The MIME type is compared to image/gif ignoring case; any other type, including null,
        // gets .jpg.
        final String fileName = buildExportFileName("image/gif".equalsIgnoreCase(mime));
        return LocalFileUtils.copyToPictures(image.getAbsolutePath(),fileName);
    }

    public RelativeLayout getMulti_images_frame_root() {
        return rootLayout;
    }
}
