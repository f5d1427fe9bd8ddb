/*
 * Handles taps on video messages in a chat list. A video that is already cached opens straight in
 * the player. Otherwise it is downloaded through NetManager while a circular progress view tracks
 * the transfer, and a second tap on the same downloading video cancels it. Only one download is
 * tracked at a time, through currentRequestId and the progress view and status image bound to it.
 * Download callbacks go through dispatchAsync so their view changes run on the main thread, and
 * they check that the host activity is still alive first.
 */
package com.galvonex.im.chat.adapter.actions;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.camera.business.request.VideoDownloadRequest;
import com.galvonex.camera.capture.CaptureFileUtils;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.AbsDownloadFileRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class VideoDownloadHandler {
    /**
     * "-1" means no download is in flight, and cancelDownload skips the network cancel while this
     * value is held.
     */
    private String currentRequestId = "-1";
    private ImageView statusImage;
    private ChatAdapterHost host;
    private CircleProgressView progressView;

    public VideoDownloadHandler(ChatAdapterHost host) {
        this.host = host;
    }

    /**
     * Cancels the tracked request and puts its row back to the idle look, with the progress hidden
     * and the status icon shown. It then drops both view references so a later call does not touch
     * those views again. The id itself is left as is; the click path overwrites it when it
     * enqueues the next request.
     */
    void cancelDownload() {
        if (!"-1".equals(currentRequestId)) {
            NetManager.getInstance().cancel(currentRequestId);
            if (isHostAlive()) {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                    progressView = null;
                }
                if (statusImage != null) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage = null;
                }
            }
        }
    }

    public interface VideoClickListener {
        void onVideoClick(VideoMsgEntity msg, CircleProgressView progressView, ImageView statusImage, String publicId, int position);
    }

    /**
     * A single shared listener instance, so the tracking fields above are common to every row that
     * uses it.
     */
    public VideoClickListener videoClickListener = new VideoClickListener() {
        @Override
        public void onVideoClick(final VideoMsgEntity msg, final CircleProgressView progressView, final ImageView statusImage, final String publicId, final int position) {
            final KdFileInfo fileInfo = new KdFileInfo();
            fileInfo.setFileId(msg.fileId);
            fileInfo.setFileName(msg.name);
            fileInfo.setFileExt(msg.ext);
            // The size string becomes the file length, so "1048576" gives 1048576L. An unparseable
            // size leaves the length unset, and an empty size gives 0.
            if (!TextUtils.isEmpty(msg.size)) {
                try {
                    fileInfo.setFileLength(Long.parseLong(msg.size));
                } catch (Exception e) {
                    // do nothing
                }
            } else {
                fileInfo.setFileLength(0L);
            }
            // A null or empty path, or a path whose file no longer exists, sends the tap down the
            // download branch.
            String filePath = CaptureFileUtils.getExistingCachedFile(fileInfo);
            if (CommonUtils.isEmptyOrNull(filePath) || !new File(filePath).exists()) {
                // Clicking the video that is currently downloading cancels its download
                if (VideoDownloadHandler.this.progressView != null && VideoDownloadHandler.this.progressView.getTag() != null
                        && TextUtils.equals((String) VideoDownloadHandler.this.progressView.getTag(), msg.fileId)) {
                    // The tracked progress view's tag holds the fileId being downloaded, so a
                    // match means this tap is on that same message. The clicked row's views take
                    // over tracking, and the cleared tag and "-1" id return everything to idle.
                    VideoDownloadHandler.this.progressView = progressView;
                    VideoDownloadHandler.this.progressView.setTag(null);
                    progressView.setVisibility(View.GONE);

                    VideoDownloadHandler.this.statusImage = statusImage;
                    VideoDownloadHandler.this.statusImage.setVisibility(View.VISIBLE);

                    NetManager.getInstance().cancel(currentRequestId);
                    currentRequestId = "-1";
                    return;
                }

                // Any other download in flight is cancelled before this one starts, which keeps at
                // most one request tracked.
                cancelDownload();
                boolean isNetConnected = ConnectivityUtils.isConnected();
                if (!isNetConnected) {
                    // Without a connection only a toast is shown, and no views or tracking fields
                    // are changed.
                    SafeToast.showShortToast(host.mActivity, R.string.ext_495);
                    return;
                }
                VideoDownloadHandler.this.progressView = progressView;
                // The tag marks this progress view as owning the download of msg.fileId, which the
                // same-video check above compares against.
                VideoDownloadHandler.this.progressView.setTag(msg.fileId);
                VideoDownloadHandler.this.statusImage = statusImage;

                VideoDownloadRequest request = new VideoDownloadRequest(fileInfo, new AbsDownloadFileRequest.DownloadCallback() {
                    @Override
                    public void onSuccess3(final String filePath) {
                        dispatchAsync(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // The downloaded file is moved to its final cached location before
                                // the player is opened with fileInfo.
                                CaptureFileUtils.moveToFinalPath(fileInfo);

                                if (isHostAlive()) {
                                    progressView.setVisibility(View.GONE);
                                    statusImage.setVisibility(View.VISIBLE);
                                    // The player opens only if the row position is still within
                                    // the host's range.
                                    if (host != null && host.isInRange(position)) {
                                        CompleteVideoActivity.startWithInfo(host.mActivity, fileInfo, msg.msgLen + "", msg.size, publicId);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        dispatchAsync(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // Clearing the tag means a later tap on this message starts a
                                // fresh download instead of counting as a cancel. This runs even
                                // when the host is gone.
                                progressView.setTag(null);
                                if (isHostAlive()) {
                                    progressView.setVisibility(View.GONE);
                                    statusImage.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(final int progress) {
                        dispatchAsync(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                if (isHostAlive()) {
                                    // The first progress update swaps the status icon for the
                                    // progress view, and later updates only set the value.
                                    if (progressView.getVisibility() == View.GONE) {
                                        progressView.setVisibility(View.VISIBLE);
                                        statusImage.setVisibility(View.GONE);
                                    }
                                    progressView.setProgress(progress);
                                }
                            }
                        });
                    }
                });

                // The id returned by enqueue is kept so a repeat tap or cancelDownload can cancel
                // this request.
                currentRequestId = NetManager.getInstance().enqueue(request);
            } else {
                // The cached file exists, so the player opens at once, with the duration passed as
                // a string.
                CompleteVideoActivity.startWithInfo(host.mActivity, fileInfo, msg.msgLen + "", msg.size, publicId);
            }
        }
    };

    private boolean isHostAlive() {
        return host != null && host.mActivity != null && !host.mActivity.isFinishing();
    }

    /**
     * Emits one item on the io scheduler and delivers it on the Android main thread. The consumer
     * therefore runs once on the UI thread, whatever thread the download callback fired on.
     */
    private void dispatchAsync(Consumer consumer) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }
}
