/*
 * Implements hold-to-view for traceless messages. Pressing a bubble starts a 1000 ms hold timer,
 * and when it fires `loadTraceless` fetches the message content with a `MessageInfoRequest`.
 * `showTraceless` then fills the activity's `message_traceless` overlay with either styled text or
 * a zoomable image. Releasing after the hold completed cancels the request, dismisses the loading
 * dialog and calls `hideTraceless`; releasing earlier only cancels the timer. `lastPressTime` and
 * `requestId` are the state shared between touch handling and loading. The timers are kept as view
 * tags so later events find the same instances.
 */
package com.galvonex.im.chat.adapter.actions;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.integration.GlideCacheUtils;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.CountDownHelper;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ViewAnimHelper;
import com.dornemex.eas.eclite.message.FileMsgResponse;
import com.dornemex.eas.eclite.message.MessageInfoRequest;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.alnedex.im.R;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.EmojiAliasTable;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

public class TracelessMsgListener {
    public interface TracelessMsgCallback{
        boolean onTouch(View v, MotionEvent event, final TracelessMsgEntity msgEntity);
    }

    /**
     * These scales are multiples of the fit-to-width scale. `onReady` converts them to image
     * scales by multiplying by view width over source width.
     */
    private final float MAX_SCALE = 4f;
    private final float MIN_SCALE = 0.5f;
    private final float defaultScale = 1.0f;
    private final float doubleTapScale = 2.0f;

    /**
     * Set on press and reset to 0 when the hold timer finishes. On release, 0 means the content
     * load already started and the overlay must be closed.
     */
    private long lastPressTime = 0;

    /**
     * Id of the in-flight fetch, or -1 before the first one. It lets a new load or a release
     * cancel the previous task.
     */
    private int requestId = -1;

    /**
     * Supplies the activity used for dialogs and view lookup, the groupId for the request, and the
     * fragment notified after closing.
     */
    private ChatAdapterHost chatContext;
    public TracelessMsgListener(ChatAdapterHost chatContext){
        this.chatContext = chatContext;
    }

