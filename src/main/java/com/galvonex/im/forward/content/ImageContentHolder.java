/*
 * Shows the image of a forwarded message in the forward dialog, sized to fit a 160dp by 150dp box.
 * showItems looks only at the first message: a type 4 message is read from its local file, and any
 * other type from a server file id in its JSON param. Both paths show a placeholder instead of the
 * image when pictures are not allowed, and check that permission again on tap before opening a
 * preview. loadImage does the sizing and the actual load for either source.
 */
package com.galvonex.im.forward.content;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.alnedex.im.R;
import com.galvonex.im.forward.contract.ForwardActionListener;
import com.galvonex.im.forward.contract.ForwardContentView;
import com.galvonex.ui.activity.SinglePicturePreviewActivity;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.ImageInfo;

public class ImageContentHolder implements ForwardContentView {
    /**
     * Set by bindView; showItems and loadImage both use it, so bindView must run first.
     */
    private ImageView imageView;
    @Override
    public void bindView(Context context, FrameLayout parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.forward_image_content, parent, true);
        imageView = (ImageView) view.findViewById(R.id.forward_image_item);
    }

    @Override
    public void showItems(List<SendMessageItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        final SendMessageItem message = items.get(0);
        // 4: local image message
        if (message.msgType != 4 && TextUtils.isEmpty(message.param)) {
            return;
        }
        try {

            if (message.msgType == 4) {
                if (TextUtils.isEmpty(message.localPath)) {
                    return;
                } else {
                    if (UpmPermissions.isPictureAllowedLegacy()) {
                        // Decoding with inJustDecodeBounds reads only the width and height, not
                        // the pixels, so the box can be sized without loading the bitmap. If
                        // decoding fails both values are -1, and no resize happens.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(message.localPath, options);
                        loadImage(options.outWidth, options.outHeight, null, new File(message.localPath));
                    } else {
                        imageView.setImageResource(R.drawable.no_perm_pic);
                    }
                    // The listener is set even without permission, so a tap can explain the
                    // refusal with a toast.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!UpmPermissions.isPictureAllowedLegacy()) {
                                SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.fm_file_no_read_perm);
                                return;
                            }
                            SinglePicturePreviewActivity.startPreview(imageView.getContext(), message.localPath);
                        }
                    });
                    return;
                }
            } else { // 新的格式的图片，param里面有picWidth
                // A malformed param throws JSONException, which is only logged and leaves the view
                // unchanged.
                JSONObject eiInfo = new JSONObject(message.param);
                final String fileId = eiInfo.optString("file_id");
                if (TextUtils.isEmpty(fileId)) {
                    return;
                } else {
                    if (UpmPermissions.isPictureAllowedLegacy()) {
                        int width = eiInfo.optInt("picWidth");
                        int height = eiInfo.optInt("picHeight");
                        if (width == 0 && height == 0) {// 都为0时，尺寸在width和height字段
                            width = eiInfo.optInt("width");
                            height = eiInfo.optInt("height");
                        }
                        final String url = YzjRemoteUrlAssembler.getFileUrl(fileId,
                                "w280");

                        if (width == 0 || height == 0) { // 数据错误，预加载一下，计算大小
                            // Measuring is asynchronous; loadImage runs from the callback with the
                            // measured window size and the same URL.
                            ImageLoader.measureImage(imageView.getContext(), url, new ImageLoader.OnMeasureListener() {
                                @Override
                                public void onMeasureDone(int winWidth, int winHeight, int finalWidth, int finalHeight) {
                                    loadImage(winWidth, winHeight, url, null);
                                }
                            });
                        } else {
                            loadImage(width, height, url, null);
                        }
                    } else {
                        imageView.setImageResource(R.drawable.no_perm_pic);
                    }

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!UpmPermissions.isPictureAllowedLegacy()) {
                                SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.fm_file_no_read_perm);
                                return;
                            }
                            ArrayList<ImageInfo> images = new ArrayList<>();
                            ImageInfo image = new ImageInfo();
                            // The viewer gets one server-side image identified by the file id,
                            // opened at index 0.
                            image.fromServer = 1;
                            image.idOnServer = fileId;
                            images.add(image);
                            MultiImagesFrameActivity.startFromContext(imageView.getContext(), (String) null, images, 0);

                        }
                    });
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Landscape images take the full maximum width and scale the height; portrait images take the
     * full maximum height and scale the width; equal sides leave the layout params as they are.
     * For example, 1200x800 with a 480 px maximum width gives a height of 800 * 480 / 1200 = 320,
     * and 600x900 with a 450 px maximum height gives a width of 600 * 450 / 900 = 300.
     */
    private void loadImage(int width, int height, String url, File file) {
        final int maxWidth = CommonUtils.dip2px(MelvenixApplication.getContext(), 160);
        final int maxHeight = CommonUtils.dip2px(MelvenixApplication.getContext(), 150);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (width > height) {
            layoutParams.width = maxWidth;
            layoutParams.height = height * layoutParams.width / width;
            imageView.setLayoutParams(layoutParams);
        } else if (width < height) {
            layoutParams.height = maxHeight;
            layoutParams.width = width * layoutParams.height / height;
            imageView.setLayoutParams(layoutParams);
        }

        // A local file takes precedence over the URL, and both loads use image_default_pic as the
        // placeholder.
        if (file != null) {
            ImageLoader.loadFileFade(MelvenixApplication.getContext(),
                    file, R.drawable.image_default_pic, imageView);
        } else {
            ImageLoader.loadImage(MelvenixApplication.getContext(), url, imageView, R.drawable.image_default_pic);
        }
    }

    @Override
    public void setGroupInfo(boolean isSupport, String groupName) {

    }

    @Override
    public void setListener(ForwardActionListener listener) {
    }
}
