/*
 * Lets a web page pick videos through the media picker and returns each video's path, duration,
 * size and thumbnail. handle registers the operation as an activity-result listener and starts the
 * gallery with request code 1. onActivityResult matches that code and builds the reply on an io
 * thread. It then sends the reply on the main thread through callbackSuccess, or calls onFail when
 * the user cancels. The listener is removed once any result for code 1 arrives. createThumbnail
 * supplies a thumbnail file when the media library has none.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video.VideoSelectData;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.alnedex.im.R;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.picker.builder.GalleryBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSelectOperation extends
        DataOperation<VideoSelectData, AppRequestArgs> implements ActivityResultListener {


    @Override
    protected void handle(final VideoSelectData videoSelectData, AppRequestArgs args) {

        // Registering before the picker starts lets the result for request code 1 reach
        // onActivityResult.
        request.addListener(this);
        // maxCount is clamped to 1..9: 0 or a negative value → 1, and 12 → 9. A count of 1
        // switches the picker to single selection.
        int maxCount = videoSelectData.maxCount;
        if (videoSelectData.maxCount <= 0) {
            maxCount = 1;
        } else if (videoSelectData.maxCount > 9) {
            maxCount = 9;
        }
        // start(1) sets the request code that onActivityResult compares against.
        GalleryBuilder.from(mActivity)
                .singleType(maxCount <= 1)
                .maxCount(maxCount)
                .showMode(2)
                .maxVideoDuration(videoSelectData.maxDuration)
                .minVideoDuration(videoSelectData.miniDuration)
                .fromJs(true)
                .start(1);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Other request codes are ignored, and true is still returned for them.
        if (requestCode == 1) {
            switch (resultCode) {
                // Other codes send no reply.
                case Activity.RESULT_OK:
                    // Thumbnail lookup, file-size reads and thumbnail writing touch storage, so
                    // the list is built on Schedulers.io(). observeOn moves only the delivery to
                    // the main thread.
                    Observable.create(new ObservableOnSubscribe<JSONObject>() {
                        @Override
                        public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                            // The extra is cast to a list of BMediaFile, and entries that are not
                            // VideoFile are skipped.
                            List<BMediaFile> bMediaFiles = ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                            JSONArray fileList = new JSONArray();
                            for (BMediaFile bMediaFile : bMediaFiles) {
                                if (bMediaFile instanceof VideoFile) {
                                    VideoFile videoFile = (VideoFile) bMediaFile;
                                    JSONObject params = new JSONObject();
                                    // A JSONException drops only this video's entry from the list.
                                    try {
                                        params.put("localId", videoFile.getPath());
                                        params.put("duration", videoFile.getDuration());
                                        params.put("size", FileUtils4.getFileSize(videoFile.getPath()));
                                        String thumbnailLocalId = ru.truba.touchgallery.util.VideoThumbnails.getThumbnailPath(mActivity, videoFile.getVideoThumbId());
                                        if (thumbnailLocalId == null) {
                                            // 媒体库中没有缩略图时，自动生成一个
                                            thumbnailLocalId = createThumbnail(videoFile.getPath());
                                        }
                                        // In org.json, put with a null value removes the key, so
                                        // thumbnailId is absent when both the lookup and
                                        // generation fail.
                                        params.put("thumbnailId", thumbnailLocalId);
                                        fileList.put(params);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }

                            JSONObject result = new JSONObject();
                            try {
                                result.put("videos", fileList);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // A single object {"videos":[...]} is emitted, with an empty array
                            // when no videos were picked.
                            e.onNext(result);
                            e.onComplete();

                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            sendResult((JSONObject) o);
                        }

                        public void sendResult(JSONObject result) throws Exception {

                            callbackSuccess(result);
                        }
                    });
                    break;
                case Activity.RESULT_CANCELED:
                    // A cancel is reported as a failure carrying the localized user-cancel
                    // message.
                    onFail(ResourceUtils.getStringById(R.string.user_cancel));
                    break;
                default:
            }
            // This runs for every result code under request code 1, and for RESULT_OK it runs
            // before the asynchronous reply is sent.
            request.removeListener(this);
        }

        return true;
    }

    /**
     * 从视频文件中获取缩略图(并保存到本地)
     *
     * @param videoPath 视频路径
     * @return 返回缩略图路径
     */
    private String createThumbnail(String videoPath) {
        // The JPEG goes beside the video, named by replacing every ".mp4" in the path with ".jpg",
        // or by appending ".jpg" when the path has no ".mp4". Quality is 90 of 100.
        Bitmap bmp = ImageFileUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        // createVideoThumbnail can return null, in which case nothing is written and null is
        // returned.
        if (bmp != null) {
            String path = videoPath.replace(".mp4", ".jpg");
            if (path.equals(videoPath)) {
                path = videoPath + ".jpg";
            }
            FileOutputStream fos = null;
            try {
                File file = new File(path);
                // FileOutputStream overwrites any existing file at this path.
                fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write returns null, so thumbnailId is left out of the reply.
                path = null;
            } finally {
                // The bitmap is recycled on every path. The path is returned only when writing it
                // succeeded.
                bmp.recycle();
            }
            return path;
        }
        return null;
    }

}
