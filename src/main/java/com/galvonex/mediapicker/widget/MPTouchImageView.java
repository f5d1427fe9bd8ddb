/*
 * Shows one media item in a picker preview: a still picture in a tiling SubsamplingScaleImageView,
 * a GIF in a plain ImageView, or a video frame with a play button. The four-argument constructor
 * takes the paths from a BMediaFile and calls init, which inflates the layout and wires the
 * listeners. loadImage then swaps in any edited path, shows a cached thumbnail if Glide has one,
 * and posts loadContent, which fetches the real content through Glide. Still pictures arrive as a
 * downloaded File and go through setImageFile, while a ProgressTarget drives the circular progress
 * view. Taps and long presses, including a timed long press on the zoomable view, go to the
 * TouchItemListener.
 */
package com.galvonex.mediapicker.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melvenix.android.integration.GlideCacheUtils;
import com.melvenix.android.integration.MyFilePresenter;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.common.util.ImageSaver;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.ui.res.UiRes;
import com.galvonex.utils.FileUriUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import ru.truba.touchgallery.TouchView.TouchItemListener;
import ru.truba.touchgallery.util.VideoThumbnails;

public class MPTouchImageView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    protected Context mContext;
    protected ViewGroup container;
    protected LayoutInflater inflater;
    private int mPosition;
    /**
     * Set in init from the MIME type; it picks the layout, the view that shows the content, and
     * the source used by getImageBitmap.
     */
    private boolean isGif = false;

    /**
     * 图片链接
     */
    private String imagePath;
    /**
     * Holds the thumbnail URL for pictures and the full path for other files; it is only the key
     * for the Glide cache lookup in loadImage, while imagePath is what loadContent fetches.
     */
    private String imageUrl;
    public ImageView imageView;
    public SubsamplingScaleImageView subsamplingImageView;
    private LinearLayout progressLayout;
    private CircleProgressView progressView;
    private long totalSize = 0;
    private long loadedSize = 0;
    private TouchItemListener itemClickListener;

    /**
     * 原图路径到编辑后路径的映射表
     */
    private Map<String, String> imageEditMap = new HashMap<>();
    private BMediaFile mediaFile;
    private ImageView playButton;

    private String mContentType;
    /**
     * Despite the name, this holds a single value that loadContent sends as the openToken request
     * header.
     */
    private String mHeaders;

    public void setItemClickListener(TouchItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Copies the entries so later changes to the caller's map have no effect; a null map leaves
     * the current entries in place. It must run before loadImage for an edited path to be used.
     */
    public void setImageEditMap(Map<String, String> imageEditMap) {
        if (imageEditMap != null) {
            this.imageEditMap.clear();
            this.imageEditMap.putAll(imageEditMap);
        }
    }

    /**
     * Delegates to whichever image view is visible, so a parent that scrolls horizontally only
     * takes the swipe once the zoomed image can't move further that way.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (subsamplingImageView != null && subsamplingImageView.getVisibility() == View.VISIBLE) {
            return subsamplingImageView.canScrollHorizontally(direction);
        } else if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            return imageView.canScrollHorizontally(direction);
        }
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (subsamplingImageView != null && subsamplingImageView.getVisibility() == View.VISIBLE) {
            return subsamplingImageView.canScrollVertically(direction);
        } else if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            return imageView.canScrollVertically(direction);
        }
        return super.canScrollVertically(direction);
    }

    /**
     * Unlike the four-argument constructor, this one and the AttributeSet one never call init, so
     * the child views stay null and loadImage can't be used.
     */
    public MPTouchImageView(Context context) {
        super(context);
    }

    public MPTouchImageView(Context context, BMediaFile file, ViewGroup container, int position) {
        super(context);
        mContext = context;
        mPosition = position;
        this.container = container;
        inflater = LayoutInflater.from(mContext);
        mediaFile = file;
        mContentType = file.getMime();

        if (file instanceof VideoFile) {
            imageUrl = imagePath = VideoThumbnails.getThumbnailPath(context,
                    ((VideoFile) file).getVideoThumbId());
        } else if (file instanceof PictureFile) {
            PictureFile picture = (PictureFile) file;
            imageUrl = imagePath = picture.getPath();
            // For pictures imagePath keeps the full-size path while imageUrl is replaced by the
            // thumbnail URL.
            imageUrl = picture.getImgThumbUrl();
            mHeaders = picture.getHeaders();
        } else {
            imageUrl = imagePath = file.getPath();
            imageUrl = file.getPath();
        }
        // imageUrl is rewritten to https here. imagePath keeps its original scheme, except where
        // loadImage sends the token with it.
        if (imageUrl != null && imageUrl.startsWith("http://")) {
            imageUrl = imageUrl.replace("http://", "https://");
        }
        init();
    }

    public MPTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Chooses the GIF or touch layout from isGif, then configures the zoomable view: center-inside
     * as the minimum, EXIF rotation, scale limits from 0.1 to 10, and a listener that dismisses
     * the loading dialog setImageFile may have shown.
     */
    protected void init() {
        if (mContentType != null) {
            isGif = mContentType.equals("image/gif");
        }
        int layoutId = isGif ? UiRes.LayoutRes.choose_image
                : UiRes.LayoutRes.choose_touch_image;
        View view = LayoutInflater.from(getContext()).inflate(
                layoutId, this);
        subsamplingImageView = view
                .findViewById(UiRes.IdRes.large_image);
        subsamplingImageView
                .setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        subsamplingImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);

        // This touch listener only times long presses and returns false, so the view still handles
        // its own pan, zoom and click gestures.
        subsamplingImageView.setOnTouchListener(mTouchListener);
        subsamplingImageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        subsamplingImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                int width = subsamplingImageView.getSWidth();
                int screenWidth = subsamplingImageView.getWidth();

                // The double-tap zoom-in scale is relative to the source width. For example, a
                // 1080 px wide view with a 2160 px source gives 1.0. A second double tap zooms
                // back out to the whole picture.
                float max = screenWidth * doubleTapScale / width;
                subsamplingImageView.setDoubleTapZoomScale(max);
            }

            @Override
            public void onImageLoaded() {
                super.onImageLoaded();
                LoadingDialogHelper.getInstance().dismissLoading();
            }

            @Override
            public void onImageLoadError(Exception e) {
                super.onImageLoadError(e);
                LoadingDialogHelper.getInstance().dismissLoading();
            }
        });
        subsamplingImageView.setMaxScale(10);
        subsamplingImageView.setMinScale(0.1f);

        imageView = view.findViewById(UiRes.IdRes.image);
        imageView.setOnLongClickListener(this);
        imageView.setOnClickListener(this);
        // The zoomable view gets no long-click listener; its long press comes from mTouchListener
        // and the handler instead.
        subsamplingImageView.setOnClickListener(this);

        progressLayout = view.findViewById(UiRes.IdRes.ll_progress);
        progressLayout.setBackgroundColor(
                getResources().getColor(UiRes.ColorRes.transparent));
        progressView = progressLayout.findViewById(UiRes.IdRes.downloadCricle);
        progressView.setVisibility(View.VISIBLE);
        TextView progressText = progressLayout.findViewById(UiRes.IdRes.progresstext);
        progressText.setText("Loading...");

        playButton = view.findViewById(UiRes.IdRes.play_video);
        playButton.setBackgroundResource(UiRes.DrawableRes.messgae_video_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaFile != null && mediaFile instanceof VideoFile) {
                    try {
                        File videoFile = new File(mediaFile.getPath());
                        if (videoFile.exists()) {
                            String type = mediaFile.getMime();
                            if (TextUtils.isEmpty(type)) {
                                type = "video/*";
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(FileUriUtils.getFileUri(mContext, videoFile), type);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mContext.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Snapshots the visible view through its drawing cache. The cache bitmap is copied with
     * createBitmap before the cache is turned off, because disabling it destroys that bitmap.
     * Returns null when the view is null or no cache could be built.
     */
    public Bitmap getImageBitmap() {
        Bitmap bitmap = null;
        if (isGif) {
            if (imageView != null) {
                imageView.setDrawingCacheEnabled(true);
                imageView.buildDrawingCache();
                Bitmap temp = imageView.getDrawingCache();
                if (temp != null) {
                    bitmap = Bitmap.createBitmap(temp);
                }
                imageView.setDrawingCacheEnabled(false);
            }
        } else {
            if (subsamplingImageView != null) {
                subsamplingImageView.setDrawingCacheEnabled(true);
                subsamplingImageView.buildDrawingCache();
                Bitmap temp = subsamplingImageView.getDrawingCache();
                if (temp != null) {
                    bitmap = Bitmap.createBitmap(temp);
                }
                subsamplingImageView.setDrawingCacheEnabled(false);
            }
        }
        return bitmap;
    }


    public void loadImage() {
        if (imageEditMap.containsKey(imagePath)) {
            imagePath = imageEditMap.get(imagePath);
        }
        if (imagePath != null && imagePath.startsWith("/")) {
            imagePath = String.format("file://%s", imagePath);
        }
        // If Glide already holds the thumbnail, it is shown at once as a preview, without a
        // loading dialog, while the full image loads.
        if (GlideCacheUtils.isCached(mContext.getApplicationContext(), imageUrl)) {
            File cacheFile = GlideCacheUtils.getCacheFile(mContext.getApplicationContext(), imageUrl);
            if (cacheFile != null) {
                setImageFile(cacheFile, false);
            }
        }
        progressLayout.setVisibility(View.VISIBLE);
        // loadContent runs 50 ms later on the main looper, after the progress layout has been
        // shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadContent();
            }
        }, 50);
    }

    /**
     * Reads only the image bounds to choose the loading-dialog delay, reads the EXIF orientation,
     * and starts a tiled load at scale 0.1 anchored at (0, 0).
     */
    private void setImageFile(File file, boolean isSource) {
        ImageSource imageSource = ImageSource.uri(file.getAbsolutePath());
        imageSource.tiling(true);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置这个属性API会自动返回一个Bitmap为null，不分配内存，但是可以得到图片的边长
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int bitmapHeight = options.outHeight;
        int bitmapWidth = options.outWidth;
        if (isSource) {
            // A source file over 8 MiB or with a side of 5000 px or more shows the dialog at once;
            // anything smaller waits 350 ms, so quick loads may finish before it appears. Either
            // way mContext must be an Activity here, because of the cast.
            if (file.length() > 8 * 1024 * 1024 || Math.max(bitmapHeight, bitmapWidth) >= 5000) {
                LoadingDialogHelper.getInstance().showActivityLoadingDelayed((Activity) mContext, "", true, true, 0);
            } else {
                LoadingDialogHelper.getInstance().showActivityLoadingDelayed((Activity) mContext, "", true, true, 350);
            }
        }
        int orientation = ImageSaver.readOrientation(file.getAbsolutePath());
        subsamplingImageView.setImage(imageSource, new ImageViewState(0.1f, new PointF(0, 0), orientation));
    }

    private void loadContent() {
        if (mContext == null) {
            return;
        }
        // Stops when the Activity is gone, because Glide.with rejects a destroyed Activity.
        if (mContext instanceof Activity && (((Activity) mContext).isDestroyed() || ((Activity) mContext).isFinishing())) {
            return;
        }
        if (isGif) {
            subsamplingImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // GIF downloads report no progress; the spinner is hidden only when loading succeeds
            // or fails.
            ProgressListener listener = new ProgressListener() {
                @Override
                public void onProgress(float progress) {
                }
            };
            SimpleTarget<GifDrawable> gifTarget = new SimpleTarget<GifDrawable>() {
                @Override
                public void onResourceReady(final GifDrawable resource, Transition<? super GifDrawable> transition) {
                    imageView.setImageDrawable(resource);
                    resource.start();
                    progressLayout.setVisibility(View.GONE);
                }
            };
            MyFilePresenter target = new ProgressTarget<GifDrawable>(gifTarget, listener);
            target.setModel(imagePath);
            Glide.with(mContext)
                    .asGif()
                    .load(imagePath)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            progressLayout.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressLayout.setVisibility(View.GONE);
                            return false;
                        }
                    }).error(UiRes.DrawableRes.no_photo)
                    .into(target.target());
        } else {
            // Videos skip the zoomable view: Glide loads the local video file as a bitmap into the
            // plain ImageView, with a placeholder and an error drawable, and the play button
            // becomes visible.
            if (mediaFile instanceof VideoFile) {
                playButton.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                progressLayout.setVisibility(View.GONE);
                subsamplingImageView.setVisibility(View.GONE);
                Glide.with(mContext)
                        .asBitmap()
                        .load(FileUriUtils.fromFile(new File(mediaFile.getPath())))
                        .placeholder(UiRes.DrawableRes.message_video_placeholder)
                        .error(UiRes.DrawableRes.dm_img_forpic_normal)
                        .into(imageView);
                return;
            }
            subsamplingImageView.setVisibility(View.VISIBLE);
            // Example: progress 0.456 becomes 45 and updates the circle, showing the layout again
            // if it was hidden; 1.0 becomes 100 and hides it.
            ProgressListener listener = new ProgressListener() {
                @Override
                public void onProgress(float progress) {
                    int pct = (int) (progress * 100);
                    if (pct >= 100) {
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        if (progressLayout.getVisibility() == View.GONE) {
                            progressLayout.setVisibility(View.VISIBLE);
                        }
                        progressView.setProgress(pct);
                    }
                }
            };
            SimpleTarget<File> simpleTarget = new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File res, Transition<? super File> transition) {
                    if (res != null) {
                        setImageFile(res, false);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    progressLayout.setVisibility(View.GONE);
                    // The error image is scaled from the screen width in dp; a 360 dp wide screen
                    // gives a starting scale of about 2.06.
                    float screenWidth = DensityUtils.pxToDp(mContext, DensityUtils.getScreenWidth(mContext));
                    float minScale = screenWidth * 1.0f / 175;
                    ImageSource imageSource = ImageSource.resource(UiRes.DrawableRes.no_photo);
                    imageSource.tiling(false);
                    subsamplingImageView.setImage(imageSource, new ImageViewState(minScale, new PointF(0, 0), 0));
                }
            };


            MyFilePresenter target = new ProgressTarget<File>(simpleTarget, listener);
            target.setModel(imagePath);
            GlideUrl glideUrl = null;
            if (!TextUtils.isEmpty(mHeaders) && !TextUtils.isEmpty(imagePath) && !imagePath.startsWith("file://")) {
                //需要添加header
                LazyHeaders.Builder builder = new LazyHeaders.Builder();
                builder.addHeader("openToken", mHeaders);
                LazyHeaders lazy = builder.build();
                glideUrl = new GlideUrl(imagePath.startsWith("http://") ? "https://" + imagePath.substring(7) : imagePath, lazy);
            }
            // downloadOnly gives back the downloaded file rather than a decoded bitmap, so
            // setImageFile can tile large pictures from disk.
            Glide.with(mContext)
                    .downloadOnly()
                    .load(glideUrl == null ? imagePath : glideUrl)
                    .into(target.target());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Only reached by the plain ImageView, the only view with this listener; position 0 is
        // always reported.
        if (itemClickListener != null && (view == subsamplingImageView || view == imageView)) {
            itemClickListener.onItemLongClick(0);
            return true;
        }
        return false;
    }

    private final int longPressWhat = 1;
    /**
     * Runs on the main thread; it fires the long press that mTouchListener schedules, and
     * loadImage also posts its delayed load through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == longPressWhat) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(0);
                }
            }
        }
    };
    private OnTouchListener mTouchListener = new OnTouchListener() {
        private float downX = 0;
        private float downY = 0;
        private float currentX = 0;
        private float currentY = 0;

        // Twice the system slop, so small finger drift during a press still counts as a long
        // press.
        private final float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    currentX = event.getX();
                    currentY = event.getY();
                    // If no move, lift or cancel arrives within 1000 ms, the handler reports a
                    // long press.
                    handler.sendEmptyMessageDelayed(longPressWhat, 1000);
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentX = event.getX();
                    currentY = event.getY();
                    float distanceOffsetX = (currentX - downX) * (currentX - downX);
                    float distanceOffsetY = (currentY - downY) * (currentY - downY);
                    // Squared distances are compared, so no square root is needed. With a doubled
                    // slop of 16 px the limit is 256; a move of (10, 10) gives 200 and keeps the
                    // press, while (12, 12) gives 288 and cancels it.
                    float touchSlop = this.touchSlop * this.touchSlop;

                    if (distanceOffsetX + distanceOffsetY > touchSlop) {
                        handler.removeMessages(longPressWhat);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeMessages(longPressWhat);
                    break;
            }
            return false;
        }
    };
    final float MAX_SCALE = 4.0f;
    final float MIN_SCALE = 0.5f;

    final float defaultScale = 1f;//双击缩小时的缩放比例
    final float doubleTapScale = 2f;//双击时的缩放比例

    /**
     * With no listener set, a tap on either image closes the hosting Activity, if the context is
     * one.
     */
    @Override
    public void onClick(View view) {
        if (view == imageView || view == subsamplingImageView) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(0);
            } else {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        }
    }

    /**
     * Shows a local file in the zoomable view; null or missing files are ignored. Passing isSource
     * true shows the loading dialog before the load starts.
     */
    public void setOriginalPath(File file, boolean isSource) {
        if (subsamplingImageView != null) {
            if (file != null && file.exists()) {
                setImageFile(file, isSource);
            }
        }
    }

    /**
     * Frees the zoomable view's bitmap and tiles; an image has to be set again before it can show
     * anything.
     */
    public void recycle() {
        if (subsamplingImageView != null) {
            subsamplingImageView.recycle();
        }
    }

    /**
     * Wraps a Glide target and turns the byte counts reported by MyFilePresenter into a 0 to 1
     * fraction for a ProgressListener.
     */
    private static class ProgressTarget<Z> extends MyFilePresenter<String, Z> {
        private ProgressListener progressListener;

        public ProgressTarget(Target<Z> target, ProgressListener listener) {
            super(target);
            this.progressListener = listener;
        }

        @Override
        protected void onProgress(long current, long total) {
            if (progressListener != null) {
                // A zero total gives Infinity, which becomes 100 and hides the progress, or NaN
                // when current is also zero, which becomes 0.
                progressListener.onProgress(current * 1.0F / total);
            }
        }

        @Override
        protected void onStop() {
        }

        @Override
        protected void onStart() {
        }

        @Override
        protected void onComplete() {
            // Reports exactly 1.0 at the end, so the still-image listener hides the progress
            // layout even if the last byte count was below the total.
            if (progressListener != null) {
                progressListener.onProgress(1.0F);
            }
        }

        @Override
        public float getProgressStep() {
            return 0.1f;
        }
    }

    /**
     * Gets the load progress as a fraction, where 1.0 means done.
     */
    public interface ProgressListener {
        void onProgress(float progress);
    }
}