    /**
     * Always returns true, so the bubble consumes the whole gesture and receives the matching UP
     * or CANCEL.
     */
    public TracelessMsgCallback touchCallback = new TracelessMsgCallback() {
        @Override
        public boolean onTouch(final View v, MotionEvent event, final TracelessMsgEntity msgEntity) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundResource(msgEntity.isLeftShow() ? R.drawable.message_bg_traceless_left_press : R.drawable.message_bg_traceless_right_press);
                    ActivityUtils.hideSoftKeyboard(chatContext.mActivity);
                    lastPressTime = System.currentTimeMillis();
                    // For status 3 or 5 no hold timer starts. Pressing then only changes the
                    // background and hides the keyboard.
                    if (msgEntity.status != 3 && msgEntity.status != 5) {
                        // The timer is stored as a tag on the bubble so the release case below can
                        // find and cancel the same instance. It is reused across presses.
                        CountDownHelper countDownHelper = (CountDownHelper) v.getTag(R.id.traceless_item_touch);
                        if (countDownHelper == null) {
                            countDownHelper = new CountDownHelper();
                            v.setTag(R.id.traceless_item_touch, countDownHelper);
                        }
                        countDownHelper.startCountDown(1000, new CountDownHelper.CountDownListener() {
                            @Override
                            public void onTick2(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish2() {
                                lastPressTime = 0;
                                if (v.getParent() != null) {
                                    // Stops the parent list from stealing the gesture while the
                                    // content is held open. The release case turns this off again.
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                }
                                loadTraceless(v, msgEntity);
                            }
                        });
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // CANCEL is handled like UP, so a scroll that takes the gesture away also ends
                    // the viewing.
                    CountDownHelper countDownHelper = (CountDownHelper) v.getTag(R.id.traceless_item_touch);
                    if (countDownHelper != null) {
                        countDownHelper.cancelTimer();
                    }

                    v.setBackgroundResource(!msgEntity.isLeftShow() ? R.drawable.message_bg_traceless_right_normal : R.drawable.message_bg_traceless_left_normal);
                    if (v.getParent() != null) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // Example: release at 600 ms leaves `lastPressTime` non-zero, so only the
                    // timer stops. Release after 1000 ms finds 0, so the pending request is
                    // cancelled, the loading dialog dismissed and the overlay hidden.
                    if (lastPressTime == 0) {
                        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(requestId, true);
                        LoadingDialogHelper.getInstance().dismissLoading();
                        hideTraceless(v, msgEntity);
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Shows a loading dialog, then runs the fetch through `AsyncTaskHelper`. The outcome goes to
     * `showTraceless` on success, or to a toast on failure.
     */
    private void loadTraceless(final View v, final RecMessageItem msg) {
        if (msg == null) return;
        LoadingDialogHelper.getInstance().showLoading(
                chatContext.mActivity, chatContext.mActivity.getString(R.string.loading_traceless_msg_im));
        // Cancels any earlier fetch first, so at most one request is tracked by `requestId`.
        AsyncTaskHelper.getInstance().getTaskManager()
                .cancelTask(this.requestId, true);
        // `run` stores the response in the callback's own `fileMsgResponse` field. `handleSuccess`
        // later reads that same field, so both must go through this one callback object.
        this.requestId = AsyncTaskHelper.execute(msg, new AsyncTaskHelper.AsyncCallback() {
            FileMsgResponse fileMsgResponse = null;

            @Override
            public void onError(Object param, AbsException dataParam) {
                onErrorItem((RecMessageItem) param, dataParam);
            }

            @Override
            public void run(Object param) throws AbsException {
                requestFile((RecMessageItem) param);
            }

            @Override
            public void success(Object param) {
                handleSuccess((RecMessageItem) param);
            }

            public void handleSuccess(RecMessageItem item) {
                LoadingDialogHelper.getInstance().dismissLoading();
                // A response that is not ok shows the server's error text, or the generic failure
                // string when that text is empty.
                if (this.fileMsgResponse.isOk()) {
                    showTraceless(v, msg, this.fileMsgResponse.fileMsg);
                } else {
                    String error = this.fileMsgResponse.getError();
                    if (TextUtils.isEmpty(error)) {
                        error = chatContext.mActivity.getString(R.string.loading_traceless_failed_im);
                    }
                    SafeToast.showShortToast(chatContext.mActivity, error);
                }
            }

            public void requestFile(RecMessageItem msg) throws AbsException {
                MessageInfoRequest request = new MessageInfoRequest();
                // The message is identified by the adapter's current groupId plus the message's
                // msgId.
                request.groupId = chatContext.adapterData.groupId;
                request.msgId = msg.msgId;
                this.fileMsgResponse = new FileMsgResponse();
                NetClient.send(request, this.fileMsgResponse);
            }

            public void onErrorItem(RecMessageItem msg, AbsException data) {
                LoadingDialogHelper.getInstance().dismissLoading();
                SafeToast.showShortToast(chatContext.mActivity, chatContext.mActivity.getString(R.string.loading_traceless_failed_im));
            }
        });
    }

    /**
     * If the layout has no `message_traceless` view, nothing is shown and the countdown never
     * starts.
     */
    private void showTraceless(final View v, final RecMessageItem msg, final FileMsgEntity fileMsg) {
        View viewTraceless = chatContext.mActivity.findViewById(R.id.message_traceless);
        if (viewTraceless == null) return;
        final SubsamplingScaleImageView photoView = viewTraceless.findViewById(R.id.message_traceless_photo);
        photoView.setMinimumScaleType(3);
        photoView.setDoubleTapZoomStyle(1);

        photoView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                int sw = photoView.getSWidth();
                int sh = photoView.getSHeight();
                int vw = photoView.getWidth();
                int vh = photoView.getHeight();
                PointF center = photoView.getCenter();

                // Example: source width 2000 and view width 1000 give a base scale of 0.5 (image
                // fits the width, anchored at top-left). The same values give double-tap 1.0, max
                // 2.0 and min 0.25.
                photoView.setScaleAndCenter(vw * defaultScale / sw, new PointF(0, 0));
                // A double tap zooms in to doubleTapScale; one on the zoomed image goes back out.
                photoView.setDoubleTapZoomScale(vw * doubleTapScale / sw);
                photoView.setMaxScale(vw * MAX_SCALE / sw);
                photoView.setMinScale(vw * MIN_SCALE / sw);
            }
        });

        TextView content = (TextView)viewTraceless.findViewById(R.id.message_traceless_content);
        View viewContent = viewTraceless.findViewById(R.id.message_traceless_content_parent);

        // One-time hint: the flag defaults to true and is reset on first display, so the popup
        // appears once and hides after 1000 ms.
        if (com.melvenix.android.data.prefs.AppPrefs.getFlagDefaultTrue("chat_popup_traceless")) {
            com.melvenix.android.data.prefs.AppPrefs.resetFlag("chat_popup_traceless");
            final View viewPopup = viewTraceless.findViewById(R.id.message_traceless_popup);
            viewPopup.setVisibility(View.VISIBLE);
            viewPopup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPopup.setVisibility(View.GONE);
                }
            }, 1000);
        }

        final TextView time = viewTraceless.findViewById(R.id.message_traceless_time);
        final TextView tips = viewTraceless.findViewById(R.id.message_traceless_tips);
        // Only when `isLeftShow` is true does the content get a visible timer and auto-close.
        // Otherwise it stays until the finger lifts.
        if (msg.isLeftShow()) {
            time.setVisibility(View.VISIBLE);
            tips.setVisibility(View.VISIBLE);
            time.setText(fileMsg.effectiveDuration + "s");

            // This timer lives on the overlay's tag, separate from the bubble's hold timer, so
            // `hideTraceless` can cancel it.
            CountDownHelper countDownHelper = (CountDownHelper) viewTraceless.getTag();
            if (countDownHelper == null) {
                countDownHelper = new CountDownHelper();
                viewTraceless.setTag(countDownHelper);
            }
            // `effectiveDuration` is in seconds, so it is multiplied by 1000 for the millisecond
            // countdown. Expiry calls `hideTraceless` just as a release would.
            countDownHelper.startCountDown(fileMsg.effectiveDuration * 1000, new CountDownHelper.CountDownListener() {
                @Override
                public void onTick2(long millisUntilFinished) {
                    time.setText((millisUntilFinished) + "s");
                }

                @Override
                public void onFinish2() {
                    hideTraceless(v, msg);
                }
            });
        } else {
            time.setVisibility(View.GONE);
            tips.setVisibility(View.GONE);
        }

        // 2: text content; 4 / 8: picture content
        if (fileMsg.msgType == 2) {
            // Text mode: light background, photo hidden, emoji aliases expanded, then highlighted
            // into the content view.
            viewTraceless.setBackgroundColor(chatContext.mActivity.getResources().getColor(R.color.fc6));
            viewContent.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            SpannableString spannableString = EmojiAliasTable.buildEmojiText(chatContext.mActivity, fileMsg.content);
            ActivityUtils.highlightText(chatContext.mActivity, content, spannableString, ActivityUtils.timeFormat, null, R.color.fc8);
        } else if (fileMsg.msgType == 8 || fileMsg.msgType == 4) {
            viewTraceless.setBackgroundColor(chatContext.mActivity.getResources().getColor(R.color.black));
            viewContent.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            final String url = YzjRemoteUrlAssembler.assembleUrl(fileMsg.fileId, "big");
            ImageLoader.loadBitmapWithProgress(chatContext.mActivity, url, R.drawable.no_photo,
                    new ImageLoader.NoOpBitmapProgressListener() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                            // The bitmap is only a trigger: the image is decoded again from
                            // Glide's cache file by the scale view. Tiling is off for "gif" files,
                            // and a missing cache file shows the placeholder.
                            if (GlideCacheUtils.getCacheFile(chatContext.mActivity, url) != null) {
                                ImageSource source = ImageSource.uri(GlideCacheUtils.getCacheFile(chatContext.mActivity, url)
                                        .getAbsolutePath());
                                photoView.setImage(source.tiling(!TextUtils.equals(fileMsg.ext, "gif")));
                            } else {
                                photoView.setImage(ImageSource.resource(R.drawable.no_photo));
                            }
                        }
                    });
        }
        // The overlay is made visible only after its content and mode are set.
        viewTraceless.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early if the overlay is missing or already hidden. A release and a countdown expiry
     * therefore close it only once.
     */
    private void hideTraceless(final View v, final RecMessageItem msg) {
        View viewTraceless = chatContext.mActivity.findViewById(R.id.message_traceless);
        if (viewTraceless == null) return;
        if (viewTraceless.getVisibility() != View.VISIBLE) return;
        viewTraceless.setVisibility(View.GONE);
        SubsamplingScaleImageView photoView = viewTraceless.findViewById(R.id.message_traceless_photo);
        // Replaces the image so the viewed content is no longer held by the photo view.
        photoView.setImage(ImageSource.resource(R.color.black));

        // Cancels the overlay countdown so it cannot fire another hide later.
        CountDownHelper countDownHelper = (CountDownHelper) viewTraceless.getTag();
        if (countDownHelper != null) {
            countDownHelper.cancelTimer();
        }

        // When `isLeftShow` is true, the bubble is disabled. After 500 ms it is slid right by its
        // own width, then re-enabled, and in `ChatActivity` the fragment is told the message was
        // closed.
        if (msg.isLeftShow()) {
            v.setEnabled(false);
            viewTraceless.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewAnimHelper.animateView(v, 0, v.getWidth(), 0, 0, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            v.setEnabled(true);
                            if (chatContext.mActivity instanceof ChatActivity) {
                                chatContext.chatFragment.onTracelessClosed(msg);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }, 500);
        }
    }
}
