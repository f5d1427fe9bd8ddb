/*
 * Shows a chat image message at a size scaled from the picture's own dimensions, then loads it
 * with Glide into a recycled row. bind picks the URL: a built-in emoji GIF, a remote GIF, or a
 * static picture. It then sizes the view from the local file, from saved dimensions, or from a
 * 500x500 probe load. loadImage draws static pictures as cropped bitmaps with rounded corners, and
 * GIFs and emoji as animated drawables. Each async callback draws only if the view's tag still
 * holds the same msgId, because the view may have been rebound to another message by then.
 * Dimensions found at bind time are written back to the message cache on an IO thread.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.data.item.EmotionItem;
import com.melvenix.android.data.set.CustomEmotionSet;
import com.melvenix.android.data.set.EmotionDataSet;
import com.melvenix.android.data.manager.EmotionDataManager;
import com.melvenix.android.util.CommonUtils;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.alnedex.im.R;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.adapter.actions.ImageMsgClickHandler;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageMsgHolder extends ContentHolder {
    /**
     * Chat group of the current binding, refreshed on every bind; null when no data store is
     * passed, which makes isTalkAndSold false.
     */
    private Group group;
    private ImageView imageView;//真实图片
    private CircleProgressView progressView;
    private View layout;
    private View placeholderView;//占位图
    private ImageMsgClickHandler.ImageMsgClickListener listener;
    private Activity activity;
    // 图片的尺寸范围
    private int maxWidth;
    private int minWidth;
    private int maxHeight;
    private int minHeight;
    /**
     * Corner radius in pixels for static pictures, 4dp.
     */
    private int radius;

    /**
     * Size limits are computed once per holder in pixels. The widest picture is the screen width
     * minus 140dp; heights are kept between 70dp and 200dp.
     */
    public ImageMsgHolder(final Activity activity, View itemView, ImageMsgClickHandler.ImageMsgClickListener listener) {
        super(itemView);
        this.imageView = itemView.findViewById(R.id.chatting_msg_item_image);
        this.progressView = itemView.findViewById(R.id.circle_progress);
        this.layout = itemView.findViewById(R.id.image_layout);
        this.placeholderView = itemView.findViewById(R.id.placeholder_view);
        this.activity = activity;
        this.listener = listener;
        this.maxWidth = ScreenUtils.getScreenWidth(activity) - CommonUtils.dip2px(activity, 140f);
        this.minWidth = CommonUtils.dip2px(activity, 80);
        this.maxHeight = CommonUtils.dip2px(activity, 200f);
        this.minHeight = CommonUtils.dip2px(activity, 70);
        this.radius = CommonUtils.dip2px(activity, 4);
    }

    /**
     * Resets the recycled views, chooses a URL, then sizes and loads the picture. Dimensions come
     * from the local file if it exists, else from the entity's saved width and height, else from a
     * 500x500 probe download whose result is saved for next time.
     */
    public void bind(final ImageMsgEntity msgEntity, final ChatDataStore dataStore) {
        this.group = dataStore != null ? dataStore.group : null;
        if (msgEntity == null) return;

        // Both tags carry the entity. The click handler and every Glide callback read the tag
        // back, so they act on whatever message the row shows at that moment.
        layout.setTag(msgEntity);
        imageView.setTag(msgEntity);
        msgEntity.parseParam();
        // Clears the previous row's picture and bubble so nothing stale shows while the new load
        // runs.
        imageView.setImageDrawable(null);
        layout.setBackgroundResource(0);

        placeholderView.setVisibility(View.VISIBLE);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ImageMsgEntity data = (ImageMsgEntity) layout.getTag();
                    listener.onImageClick(data);
                }
            }
        });

        String gifUrl = null;
        String mainUrl = null;
        boolean isLocalImage = true;

        // Without a fileId or paramJson no URL is chosen: mainUrl stays null and isLocalImage
        // stays true, so the static bitmap path is used.
        if (!TextUtils.isEmpty(msgEntity.fileId) && msgEntity.paramJson != null) {
            if (msgEntity.isOriginalEmoji() || msgEntity.ftype == 2) {
                // 在本地表情组中查找对应的表情地址
                String fid = msgEntity.fileId;
                final List<EmotionDataSet> emotionGroups = EmotionDataManager.getInstance().getEmotionDataSet();
                // Custom sets and sets without emotions are skipped. The break leaves only the
                // inner loop, so a match in a later set replaces an earlier one.
                for (EmotionDataSet emotiongroup : emotionGroups) {
                    if (emotiongroup.getEmotions() == null || emotiongroup instanceof CustomEmotionSet) {
                        continue;
                    }
                    for (EmotionItem emgu : emotiongroup.getEmotions()) {
                        if (fid.equals(emgu.getFileId())) {
                            gifUrl = emotiongroup.getBaseUri() + emgu.getGif();
                            break;
                        }
                    }
                }

                // An emoji not found locally falls back to the server's "original" rendition of
                // the same fileId.
                if (gifUrl == null) {
                    mainUrl = YzjRemoteUrlAssembler.assembleImageUrl(fid, "original");
                } else {
                    mainUrl = gifUrl;
                }
                isLocalImage = false;
            } else if (TextUtils.equals(msgEntity.ext, "gif")) {
                mainUrl = YzjRemoteUrlAssembler.assembleImageUrl(msgEntity.fileId, "original");
                isLocalImage = false;
            } else {
                // Static pictures normally load the "w280" rendition. For msgType 4 the fileId
                // itself is used as the load address.
                if (msgEntity.msgType != 4) {
                    mainUrl = YzjRemoteUrlAssembler.assembleImageUrl(msgEntity.fileId, "w280");
                } else {
                    mainUrl = msgEntity.fileId;
                }
                isLocalImage = true;
            }
        }

        updateProgress(isLocalImage, msgEntity);
        //屏蔽图片接口兼容操作
        if (isLocalImage && !UpmPermissions.isPictureAllowedLegacy()) {
            // Without picture permission the square 1000x1000 input gives a square slot. For
            // example, at 3x density 140dp is 420px, so the slot is 420x420. loadImage then shows
            // the no-permission drawable.
            int[] imageSize = calculateSize(true, 1000, 1000);
            applyLayoutSize(imageSize);
            loadImage(true, null, null, imageSize[0], imageSize[1], msgEntity.isLeftShow(), msgEntity);
            return;
        }
        if (!TextUtils.isEmpty(msgEntity.localPath) && new File(msgEntity.localPath).exists()) {
            // A width of 0 means no size has been stored yet. It is read from the file once and
            // persisted, so later binds skip the file read.
            if (msgEntity.width == 0) {
                int[] imageSize = CommonUtils.getImageSize(msgEntity.localPath);
                msgEntity.width = imageSize[0];
                msgEntity.height = imageSize[1];
                if (dataStore != null)
                    saveImageSize(msgEntity, dataStore.groupId);
            }
            // A .gif file on disk switches to the animated drawable path even if the URL choice
            // marked the message as static.
            if (!TextUtils.isEmpty(msgEntity.localPath) && msgEntity.localPath.endsWith(".gif")) {
                isLocalImage = false;
            }
            int[] imageSize = calculateSize(isLocalImage, msgEntity.width, msgEntity.height);
            applyLayoutSize(imageSize);
            loadImage(isLocalImage, mainUrl, msgEntity.localPath, imageSize[0], imageSize[1], msgEntity.isLeftShow(), msgEntity);
        } else if (msgEntity.width != 0 && msgEntity.height != 0) {
            int[] imageSize = calculateSize(isLocalImage, msgEntity.width, msgEntity.height);
            applyLayoutSize(imageSize);
            loadImage(isLocalImage, mainUrl, msgEntity.localPath, imageSize[0], imageSize[1], msgEntity.isLeftShow(), msgEntity);
        } else {
            //宽高未知 先按默认尺寸占位
            if (isLocalImage) {
                applyLayoutSize(new int[]{CommonUtils.dip2px(activity, 181), CommonUtils.dip2px(activity, 140)});
            } else {
                applyLayoutSize(new int[]{CommonUtils.dip2px(activity, 100), CommonUtils.dip2px(activity, 100)});
            }
            // The default-size slot above stays in place when there is no fileId, because there is
            // nothing to download for the probe.
            if (TextUtils.isEmpty(msgEntity.fileId)) {
                return;
            }
            if (mainUrl != null && mainUrl.startsWith("http://")) {
                mainUrl = mainUrl.replace("http://", "https://");
            }
            final boolean finalIsLocalImage = isLocalImage;
            final String finalUrl = mainUrl;
            // Probe load: its only use is learning the picture's intrinsic size. After saving that
            // size, the real load runs through loadImage with the computed slot and an empty local
            // path.
            Glide.with(activity).load(mainUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Drawable>(500, 500) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                    ImageMsgEntity tag = (ImageMsgEntity) imageView.getTag();
                    // Only the row still showing this msgId is resized. A recycled row bound to
                    // another message is left alone.
                    if (tag != null && TextUtils.equals(tag.msgId, msgEntity.msgId)) {
                        msgEntity.width = resource.getIntrinsicWidth();
                        //保存该条图片消息的宽高，节约下次加载
                        msgEntity.height = resource.getIntrinsicHeight();
                        if (dataStore != null)
                            saveImageSize(msgEntity, dataStore.groupId);
                        int[] imageSize = calculateSize(finalIsLocalImage, msgEntity.width, msgEntity.height);

                        applyLayoutSize(imageSize);
                        loadImage(finalIsLocalImage, finalUrl, "", imageSize[0], imageSize[1], tag.isLeftShow(), tag);
                    }
                }
            });
        }
    }

    /**
     * The bar is hidden by default. It shows only for a static picture on the right side with
     * status 3 and percent below 100. The percent is still set at 100, but the bar then stays
     * hidden.
     */
    private void updateProgress(boolean isLocalImage, ImageMsgEntity entity) {
        //加载图片为加载了原图 或者表情 不显示加载进度条
        progressView.setVisibility(View.GONE);
        if (!entity.isLeftShow() && isLocalImage) // Real image file and isRight
        {
            if (entity.status == 3) {
                if (entity.percent < 100)
                    progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(entity.percent);
            }
        }
    }

    /**
     * Scales the picture to a 140dp height, then clamps the width between min and max while
     * keeping the aspect ratio, then clamps the height. For example, at 3x density on a
     * 1080px-wide screen, a 1000x500 picture becomes 840x420. That exceeds maxWidth 660, so it
     * becomes 660x330, which already lies between 210 and 600 in height.
     */
    private int[] calculateSize(boolean isLocalImage, int w, int h) {

        int sw = w, sh = h;

        int size = CommonUtils.dip2px(activity, 140f);

        if (sh != size) {
            sw = (int) ((float) (sw * size) / sh);
            sh = size;
        }

        int tw = sw, th = sh;

        if (tw > maxWidth && sw >= 0) {
            tw = maxWidth;
            th = (int) ((float) (sh * maxWidth) / sw);
        }

        // Narrow pictures are widened to minWidth and the height grows in proportion. The sw > 0
        // check keeps the height unchanged when the scaled width is 0.
        if (sw < minWidth) {
            tw = minWidth;
            if (sw > 0) {
                th = (int) ((float) (sh * minWidth) / sw);
            }
        }

        // The height clamp runs last, so a tall result may lose its exact aspect ratio.
        // CropTransformation in loadImage crops to this final box.
        if (th > maxHeight) {
            th = maxHeight;
        } else {
            if (th < minHeight) {
                th = minHeight;
            }
        }
        return new int[]{tw, th};
    }

    /**
     * Writes the computed width and height into the ImageView's layout params before any picture
     * arrives, so the row has its final size while loading.
     */
    private void applyLayoutSize(int[] imgSize) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = imgSize[0];
        params.height = imgSize[1];
        imageView.setLayoutParams(params);
        imageView.layout(0, 0, 0, 0);
    }

    /** A sales group's chat shows pictures without the bubble frame. */
    private boolean isTalkAndSold() {
        return group != null && group.isSaleGroup();
    }

    /**
     * Corner type 0 is a left bubble, 1 a right bubble (the corner at the bubble's tail stays
     * square) and any other value rounds all four corners.
     */
    static RoundedCornersTransformation.CornerType bubbleCorners(int cornerType) {
        return cornerType == 0 ? RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT
                : cornerType == 1 ? RoundedCornersTransformation.CornerType.OTHER_TOP_RIGHT
                : RoundedCornersTransformation.CornerType.ALL;
    }

    /**
     * Both paths load the local file when it exists and the URL otherwise. Static pictures become
     * bitmaps cropped to tw x th with rounded corners and a side-specific bubble background. All
     * other pictures are drawn untransformed as drawables, and GIFs are started.
     */
    private void loadImage(boolean isLocalImage, String gifUrl, String localPath, int tw, int th, boolean isLeftShow, final ImageMsgEntity entity) {
        if (!TextUtils.isEmpty(localPath)) {
            if (!new File(localPath).exists()) {
                localPath = "";
            }
        }

        if (isLocalImage) {

            if (gifUrl != null && gifUrl.startsWith("http://")) {
                gifUrl = gifUrl.replace("http://", "https://");
            }
            boolean isTalkAndSold = isTalkAndSold();

            // Sales groups round all four corners. Otherwise the corner on the sender's side stays
            // square, according to isLeftShow.
            int cornerType = isTalkAndSold ? 2 : isLeftShow ? 0 : 1;

            Transformation[] tfs = {new CropTransformation(tw, th), new RoundedCornersTransformation(radius, 0, bubbleCorners(cornerType))};
            File imgSource = null;
            if (!TextUtils.isEmpty(localPath)) {
                File temp = new File(localPath);
                if (temp.exists()) {//本地数据
                    imgSource = temp;
                }
            }

            // Checked again here because bind can also reach this path without the early
            // no-permission return. The permission drawable is shown instead of starting any load.
            if (!UpmPermissions.isPictureAllowedLegacy()) {
                ImageMsgEntity tag = (ImageMsgEntity) imageView.getTag();
                if (tag != null && TextUtils.equals(tag.msgId, entity.msgId)) {
                    if (isTalkAndSold) {
                        layout.setBackgroundResource(0);
                    }
                    placeholderView.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.no_perm_pic);
                }
                return;
            }
            // A missing file was blanked at the top, so the local file wins only when it still
            // exists at load time.
            Object model = imgSource != null ? imgSource : gifUrl;
            Glide.with(activity).asBitmap().load(model)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(0).transform(tfs).into(
                    new ImageViewTarget<Bitmap>(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            ImageMsgEntity tag = (ImageMsgEntity) imageView.getTag();
                            if (tag != null && TextUtils.equals(tag.msgId, entity.msgId)) {
                                if (isTalkAndSold()) {
                                    layout.setBackgroundResource(0);
                                } else {
                                    // The bubble background is set only once the bitmap arrives,
                                    // so a failed load leaves the row with no bubble and the
                                    // placeholder still visible.
                                    layout.setBackgroundResource(tag.isLeftShow() ? R.drawable.bg_msg_bubble_left_image_normal : R.drawable.bg_msg_bubble_right_image_normal);
                                }
                                placeholderView.setVisibility(View.GONE);
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
            );
        } else {
            File imgSource = null;
            if (!TextUtils.isEmpty(localPath)) {
                File temp = new File(localPath);
                if (temp.exists()) {//本地数据
                    imgSource = temp;
                }
            }
            // GIFs and emoji skip transformations so the animation frames stay intact. error(0)
            // shows no error drawable.
            Glide.with(activity).load(imgSource != null ? imgSource : gifUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontTransform().error(0)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(new ImageViewTarget<Drawable>(imageView) {
                        @Override
                        protected void setResource(Drawable resource) {
                            ImageMsgEntity tag = (ImageMsgEntity) imageView.getTag();
                            if (tag != null && TextUtils.equals(tag.msgId, entity.msgId)) {
                                if (isTalkAndSold()) {
                                    layout.setBackgroundResource(0);
                                } else {
                                    layout.setBackgroundResource(R.drawable.bg_msg_bubble_gif_image_normal);
                                }
                                placeholderView.setVisibility(View.GONE);
                                imageView.setImageDrawable(resource);
                                // Glide's GIF drawable is started explicitly once it is placed in
                                // the view.
                                if (resource instanceof GifDrawable) {
                                    ((GifDrawable) resource).start();
                                }
                            }
                        }
                    });
        }
    }

    //保存图片的宽高,节约下次加载
    private void saveImageSize(final ImageMsgEntity entity, final String groupId) {
        // Nothing is saved without a groupId, because the cache update needs one.
        if (TextUtils.isEmpty(groupId) || entity == null) {
            return;
        }
        // Runs on an IO thread. It rewrites the entity's paramJson with the new width and height
        // and stores the same JSON in the message cache. Any exception is printed and swallowed,
        // and one item is always emitted.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                try {
                    JSONObject msgParam = new JSONObject(entity.paramJson);
                    msgParam.put("width", entity.width);
                    msgParam.put("height", entity.height);
                    entity.paramJson = msgParam.toString();
                    MsgCacheItem.updateImageMsgParam(groupId, entity.msgId, msgParam.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emitter.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                    }
                });
    }
}
