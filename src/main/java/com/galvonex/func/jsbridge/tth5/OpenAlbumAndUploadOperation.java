/*
 * Serves the openAlbumUpload bridge call. It reads an upload URL, a selection limit and a camera
 * flag from the request, asks for storage permissions and opens the media picker. When the picker
 * returns, it uploads each chosen file as a multipart POST on a worker thread and answers the page
 * with the list of returned URLs. dispose must run first, because it stores the fields and the
 * JsResponse that onActivityResult and the upload task read later. A reply is sent only for
 * REQ_SELECT_PHOTO results: an error when there is no data or no upload succeeded, otherwise
 * success JSON.
 */
package com.galvonex.func.jsbridge.tth5;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.model.CalendarPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.galvonex.common.util.FileUtils3;
import com.galvonex.common.util.ThreadPoolUtils;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.func.jsbridge.h5.present.bean.ResUploadImage;
import com.galvonex.log.Logger2;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.picker.builder.GalleryBuilder;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.permission.PermissionListener;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class OpenAlbumAndUploadOperation extends BaseOperation implements ActivityResultListener {
    public static final String OPERATION_NAME = "openAlbumUpload";
    /**
     * Listener of the latest checkPermission call; the asynchronous callbacks read this field, so
     * a second call before a result arrives sends that result to the newer listener.
     */
    private PermissionListener permissionListener;
    private JsResponse response;

    /**
     * Request code given to the picker and matched in onActivityResult; results with other codes
     * get no reply.
     */
    public final static int REQ_SELECT_PHOTO = 0x11;
    private String uploadUrl;
    private int maxSelectCount;
    private boolean isEnableCap;

    public OpenAlbumAndUploadOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void dispose(JsRequest jsRequest, JsResponse jsResponse) throws Exception {
        // The request stays pending through the permission prompt and picker; the answer is sent
        // later on the stored jsResponse.
        mResp.setPending(true);
        JSONObject jsonObject = jsRequest.getParams();
        // The org.json getters throw if a key is missing or has the wrong type, and dispose lets
        // that exception out before any permission prompt or picker opens.
        uploadUrl = jsonObject.getString("uploadUrl");
        maxSelectCount = jsonObject.getInt("maxCount");
        isEnableCap = jsonObject.getBoolean("showCamera");

        this.response = jsResponse;
        albumTask();
    }

    private void albumTask(){
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both outcomes open the picker, so a denied permission does not end the call; 1001 is
        // only the permission request code.
        checkPermission(1001, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                openAlbum();
            }
            @Override
            public void onFailed(int requestCode, List<String> grantPermissions) {
                openAlbum();
            }
        }, permissions);
    }

    private void openAlbum() {
        GalleryBuilder.from(mActivity).maxCount(maxSelectCount)
                .enableCapture(isEnableCap).showOrigin(true)
                .fromJs(true)
                .start(REQ_SELECT_PHOTO);
    }

    public void checkPermission(final int REQ, PermissionListener permissionListener, String... permissions) {
        this.permissionListener = permissionListener;
        // grantPermissions always holds every requested permission whatever the outcome, so
        // listeners cannot tell from it which were granted.
        final List<String> grantPermissions = new ArrayList<>();
        Collections.addAll(grantPermissions, permissions);
        // When hasPermissions reports them held, the listener runs synchronously before
        // checkPermission returns.
        if (ConfirmDialogUtils.hasPermissions(mActivity, permissions)) {
            permissionListener.onSucceed(REQ, grantPermissions);
        } else {
            // The host activity hands its permission result to CalendarPermissionModel, which
            // passes it on here by request code.
            CalendarPermissionModel.getInstance().request(mActivity, REQ, new CalendarPermissionModel.PermissionCallback() {
                @Override
                public void onSuccess() {
                    OpenAlbumAndUploadOperation.this.permissionListener.onSucceed(REQ, grantPermissions);
                }

                @Override
                public void onFail() {
                    OpenAlbumAndUploadOperation.this.permissionListener.onFailed(REQ, grantPermissions);
                }
            }, permissions);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker result with null data, such as a cancel, sends an error; other request codes
        // fall through, and the method always returns false.
        if (requestCode == REQ_SELECT_PHOTO && data != null) {
            @SuppressWarnings("unchecked")
            List<BMediaFile> mediaFiles = (List<BMediaFile>) ResourceUtils.cast(
                    data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));

            // 上传放到子线程做
            final List<String> resultArray = new ArrayList<>();
            // A new pool is made per result but gets one task; shutdown lets that task finish,
            // then the threads end, without blocking this thread.
            ExecutorService service = ThreadPoolUtils.newFixedThreadPool(20, "thread-%d");

            final ResUploadImage resUploadImage = new ResUploadImage();
            service.submit(new Runnable() {
                @Override
                public void run() {
                    // Files upload one after another on the single worker, which is also the only
                    // writer of resultArray. A failure on one file is logged and the loop goes on,
                    // so the reply holds only the URLs that came back non-empty.
                    for (BMediaFile mMediaFile : mediaFiles) {
                        try {
                            String imagePath = mMediaFile.getPath();
                            byte[] buffer = FileUtils3.readFileBytes(imagePath);
                            // The path with a checked extension only becomes the multipart
                            // filename in uploadImage; the bytes are read from the unchanged path.
                            String format = checkPhotoFormat(imagePath);

                            String imageUrl = uploadImage(uploadUrl, buffer, format);

                            if (TextUtils.isEmpty(imageUrl)) {
                                Logger2.error("upload image faild,cause by result is empty/null");
                            } else {
                                Logger2.debug("upload image succcess,result imageUrl is %s", imageUrl);
                                // The server's first response line is URL-decoded as UTF-8 before
                                // it goes to the page; a decoding error drops just that file.
                                String str = URLDecoder.decode(imageUrl, "utf-8");
                                resultArray.add(str);
                            }
                        } catch (Exception e) {
                            Logger2.error("upload image faild, cause by URLDecoder Exception", e.getMessage());
                        }
                    }
                    // An error is sent only when no file produced a URL; partial success is
                    // reported as success.
                    if (resultArray.size() <= 0) {
                        ADH5Result.sendErrorResultToH5(response);
                    } else {
                        // 上传成功
                        resUploadImage.setData(resultArray);
                        String json = JSON.toJSONString(resUploadImage);
                        ADH5Result.sendSuccessResultToH5(response, json);
                    }
                }
            });
            service.shutdown();
        } else if (requestCode == REQ_SELECT_PHOTO) {
            ADH5Result.sendErrorResultToH5(response);
        }
        return false;
    }

    private List<String> getMediaPaths(List<BMediaFile> mediaFiles) {
        List<String> paths = new ArrayList<>();
        for (BMediaFile file : mediaFiles) {
            paths.add(file.getPath());
        }
        return paths;
    }

    /**
     * Sends one multipart/form-data POST whose single part, named files[], carries imgData with a
     * filename taken from the last segment of imagePath. Returns the first response line, or an
     * empty string when the reply is empty or any step throws.
     */
    private String uploadImage(String strUrl, byte[] imgData, String imagePath) {
        Logger2.debug(("pic#uploadImage3 strUlr:%s"), strUrl);
        String result = "";
        List<String> ltPath = new ArrayList<>();
        ltPath.add(imagePath);
        HttpURLConnection conn = null;
        OutputStream out = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            String BOUNDARY = "---------7d4a6d158c9"; // 定义数据分隔线
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            conn.setRequestProperty("Charsert", "UTF-8");

            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // 上传图片信息
            out = new DataOutputStream(conn.getOutputStream());
            // 数据结束分隔线
            byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();

            // ltPath always holds the one path added above, so one part is written: the boundary
            // line, the disposition and type headers, a blank line, the bytes, then CRLF.
            int n = ltPath.size();
            for (int i = 0; i < n; i++) {
                String strPath = ltPath.get(i);
                File file = new File(strPath);
                String filename = file.getName();
                StringBuffer sb = new StringBuffer();
                sb.append("Content-Disposition: form-data;name=\"files[]\";filename=\"" + filename + "\"\r\n");
                sb.append("Content-Type:application/octet-stream\r\n\r\n");

                StringBuffer sbs = new StringBuffer();
                sbs.append("--" + BOUNDARY + "\r\n");
                sbs.append(sb.toString());
                // getBytes uses the default charset, UTF-8 on Android, so a non-ASCII filename is
                // sent as UTF-8 bytes.
                byte[] bs = sbs.toString().getBytes();
                out.write(bs);
                byte[] data = imgData;
                out.write(data);
                out.write("\r\n".getBytes());
            }
            // The closing boundary must follow the last part, and the stream is closed before
            // getInputStream so the whole body is sent before the reply is read.
            out.write(end_data);
            out.flush();
            out.close();
            // 得到服务器返回数据
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Only the first line is read; any further lines of the reply are ignored.
            String config = reader.readLine();
            if (config != null) {
                return config;
            }
        } catch (Exception e) {
            Logger2.debug(("pic#upload error:%s"), e.getMessage());
        } finally {
            // On the success path out is already closed; closing again here covers the paths where
            // writing threw.
            closeQuietly(out);
            closeQuietly(reader);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Null is skipped and an IOException from close is swallowed, so cleanup in finally never
     * replaces the returned result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Keeps the name if the text from its last dot matches one of the listed extensions
     * case-insensitively, else appends .jpg. Examples: a.HEIC stays a.HEIC, photo becomes
     * photo.jpg, p.webp becomes p.webp.jpg. The last dot is searched in the whole string, so
     * /x.y/photo finds it in the directory and becomes /x.y/photo.jpg.
     */
    public static String checkPhotoFormat(String strPhotoName) {
        String[] arrFmt = {".jpg", ".jpeg", ".png", ".gif", ".heic"};

        int nDotPos = strPhotoName.lastIndexOf(".");
        if (nDotPos == -1) { //没有扩展名，自动加上后缀.jpg
            return strPhotoName + ".jpg";
        }
        String lowerFmt = strPhotoName.substring(nDotPos, strPhotoName.length()).toLowerCase();
        // The bound 5 equals the length of arrFmt; adding an extension to the array also needs
        // this bound changed.
        for (int i = 0; i < 5; i++) {
            if (arrFmt[i].equals(lowerFmt)) {
                return strPhotoName;
            }
        }
        return strPhotoName + ".jpg";
    }
}
