/*
 * Binds a video chat message to its bubble: it shows a rounded thumbnail, a size and duration
 * label, a play icon and upload or compress progress, and it hands clicks to a listener. The
 * constructor caches the child views once. Each call to bind then resets their visibility and text
 * from the entity, so a recycled holder shows only the current message. When the legacy picture
 * permission is denied, the bubble becomes a fixed placeholder with no labels. A tap on it then
 * shows a toast instead of calling the listener.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.adapter.actions.VideoDownloadHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.utils.TimeFormatUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.text.DecimalFormat;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class VideoMsgHolder extends ContentHolder {

    public ImageView previewImage;
    public ImageView playIcon;
    public View videoView;
    public TextView sizeView;
    public TextView lengthView;

    private View maskView;
    private CircleProgressView progressView;
    private ProgressBar compressProgress;
    private Activity activity;
    private VideoDownloadHandler.VideoClickListener listener;

    public VideoMsgHolder(Activity activity, View view,
                          VideoDownloadHandler.VideoClickListener listener) {
        super(view);
        this.activity = activity;
        this.listener = listener;
        // Without picture permission the item is forced to a 140dp square, because no thumbnail
        // will set its size.
        if (!UpmPermissions.isPictureAllowedLegacy()) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = DensityUtils.dip2px(activity, 140.0f);
            layoutParams.height = DensityUtils.dip2px(activity, 140.0f);
            view.setLayoutParams(layoutParams);
        }
        previewImage = (ImageView) view.findViewById(R.id.preview_image);
        videoView = view.findViewById(R.id.video_msg);
        playIcon = (ImageView) view.findViewById(R.id.play_icon);
        sizeView = (TextView) view.findViewById(R.id.video_size);
        lengthView = (TextView) view.findViewById(R.id.video_len);
        progressView = (CircleProgressView) view.findViewById(R.id.circle_progress);
        compressProgress = (ProgressBar) view.findViewById(R.id.compress_progress);
        maskView = view.findViewById(R.id.dark_mask_view);
    }

    public void bind(VideoMsgEntity videoMsgEntity, int index) {
        // The entity fields read below are only filled by parseParam, so a message without
        // paramJson leaves the views as they were.
        if (videoMsgEntity == null || videoMsgEntity.paramJson == null) {
            return;
        }
        videoMsgEntity.parseParam();

        String previewUrl = YzjRemoteUrlAssembler.assembleThumbnailUrl(videoMsgEntity.previewId, "w280");
        boolean isAllow = UpmPermissions.isPictureAllowedLegacy();
        // The play icon is set here, before updateProgress, so that an active compress or upload
        // can hide it again.
        playIcon.setVisibility(isAllow ? View.VISIBLE : View.GONE);

        compressProgress.setVisibility(View.GONE);
        updateProgress(videoMsgEntity);
        int corner = 0;
        // The corner index goes to ImageMsgHolder.bubbleCorners: 2 for the round-corner frame
        // style, otherwise 0 for left-side and 1 for right-side bubbles. The dark mask drawable is
        // matched to the same side.
        if (getFrameHolder() != null && getFrameHolder().isRoundCornerStyle()) {
            corner = 2;
            maskView.setBackgroundResource(R.drawable.bubble_dark_mask);
        } else {
            corner = videoMsgEntity.isLeftShow() ? 0 : 1;
            maskView.setBackgroundResource(videoMsgEntity.isLeftShow() ?
                    R.drawable.bubble_dark_mask_left : R.drawable.bubble_dark_mask_right);
        }

        if (isAllow) {
            /** 视频大小 **/
            if (!TextUtils.isEmpty(videoMsgEntity.size)) {
                sizeView.setVisibility(View.VISIBLE);
                // The size is in bytes and shown in megabytes with two decimals; for example
                // 5242880 / 1024 / 1024 gives "5.00 M".
                long size = Long.parseLong(videoMsgEntity.size);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String mSize = decimalFormat.format(size * 1.0 / 1024 / 1024) + " M";
                sizeView.setText(mSize);
            } else {
                sizeView.setVisibility(View.GONE);
            }

            /** 视频长度 **/
            if (videoMsgEntity.msgLen != 0) {
                lengthView.setVisibility(View.VISIBLE);
                String videoTime = TimeFormatUtils.formatDuration(videoMsgEntity.msgLen);
                if (!TextUtils.isEmpty(videoTime)) {
                    lengthView.setText(videoTime);
                }
            } else {
                lengthView.setVisibility(View.GONE);
            }
        } else {
            sizeView.setVisibility(View.GONE);
            lengthView.setVisibility(View.GONE);
        }

        // The radius is 4dp with zero margin, and the corners follow the bubble side chosen above.
        RoundedCornersTransformation transform = new RoundedCornersTransformation(CommonUtils
                .dip2px(activity, 4.0f), 0, ImageMsgHolder.bubbleCorners(corner));
        previewImage.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        if (isAllow) {
            // Passes both the remote thumbnail URL and the local path to ImageLoader.loadFileOrUrl
            // along with the transform.
            ImageLoader.loadFileOrUrl(activity, previewUrl, videoMsgEntity.localPath,
                    previewImage, 0, 0, transform);
        } else {
            previewImage.setImageResource(R.drawable.no_perm_video);
        }

        // This rewrite runs after the thumbnail load, so only the URL given to the click listener
        // is switched to https.
        if (previewUrl != null && previewUrl.startsWith("http://")) {
            previewUrl = previewUrl.replace("http://", "https://");
        }

        final String imageUrl = previewUrl;
        // The entity is stored as the tag, and the click reads it back from the view rather than
        // from this bind call.
        videoView.setTag(videoMsgEntity);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked again at click time, since it may have changed after the
                // bubble was bound.
                if (!UpmPermissions.isPictureAllowedLegacy()) {
                    SafeToast.showShortToast(MelvenixApplication.getContext(),
                            R.string.fm_file_no_read_perm);
                    return;
                }
                if (listener != null) {
                    VideoMsgEntity entity = (VideoMsgEntity) v.getTag();
                    listener.onVideoClick(entity, progressView, playIcon, imageUrl, index);
                }
            }
        });
    }

    /**
     * Starts by hiding the ring, so only a message with status 3 shows any progress. While
     * compressing, the spinner replaces the play icon. Otherwise the ring is shown, and the play
     * icon hidden, only while percent is below 100.
     */
    private void updateProgress(VideoMsgEntity videoMsgEntity) {
        if (progressView == null) {
            return;
        }
        progressView.setVisibility(View.GONE);
        if (videoMsgEntity.status == 3) {
            if (videoMsgEntity.bCompressing) {
                compressProgress.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.GONE);
            } else {
                if (videoMsgEntity.percent < 100) {
                    progressView.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.GONE);
                    compressProgress.setVisibility(View.GONE);
                }
                // The percent is passed to the ring even when it is 100 and the ring stays hidden.
                progressView.setProgress(videoMsgEntity.percent);
            }

        }

    }

}
