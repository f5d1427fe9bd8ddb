/*
 * Opens a multi-image viewer from a bridge call. It accepts either an images array of objects or,
 * when that is missing or empty, a plain urls array of strings. Each entry becomes a Picture with
 * its URLs and content type, and current picks the starting index by matching thumbnail URLs. Both
 * paths fill the same Bundle keys and start MultiImagesFrameActivity, and parameter errors reply
 * with code 1 and a resource message.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.StorageFileUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.web.hybrid.LocalResourceLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.Picture;

/***
 * 批量预览图片
 */
public class PreviewImagesOperation extends AppAwareOperation {

    PreviewImagesOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);

        resp.setPending(true);
        JSONObject params = req.getParams();
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendNow();
            return;
        }

        ArrayList<Picture> pictures = new ArrayList<>();
        String currentImage = "";

        String appId = getAppId();
        JSONArray images = params.optJSONArray("images");
        // The images format wins whenever it is a non-empty array; an absent, non-array or empty
        // value falls through to the urls format below.
        if (params.has("images") && images != null && images.length() > 0) {
            int position = 0;
            Bundle bundle = new Bundle();
            // extra_ori_btn is set only on this path, where an item can carry a separate original
            // URL.
            bundle.putBoolean("extra_ori_btn", true);
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.optJSONObject(i);
                // Non-object entries are skipped, so indexes in pictures can differ from indexes
                // in images.
                if (image != null) {
                    Picture picture = new Picture();
                    // Both URLs go through LocalResourceLoader with this app's id, so the viewer
                    // gets resolved addresses rather than the raw strings from the page.
                    picture.thumbnail_pic = LocalResourceLoader.getInstance().
                            resolveImageUrl(image.optString("url"), appId);
                    picture.original_pic = LocalResourceLoader.getInstance().
                            resolveImageUrl(image.optString("orignialUrl"), appId);
                    picture.size_pic = image.optInt("size");
                    // The extension comes from the original URL, or from the thumbnail when the
                    // original resolves to empty; jpg and png both map to image/jpg, gif maps to
                    // image/gif, and anything else gets an empty type.
                    String picext = StorageFileUtils
                            .getFileExtension(TextUtils.isEmpty(picture.original_pic)
                                    ? picture.thumbnail_pic : picture.original_pic);
                    if ("jpg".equals(picext) || "png".equals(picext)) {
                        picture.contentType = "image/jpg";
                    } else if ("gif".equals(picext)) {
                        picture.contentType = "image/gif";
                    } else {
                        picture.contentType = "";
                    }
                    pictures.add(picture);
                }

            }
            // current is resolved the same way as the thumbnails so the comparison below matches
            // like with like; a null result fails with analyse_error.
            currentImage = LocalResourceLoader.getInstance().
                    resolveImageUrl(params.optString("current"), appId);
            if (currentImage == null) {
                resp.setSuccess(false);
                resp.setError(ResourceUtils.getString(R.string.analyse_error));
                resp.setErrorCode(1);
                resp.sendNow();
                return;
            }

            // The first picture whose thumbnail equals current sets the start position, and no
            // match leaves it at 0: for images [{url:a},{url:b}] with current b, position is 1.
            for (int i = 0; i < pictures.size(); i++) {
                if (currentImage.equals(pictures.get(i).thumbnail_pic)) {
                    position = i;
                    break;
                }
            }

            boolean showIndex = params.optBoolean("showIndex", true);
            boolean isReadOnly = params.optBoolean("isReadOnly", false);
            bundle.putInt("click_positon", position);
            bundle.putSerializable("pictures", pictures);
            bundle.putBoolean("extra_buttons", true);
            bundle.putBoolean("extra_index", showIndex);
            bundle.putBoolean("extra_from_js_bridge", true);
            bundle.putBoolean("extra_read_only", isReadOnly);
            ActivityIntentTools.gotoActivity(mActivity, MultiImagesFrameActivity.class, bundle);
            return;
        }

        // Past this point the images array was absent or empty, so urls is required and must be a
        // non-empty array, with a separate message for each failure.
        if (!params.has("urls")) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.analyse_error_without_urls));
            resp.setErrorCode(1);
            resp.sendNow();
            return;
        }
        JSONArray urls = params.optJSONArray("urls");
        if (urls == null || (urls != null && urls.length() == 0)) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.analyse_error_urls_format_error));
            resp.setErrorCode(1);
            resp.sendNow();
            return;
        }
        // On this path current and the urls are used as given, without LocalResourceLoader
        // resolution, and a missing current defaults to an empty string.
        currentImage = params.optString("current", "");
        if (currentImage == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.analyse_error));
            resp.setErrorCode(1);
            resp.sendNow();
            return;
        }

        for (int i = 0; i < urls.length(); i++) {
            // Empty strings are skipped; each remaining URL serves as both original and thumbnail,
            // and its extension picks the content type by the same rule as above.
            if (!TextUtils.isEmpty(urls.optString(i))) {
                String url = urls.optString(i);
                Picture picture = new Picture();
                picture.original_pic = url;
                picture.thumbnail_pic = url;
                String picext = StorageFileUtils.getFileExtension(url);
                if (picext.equals("jpg") || picext.equals("png")) {
                    picture.contentType = "image/jpg";
                } else if (picext.equals("gif")) {
                    picture.contentType = "image/gif";
                } else {
                    picture.contentType = "";
                }
                pictures.add(picture);
            }
        }

        int position = 0;
        // Positions index the filtered list: for urls ["", "x.png"] with current x.png, pictures
        // holds one entry and position is 0.
        for (int i = 0; i < pictures.size(); i++) {
            if (currentImage.equals(pictures.get(i).thumbnail_pic)) {
                position = i;
                break;
            }
        }

        boolean showIndex = params.optBoolean("showIndex", true);
        boolean isReadOnly = params.optBoolean("isReadOnly", false);
        // These are the same extras as on the images path, except extra_ori_btn, which is not set
        // here.
        Bundle bundle = new Bundle();
        bundle.putInt("click_positon", position);
        bundle.putSerializable("pictures", pictures);
        bundle.putBoolean("extra_buttons", true);
        bundle.putBoolean("extra_index", showIndex);
        bundle.putBoolean("extra_from_js_bridge", true);
        bundle.putBoolean("extra_read_only", isReadOnly);
        ActivityIntentTools.gotoActivity(mActivity, MultiImagesFrameActivity.class, bundle);
    }
}
