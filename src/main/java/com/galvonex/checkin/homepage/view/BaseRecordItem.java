/*
 * Binds one attendance record row in a list adapter. Subclasses choose a row type, then call the
 * bind helpers here to fill text, colors, photos and buttons on a recycled ViewHolder. Tapping the
 * content area slides it left to reveal a share and delete bar. The sliding fields remember the
 * one open row, so opening another row first closes it, and the open flag itself is stored on the
 * data item through setTurnLeft. Share and delete run only after the close animation ends, and
 * every user action goes out through the RecordActionListener, which may be null.
 */
package com.galvonex.checkin.homepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.view2.BadgeView;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.alnedex.im.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.galvonex.checkin.homepage.control.DailyAttendRecordCtrl;
import com.galvonex.checkin.utils.CheckinFileUtils;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance binds every row of its type, so the sliding fields below track at most one open row
 * across the whole list.
 */
public abstract class BaseRecordItem<T extends DASignFinalData> implements ItemViewDelegate<T> {
    protected Activity activity;
    /**
     * May be null; each click handler checks it before calling back.
     */
    private DailyAttendRecordAdapter.RecordActionListener listener;

    // 记录上次展开的滑动view
    private View slidingRecordView;
    private View slidingSliderBar;
    /**
     * -1 means no row has been opened yet; updateSlidingState only tries to close a previous row
     * when this is 0 or more.
     */
    private int slidingPosition = -1;
    /**
     * Data of the tracked row; its turnLeft flag, not the view's offset, decides whether that row
     * still needs closing.
     */
    private DASignFinalData slidingData;

    BaseRecordItem(Activity activity, DailyAttendRecordAdapter.RecordActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    void hideStatus(ViewHolder holder) {
        holder.setVisible(R.id.fl_status, false);
    }

    /**
     * INVISIBLE rather than GONE keeps the expand area's space in the layout; the click listener
     * is attached only when the item can expand.
     */
    void bindExpand(ViewHolder holder, int position, DASignFinalData data) {
        boolean isCanExpand = data.isCanExpand();
        holder.getView(R.id.fl_expand).setVisibility(isCanExpand ? View.VISIBLE : View.INVISIBLE);
        if (isCanExpand) {
            holder.setOnClickListener(R.id.fl_expand, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPointSelected(view, data, position);
                    }
                }
            });
        }
    }

    /**
     * Unlike the expand area, the update link uses GONE, so it takes no space when updates are not
     * supported.
     */
    void bindUpdateRecord(ViewHolder holder, int position, DASignFinalData data) {
        boolean isSupportUpdate = data.isSupportUpdate();
        holder.getView(R.id.tv_update_record).setVisibility(isSupportUpdate ? View.VISIBLE : View.GONE);
        if (isSupportUpdate) {
            holder.setOnClickListener(R.id.tv_update_record, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRecordClick(position, data);
                    }
                }
            });
        }
    }

    /**
     * Both buttons first slide the row closed and do their work in the close callback, so the
     * action starts after the 300 ms animation; slideClose returns at once when the content is not
     * shifted left, and then the callback never runs.
     */
    void bindSlideActions(final ViewHolder holder, final int position, final DASignFinalData data) {
        holder.setOnClickListener(R.id.tv_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View sliderBar = holder.getView(R.id.ll_slider_bar);
                final View contentView = holder.getView(R.id.rl_sign_content);
                if (sliderBar != null && contentView != null) {
                    slideClose(contentView, sliderBar, new Runnable() {
                        @Override
                        public void run() {
                            // The share URL is built from the record id at tap time, not at bind
                            // time.
                            String editRecordUrl = PhotoPathUtils.buildShareUrl(data.getRecordId());
                            PhotoPathUtils.shareSignRecord(activity, data, editRecordUrl);
                        }
                    });
                }
            }
        });
        holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View sliderBar = holder.getView(R.id.ll_slider_bar);
                final View contentView = holder.getView(R.id.rl_sign_content);
                if (sliderBar != null && contentView != null) {
                    slideClose(contentView, sliderBar, new Runnable() {
                        @Override
                        public void run() {
                            // Cancel gets no listener; only the delete button reports
                            // onRecordDelete, with the position captured at bind time.
                            DialogUtils.createTwoButtonDialog(activity, ResourceUtils.getStringById(R.string.kind_tip), ResourceUtils.getStringById(R.string.tip_del_composite_record),
                                    ResourceUtils.getStringById(R.string.cancel), null, ResourceUtils.getStringById(R.string.delete), new MyDialogBase.ButtonClickListener() {
                                        @Override
                                        public void onBtnClick(View v) {
                                            if (listener != null) {
                                                listener.onRecordDelete(position, data);
                                            }
                                        }
                                    }, true, true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Highlighted rows use the focus background and the same color for both lines and the title.
     * Otherwise the title badge is chosen in this order: point title (blue, alternating for
     * composite rows), then time plus feature (gray border), then gray solid.
     */
    void bindHighlight(ViewHolder holder, int position, DASignFinalData data) {
        // 设置签到记录背景
        if (data.isHighLight()) {
            holder.setTextColor(R.id.tv_line_1, ResourceUtils.getColor(R.color.fc6));
            holder.setTextColor(R.id.tv_line_2, ResourceUtils.getColor(R.color.fc6));

            holder.setBackgroundRes(R.id.rl_sign_root, R.drawable.checkin_item_focus_bg);
            holder.setBackgroundRes(R.id.tv_point_title, R.drawable.checkin_point_title_white_border);
            holder.setTextColor(R.id.tv_point_title, ResourceUtils.getColor(R.color.fc6));
        } else {
            holder.setTextColor(R.id.tv_line_1, ResourceUtils.getColor(R.color.fc2));
            holder.setTextColor(R.id.tv_line_2, ResourceUtils.getColor(R.color.fc3));

            holder.setBackgroundRes(R.id.rl_sign_root, R.drawable.checkin_item_normal_bg);
            if (data.isPointTitle()) {
                if (data.isComposite()) {
                    // 组合考勤时每两项交替背景颜色
                    if ((position / 2) % 2 == 0) {
                        holder.setBackgroundRes(R.id.tv_point_title, R.drawable.checkin_point_title_blue_solid);
                    } else {
                        holder.setBackgroundRes(R.id.tv_point_title, R.drawable.checkin_point_title_blue_dark);
                    }
                } else {
                    holder.setBackgroundRes(R.id.tv_point_title, R.drawable.checkin_point_title_blue_solid);
                }

                holder.setTextColor(R.id.tv_point_title, ResourceUtils.getColor(R.color.fc6));
            } else if (!TextUtils.isEmpty(data.getTime()) && !TextUtils.isEmpty(data.getFeature())) {
                holder.setBackgroundRes(R.id.tv_point_title, R.drawable.checkin_point_title_gray_border);
                holder.setTextColor(R.id.tv_point_title, ResourceUtils.getColor(R.color.fc17));
            } else {
                holder.setBackgroundRes(R.id.tv_point_title, R.drawable.checkin_point_title_gray_solid);
                holder.setTextColor(R.id.tv_point_title, ResourceUtils.getColor(R.color.fc6));
            }
        }

        // bindRedDot reads the title visibility set here, so this method must run before it.
        if (data.isNoWork()) {
            holder.setVisible(R.id.tv_point_title, false);
        } else {
            holder.setVisible(R.id.tv_point_title, true);
        }

        if (data.isYesterdaySign()) {
            holder.setVisible(R.id.tv_yesterday, true);
        } else {
            holder.setVisible(R.id.tv_yesterday, false);
        }
    }

    /**
     * The subclass passes desc, so each row type decides its second line; the title text is set in
     * every case, even when the content area is hidden.
     */
    void bindTimeAndTitle(ViewHolder holder, DASignFinalData data, String desc) {
        String time = data.getTime();
        String name = data.getName();

        holder.setBackgroundRes(R.id.blur, data.isHighLight() ? R.drawable.bg_record_blue_blur : R.drawable.bg_record_white_blur);

        // 时间和描述都为空时隐藏内容区和滑动栏
        if (TextUtils.isEmpty(time) && TextUtils.isEmpty(desc)) {
            holder.setVisible(R.id.rl_sign_content, false);
            holder.setVisible(R.id.ll_slider_bar, false);
        } else {
            holder.setVisible(R.id.rl_sign_content, true);
            holder.setVisible(R.id.ll_slider_bar, true);
            // Runs on every bind that shows content, because a recycled holder may still carry the
            // slide offsets of another row.
            bindSlideButtons(holder, data);
            holder.setText(R.id.tv_line_1, time);
            holder.setText(R.id.tv_line_2, desc);
        }

        holder.setText(R.id.tv_point_title, PhotoPathUtils.stripBracketSuffix(name));
    }

    private void bindSlideButtons(ViewHolder holder, DASignFinalData data) {
        // 每次绑定时重置滑动位置并显示分享按钮
        holder.setVisible(R.id.tv_share, true);
        holder.getView(R.id.rl_sign_content).setTranslationX(0);

        // Delete is offered only for composite records when WiFi attendance is on. The bar's
        // starting translationX depends on whether delete is shown, and slideOpen animates it from
        // there to 0.
        if (data.isComposite() && PhotoPathUtils.isWifiAttendEnabled()) {
            holder.setVisible(R.id.tv_delete, true);
            holder.setBackgroundRes(R.id.tv_share, R.color.check_in_share_gray_bg);
            holder.getView(R.id.ll_slider_bar).setTranslationX(DailyAttendRecordCtrl.ITEM_HEIGHT_160);
        } else {
            holder.setBackgroundRes(R.id.tv_share, R.drawable.bg_sign_record_share_btn);
            holder.setVisible(R.id.tv_delete, false);
            holder.getView(R.id.ll_slider_bar).setTranslationX(DailyAttendRecordCtrl.ITEM_HEIGHT_100);

        }
        
    }

    /**
     * Photo attachments take priority over the comma-separated photo id string. When both are
     * absent, the picture area and any cached badge are hidden, and the expand area's visibility
     * is set again from isCanExpand.
     */
    void bindPhotos(ViewHolder holder, int position, DASignFinalData data) {
        if (TextUtils.isEmpty(data.getPhotoIds()) && data.getPhotoAttachments().size() <= 0) {
            holder.setVisible(R.id.ll_pic_sign, false);
            holder.setVisible(R.id.fl_expand, data.isCanExpand());

            BadgeView badgeView = (BadgeView) holder.getView(R.id.ll_pic_sign).getTag();
            if (badgeView != null) {
                badgeView.hide();
            }

            return;
        }

        holder.setVisible(R.id.ll_pic_sign, true);
        // 绑定数据
        ArrayList<StatusAttachment> statusAttachments = new ArrayList<>();
        if (!ResourceUtils.isCollectionEmpty(data.getPhotoAttachments())) {
            for (DASignFinalData.PhotoAttachment photoAttachment : data.getPhotoAttachments()) {
                StatusAttachment attachment = new StatusAttachment();

                String originalUrl = photoAttachment.getOriginalUrl();
                String thumbPath = photoAttachment.getThumbUrl();
                // Uses the thumb path only when it names an existing local file; otherwise the
                // original URL also serves as the thumbnail.
                String thumbUrl = TextUtils.isEmpty(thumbPath) || !new File(thumbPath).exists() ? originalUrl : thumbPath;

                attachment.setType(StatusAttachment.AttachmentType.IMAGE);
                attachment.setmBmiddleUrl(originalUrl);
                attachment.setOriginalUrl(originalUrl);
                attachment.setThumbUrl(thumbUrl);

                statusAttachments.add(attachment);
            }
        } else {
            // For example, "a,b" yields two attachments, each carrying its id as the service id.
            String[] photoIDs = data.getPhotoIds().split(",");

            for (String photoID : photoIDs) {
                StatusAttachment attachment = new StatusAttachment();
                attachment.setType(StatusAttachment.AttachmentType.IMAGE);
                attachment.setServiceID(photoID);

                // An id that contains the external storage path is treated as a local file and
                // fills all three URL slots; every other id gets server download URLs.
                if (photoID.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    attachment.setmBmiddleUrl(photoID);
                    attachment.setOriginalUrl(photoID);
                    attachment.setThumbUrl(photoID);
                } else {
                    // Three download variants of the same id fill the three URL slots.
                    String smallUrl = YzjRemoteUrlAssembler.getDownloadUrl(photoID, YzjRemoteUrlAssembler.DownloadType.BIG);
                    String thumbUrl = YzjRemoteUrlAssembler.getDownloadUrl(photoID, YzjRemoteUrlAssembler.DownloadType.W280);
                    String largeUrl = YzjRemoteUrlAssembler.getDownloadUrl(photoID, YzjRemoteUrlAssembler.DownloadType.ORIGINAL);

                    attachment.setmBmiddleUrl(largeUrl);
                    attachment.setOriginalUrl(smallUrl);
                    attachment.setThumbUrl(thumbUrl);
                }

                statusAttachments.add(attachment);
            }
        }

        bindPhotoThumbs(holder, position, statusAttachments);
    }

    /**
     * Only the first attachment is loaded as the thumbnail, with the account open token sent as a
     * request header. The full list is kept in the image's tag and read back on click, so the
     * preview shows the list stored by the latest bind.
     */
    private void bindPhotoThumbs(ViewHolder holder, int position, ArrayList<StatusAttachment> statusAttachments) {
        // 设置签到缩略图
        ImageView ivPic = holder.getView(R.id.iv_pic);
        if (!ResourceUtils.isCollectionEmpty(statusAttachments)) {
            String urlTemp = statusAttachments.get(0).getThumbUrl();
            Map<String, String> headers = new HashMap<>();
            headers.put("openToken", EmpAccountManager.getInstance().getOpenToken());
            com.melvenix.android.image.ImageLoader.loadFileOrUrlWithHeaders(activity, urlTemp, urlTemp, ivPic, R.drawable.dm_img_forpic_normal, headers, null);

            // 设置大图查看
            ivPic.setTag(statusAttachments);
            ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        List<StatusAttachment> statusAttachments = ResourceUtils.cast(view.getTag());
                        CheckinFileUtils.previewPhotos(activity, statusAttachments);
                    }
                }
            });
            bindPhotoBadge(activity, holder, statusAttachments.size());
        } else {
            bindPhotoBadge(activity, holder, 0);
        }
    }

    /**
     * The badge appears only when there is more than one photo: 3 photos show "3", while 1 photo
     * hides it. The BadgeView is cached in the picture container's tag, so a recycled row reuses a
     * single instance.
     */
    private void bindPhotoBadge(Context context, ViewHolder holder, int count) {
        if (count > 1) {
            BadgeView badgeView = (BadgeView) holder.getView(R.id.ll_pic_sign).getTag();
            if (badgeView == null) {
                badgeView = new BadgeView(context, holder.getView(R.id.ll_pic_sign));
                holder.getView(R.id.ll_pic_sign).setTag(badgeView);
            }
            badgeView.setBadgePosition(4);
            badgeView.setText(String.valueOf(count));
            badgeView.showCustomBadge(2, R.drawable.bg_signrecord_picnum);
        } else {
            BadgeView badgeView = (BadgeView) holder.getView(R.id.ll_pic_sign).getTag();
            if (badgeView != null) {
                badgeView.hide();
            }
        }
    }

    /**
     * The dot shows only on position 0, only while the stored flag is unset, and only when the
     * title is visible. Tapping the title hides this row's dot but stores the flag only for
     * position 0, then reports the tap as onRecordLongClick with the title view.
     */
    void bindRedDot(ViewHolder holder, int position, DASignFinalData data) {
        // 显示打卡记录中的小红点
        boolean showRedDot = !AccountHelper.isClickCheckInRedPoint();
        holder.setVisible(R.id.dot_red, showRedDot && position == 0 && holder.getView(R.id.tv_point_title).getVisibility() == View.VISIBLE);
        holder.setOnClickListener(R.id.tv_point_title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.setVisible(R.id.dot_red, false);
                if (position == 0) {
                    AccountHelper.setClickCheckInRedPoint(true);
                }
                if (listener != null) {
                    listener.onRecordLongClick(position, holder.getView(R.id.tv_point_title), data);
                }
            }
        });
    }

    /**
     * Toggles the slide by the item's turnLeft flag rather than the view's offset, after any other
     * open row has been closed.
     */
    void bindContentClick(ViewHolder holder, final int position, final DASignFinalData data) {
        holder.setOnClickListener(R.id.rl_sign_content, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View sliderBar = holder.getView(R.id.ll_slider_bar);
                if (sliderBar != null) {
                    updateSlidingState(view, sliderBar, position, data);

                    if (data.isTurnLeft()) {
                        data.setTurnLeft(false);
                        slideClose(view, sliderBar, null);
                    } else {
                        data.setTurnLeft(true);
                        slideOpen(view, sliderBar);
                    }
                }
            }
        });
    }

    /**
     * Runs only when the tapped position differs from the tracked one; a second tap on the same
     * row leaves tracking unchanged and only toggles.
     */
    private void updateSlidingState(View view, View sliderBar, int position, DASignFinalData data) {
        // 关闭上次打开的序号
        if (slidingPosition != position) {
            if (slidingPosition >= 0 && slidingData != null) {
                if (slidingData.isTurnLeft()) {
                    slidingData.setTurnLeft(false);
                    if (slidingSliderBar != null && slidingRecordView != null) {
                        slideClose(slidingRecordView, slidingSliderBar, null);
                    }
                }
            }

            // 记录当前正在打开的序号
            slidingRecordView = view;
            slidingSliderBar = sliderBar;
            slidingPosition = position;
            slidingData = data;
        }
    }

    /**
     * Returns at once if the content is already shifted left. Otherwise the content moves to
     * -ITEM_HEIGHT_64 while the bar slides from its starting offset to 0, both over 300 ms;
     * hardware layers are used only during the animation and dropped in onAnimationEnd.
     */
    private void slideOpen(final View view, final View sliderBar) {
        float startX = view.getTranslationX();

        if (startX < 0) {
            return;
        }

        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        sliderBar.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        float startYBar = sliderBar.getTranslationX();
        float endX = -DailyAttendRecordCtrl.ITEM_HEIGHT_64;
        AnimatorSet exitAnim = new AnimatorSet();
        exitAnim.setDuration(300);
        exitAnim.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", startX, endX),
                ObjectAnimator.ofFloat(sliderBar, "translationX", startYBar, 0)
        );
        exitAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
                sliderBar.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        exitAnim.start();
    }

    /**
     * Does nothing when the content is not shifted left, and in that case the runnable is skipped
     * too. Otherwise the content returns to 0 and the bar moves out by its own width; the runnable
     * runs at animation end, before the layers are reset.
     */
    private void slideClose(final View view, final View sliderBar, final Runnable runnable) {
        float startX = view.getTranslationX();

        if (startX >= 0) {
            return;
        }

        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        sliderBar.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        float startY = sliderBar.getTranslationX();
        float endY = sliderBar.getWidth();
        AnimatorSet exitAnim = new AnimatorSet();
        exitAnim.setDuration(300);
        exitAnim.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", startX, 0),
                ObjectAnimator.ofFloat(sliderBar, "translationX", startY, endY)
        );
        exitAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (runnable != null) {
                    runnable.run();
                }
                view.setLayerType(View.LAYER_TYPE_NONE, null);
                sliderBar.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        exitAnim.start();
    }


}
