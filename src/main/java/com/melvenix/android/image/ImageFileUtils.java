/*
 * Turns local images, views and message keys into bitmaps, saved JPEG files and image request
 * URLs. The URL helpers such as getPublicImageUrl and getWebViewImageUrl go through buildImageUrl,
 * which picks an output folder and prefix and hands off to buildImageUrlFromSource. That method
 * samples and scales the local file and writes a cached JPEG copy whose path becomes the result.
 * Other methods decode with sampling, crop, rotate by the EXIF orientation, compress to a size
 * budget, save to storage, capture views and web views, and build chat image URLs. cropCenter,
 * compressToBytes and saveBitmap (with recycle set) recycle the bitmap passed in, so callers must
 * use only what these return.
 */
package com.melvenix.android.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.util.ImageSizeUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.BridgeWebView;
import com.tencent.smtt.sdk.WebView;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.log.Logger2;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理Utility
 */
public class ImageFileUtils extends ImageSizeUtils {

    /**
     * Cuts a width x height rectangle from the middle of source, e.g. a 400x300 source cropped to
     * 300x300 starts at x (400-300)/2 = 50, y 0. When either side of source is smaller than
     * requested, or it is already that size, source itself comes back untouched.
     */
    public static Bitmap cropCenter(Bitmap source, int width, int height) {
        if (source == null) {
            return null;
        }
        int srcWid = source.getWidth();
        int srcHei = source.getHeight();
        if (srcWid < width || srcHei < height || (srcWid == width && srcHei == height)) {
            return source;
        }
        Bitmap snew = Bitmap.createBitmap(source, (srcWid - width) / 2, (srcHei - height) / 2, width, height);
        // From here on only the returned crop is valid, because the caller's source bitmap is
        // freed.
        source.recycle();
        return snew;
    }

    /**
     * 获取公共网络图片地址并带大小参数
     *
     * @param imageKey 图片E动key
     */
    public static String getPublicImageUrl(String imageKey, int[] size) {
        // Wi-Fi allows a 1080 px maximum width, other connections 720. size, when non-null with
        // two slots, receives the saved copy's width and height.
        return buildImageUrl(ConnectivityUtils.isWifiConnected() ? 1080 : 720, imageKey, false, null, size);
    }

    public static String getDefaultImageUrl(String imageKey) {
        int w = ConnectivityUtils.isWifiConnected() ? 1080 : 720;
        return buildImageUrl(w, imageKey, false, null, null);
    }

    /** The avatar-sized (spec 180) variant of a photo url; an empty url stays as it is. */
    public static String getThumbUrl(String url) {
        return ImageSizeUtils.adjustImageSize(url);
    }

    /**
     * These three aliases give exactly what getThumbUrl gives.
     */
    public static String convertPhotoUrl(String url) {
        return getThumbUrl(url);
    }

    public static String fixImageUrl(String url) {
        return getThumbUrl(url);
    }

    public static String resolveUrl(String url) {
        return getThumbUrl(url);
    }

    /**
     * The full-size photo: the url without its spec parameter, e.g. "a.png?x=1&spec=180" gives
     * "a.png?x=1".
     */
    public static String getOriginalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The separator before spec is kept and the one after it dropped, so "a.png?spec=180&x=1"
        // becomes "a.png?x=1". A lone "a.png?spec=180" first becomes "a.png?", and the second
        // replace strips that trailing separator.
        return url.replaceAll("([?&])spec=\\d+&?", "$1").replaceAll("[?&]$", "");
    }

    public static String getImageUrlWithWidth(String url, int width) {
        // width becomes maxWidth, so a width of 0 or below skips the exact scaling step in
        // buildImageUrlFromSource.
        return buildImageUrl(width, url, false, null, null);
    }

    /**
     * webView缓存元文件名url
     *
     * @param url 图片E动key
     */
    public static String getWebViewImageUrl(final String url, String loadUrl) {
        // Web view copies always use a 1080 maximum and go into the folder derived from loadUrl,
        // under the "yzj_webview_" prefix.
        return buildImageUrl(1080, url, true, loadUrl, null);
    }

    /**
     * 图片 url
     *
     * @param maxWidth 最大宽度
     */
    private static String buildImageUrl(int maxWidth, String url, boolean webview, String loadUrl, int[] data) {

        final String lUrl;
        final String u_pref;
        // The webview flag chooses the output folder and file-name prefix; every other caller gets
        // the default folder and no prefix.
        if (webview) {
            lUrl = PathUtils.getWebViewBasePath(loadUrl);
            u_pref = "yzj_webview_";
        } else {
            lUrl = PathUtils.getDefaultBasePath();
            u_pref = null;
        }

        // A null format makes buildImageUrlFromSource write JPEG.
        return buildImageUrlFromSource(maxWidth, url, lUrl, u_pref, data, null);
    }

    /**
     * Decodes through the file descriptor of an opened stream. A missing file or a read error
     * gives null, and the stream is closed whenever it was opened.
     */
    public static Bitmap decodeFile(String imagePath, final BitmapFactory.Options opts) {
        Bitmap bm = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imagePath);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (fis != null) {
            try {
                bm = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Logger2.debug("ImageUtils", bm != null ? "bm not null" : "bm null");
        return bm;
    }

    /**
     * Makes a square thumbnail cropped to the frame's shorter side, e.g. a 640x480 frame gives the
     * middle 480x480 with an x offset of 80. cropCenter frees the full frame.
     */
    public static Bitmap createVideoThumbnail(String filePath, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        if (bitmap != null) {
            bitmap = ImageFileUtils.cropCenter(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()), Math.min(bitmap.getWidth(), bitmap.getHeight()));
        }
        return bitmap;
    }

    /**
     * msgType 1 assembles the URL for the "original" image when pitType is 1, else "big". msgType
     * 0 builds a server action URL, using the public path when publicId is non-empty. Any other
     * msgType gives null.
     */
    public static String buildImageUrlWithParams(int msgType, int pitType, String publicId, String msgId, int width, int height) {
        String imageUrl = null;
        if (msgType == 1) {
            imageUrl = YzjRemoteUrlAssembler.assembleImageUrl(msgId, pitType == 1 ? "original" : "big");
        } else if (msgType == 0) {
            if (pitType == 1) {
                // pitType 1 asks for the image at width and height 0 instead of the requested
                // size.
                width = 0;
                height = 0;
            }
            String hostAddress = NetClient.resolveBaseUrl(0);
            if (StringUtils2.isEmpty(publicId)) {
                imageUrl = hostAddress + "/ecLite/convers/httpGetImage.action?";
            } else {
                imageUrl = hostAddress + "/ecLite/convers/public/httpGetImage.action?";
            }
            imageUrl += "publicId=" + publicId + "&msgId=" + msgId + "&width=" + width + "&height=" + height;
        }


        return imageUrl;
    }

    /**
     * 群聊获取图片地址
     *
     * @param imageReq 获取图片请求
     */
    public static String getMessageImageUrl(ImageController.Image imageReq) {
        // isGif goes in as pitType, so a value of 1 sends width=0&height=0. The publicId is null,
        // which selects the non-public path.
        return buildImageUrlWithParams(0, imageReq.isGif, null, imageReq.msgId, imageReq.width, imageReq.height);
    }

    /**
     * 判断图片是否已经下载
     *
     * @param imageResourceId 微应用图片
     * @param msgId           聊天mId
     * @param msgType         聊天会话类型
     * @param pitType         聊天图片类型
     */
    public static boolean isImageDownloaded(String imageResourceId, String msgId, int msgType, int pitType) {
        //原图先不判断
        if (pitType != 1) {
            String originalUrl = YzjRemoteUrlAssembler.assembleImageUrl(msgId, "original");
            String imageUrl = null;
            // msgType 0 checks the URL built with size 0x0 and the resource id as publicId. Every
            // other type checks the assembled "original" URL.
            if (msgType == 0) {
                imageUrl = buildImageUrlWithParams(msgType, pitType, imageResourceId, msgId, 0, 0);
            } else {
                imageUrl = originalUrl;
            }
            // An empty URL, e.g. from an unknown type path, counts as not downloaded.
            if (TextUtils.isEmpty(imageUrl)) {
                return false;
            }
            return ImageLoader.isFileCached(imageUrl);
        }
        return true;
    }

    /**
     * A Tencent WebView with a live X5 extension is snapshotted from its visible area into a
     * bitmap of the view's size. Anything else is drawn from capturePicture at the picture's size.
     * RGB_565 output carries no alpha.
     */
    public static Bitmap captureView(BridgeWebView webView) {
        if (webView instanceof WebView) {
            WebView tencentWebview = (WebView) webView;
            if (tencentWebview.getX5WebViewExtension() != null) {
                Bitmap returnBitmap = Bitmap.createBitmap(tencentWebview.getWidth(),
                        tencentWebview.getHeight(),
                        Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(returnBitmap);
                tencentWebview.getX5WebViewExtension().snapshotVisible(canvas, false, false, false, false);
                return returnBitmap;
            }
        }

        Picture snapShot = webView.capturePicture();
        int width = snapShot.getWidth();
        int height = snapShot.getHeight();
        // An empty picture (zero width or height) gives null instead of a zero-sized bitmap.
        if (width > 0 && height > 0) {
            Bitmap bmp =
                    Bitmap.createBitmap(width, height,
                            Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bmp);
            snapShot.draw(canvas);

            return bmp;
        }
        return null;
    }

    /**
     * Borrows the view's drawing cache, temporarily allowing caching with a transparent
     * background, and restores both settings on every path out.
     */
    public static Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A cache already built against a non-zero background is discarded so the rebuild uses the
        // transparent one.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            Logger2.debug("Folder", "failed getViewBitmap(" + v + ")", new RuntimeException());
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
            return null;
        }

        // The cache bitmap is copied first, because destroyDrawingCache below frees it.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    // 保存到本地
    public static String saveBitmapToCamera(String name, int quality, Bitmap bitmap) {
        String fileName = null;
        if (!LocalFileUtils.hasWriteStoragePermission()) return fileName;
        String storageDir = Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
        fileName = storageDir + name + ".jpg";
        File file = new File(storageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(fileName);
        FileOutputStream out = null;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                fileName = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
            fileName = null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return fileName;
    }
    /** Writes the bitmap as a JPEG of the given quality to path, replacing the file there. */
    public static void saveBitmapToFile(Bitmap bitmap, String path, int quality) {
        // A null bitmap or empty path writes nothing. The stream is closed by try-with-resources
        // even if compress throws.
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes bitmap, turned by degree, to path as a JPEG; recycle frees the bitmap afterwards.
     * Returns path, or null when nothing was written.
     */
    public static String saveBitmap(boolean recycle, Bitmap bitmap, int degree, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return null;
        }
        // rotateBitmap returns the same object when degree is a multiple of 360, so turned may be
        // bitmap itself.
        Bitmap turned = rotateBitmap(degree, bitmap);
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Parent folders are created so a path inside a new folder can still be opened.
            file.getParentFile().mkdirs();
        }
        boolean written = false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            written = turned.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger2.e("ImageFileUtils", "saveBitmap: " + e.getMessage());
        }
        if (recycle) {
            // The identity check frees an unrotated bitmap only once, while a rotated copy and the
            // original are both freed.
            if (turned != bitmap) {
                turned.recycle();
            }
            bitmap.recycle();
        }
        // The path is returned only when compress reported success.
        return written ? path : null;
    }

    /**
     * Drops the image cached on disk for path (under the key GlideCacheUtils looks it up by), so
     * a new image written to the same path is shown. A null context means the application.
     */
    public static void clearImageCache(String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Context c = context != null ? context : com.galvonex.common.AppContext.getApplication();
        com.bumptech.glide.load.engine.cache.DiskCache cache =
                com.melvenix.android.integration.GlideConfiguration.getDiskCache(c);
        if (cache != null) {
            cache.delete(new com.bumptech.glide.signature.ObjectKey(path));
        }
    }

    /**
     * Both aliases do exactly what clearImageCache does.
     */
    public static void removeCachedImage(String path, Context context) {
        clearImageCache(path, context);
    }

    public static void removeFromCache(String path, Context context) {
        clearImageCache(path, context);
    }

    /**
     * 根据uri 获取本地文件路径
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // A URI with no scheme or the file scheme yields its path. A content URI yields the
        // MediaStore DATA column of the first row. Other schemes, an empty cursor or a missing
        // column give null.
        if (uri == null) {
            return null;
        }
        String path = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            final String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }
    /**
     * 根据Bitmap对象获取它质量压缩后的字节数组
     */
    public static byte[] compressToBytes(Bitmap bitmap, int SIZE) {
        // Encodes as JPEG at quality 85, then lowers the quality by 10 while the bytes exceed SIZE
        // KB. The bitmap is recycled in the finally block whatever happens, so callers must not
        // use it afterwards. Any exception, including one from a null bitmap, gives null.
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        int currentQuality = 85;
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, currentQuality, outstr);
            Logger2.error(String.format("当前图片大小为:%sKB图片最大阈值为%sKB", outstr.toByteArray().length / 1024, SIZE + " "));
            //循环判断压缩后图片大小是否达到我们的预期大小,如果bytes仍比我们期望的大,那么就进行压缩.
            while (outstr.toByteArray().length > SIZE * 1024 && currentQuality > 15) {
                Logger2.error("达到阈值,触发质量压缩");
                currentQuality -= 10;
                outstr.reset();//重置outstr
                bitmap.compress(Bitmap.CompressFormat.JPEG, currentQuality, outstr);
                Logger2.error("质量压缩后:" + outstr.toByteArray().length / 1024 + " kb ");
            }
            Logger2.error("final quality==" + currentQuality);
            return outstr.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outstr.flush();
                outstr.close();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 根据byte数组，解码出按目标尺寸采样的Bitmap
     */
    public static Bitmap decodeSampledBitmap(byte[] data, int reqWidth, int reqHeight) {
        //Get the dimensions of the bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass reads only the dimensions and allocates no pixels. The second pass then
        // decodes at the chosen sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = getSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Scales the local image at source down to at most maxWidth pixels wide, saves it as a JPEG in
     * dir under prefix + a name made from the source path, and returns the saved file's path. size,
     * when given, receives the saved width and height. A source that is no local file is returned
     * as it is; an image that can't be read or saved gives null.
     */
    static String buildImageUrlFromSource(int maxWidth, String source, String dir, String prefix,
                                          int[] size, Bitmap.CompressFormat format) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        File src = new File(source);
        // A source that is not a local file, such as a remote URL, is passed through unchanged.
        if (!src.isFile()) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Sampling during decode keeps memory down before the exact scale below. maxWidth is
        // clamped to at least 1 for the sample-size calculation.
        options.inSampleSize = getSampleSize(options.outWidth, options.outHeight, Math.max(1, maxWidth), 0);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source, options);
        if (bitmap == null) {
            return null;
        }
        // Exact scaling keeps the aspect ratio, e.g. 2000x1500 with maxWidth 1080 gives 1080 x
        // 1500*1080/2000 = 810.
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth,
                    bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        if (size != null && size.length >= 2) {
            size[0] = bitmap.getWidth();
            size[1] = bitmap.getHeight();
        }
        File outDir = new File(dir);
        outDir.mkdirs();
        // The name is the hex hashCode of the absolute source path plus "_" plus maxWidth. The
        // same source at the same width reuses and overwrites one file, while other widths get
        // their own. The ".jpg" suffix is used whatever format is written.
        File out = new File(outDir, (prefix == null ? "" : prefix)
                + Integer.toHexString(src.getAbsolutePath().hashCode()) + "_" + maxWidth + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(format != null ? format : Bitmap.CompressFormat.JPEG, 90, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            Logger2.e("ImageFileUtils", "buildImageUrlFromSource: " + e.getMessage());
            return null;
        } finally {
            // The working bitmap is recycled after both success and failure, because it is owned
            // only by this method.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** compressImage(path, null): the compressed copy's path, or null. */
    public static String compressImage(String path) {
        return compressImage(path, null);
    }

    /**
     * Writes a JPEG copy of the local image at path, sampled down by powers of two until its longer
     * side is under 2 x COMPRESS_MAX_SIDE and turned upright by its EXIF degree, into the scaled
     * folder. size, when given, gets the copy's width and height. Returns null if the image cannot
     * be read or written.
     */
    public static String compressImage(String path, int[] size) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Halves until the longer side divided by the next sample drops below 1280. For a
        // 4000-wide image, 4000/2 = 2000 gives sample 2, then 4000/4 = 1000 stops, for a 2000-wide
        // copy. For 6000 the sample is 4, giving 1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= COMPRESS_MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        // rotateBitmap passes null through, so a failed decode reaches the null check below.
        Bitmap bitmap = rotateBitmap(readPictureDegree(path), BitmapFactory.decodeFile(path, opts));
        if (bitmap == null) {
            return null;
        }
        // The output name keeps the source name, e.g. "IMG_1.png" becomes
        // "compress_IMG_1.png.jpg". Sources with the same file name in different folders share one
        // output file.
        File out = new File(PathUtils.getScaledDir(), "compress_" + new File(path).getName() + ".jpg");
        saveBitmapToFile(bitmap, out.getPath(), 80);
        if (size != null && size.length >= 2) {
            size[0] = bitmap.getWidth();
            size[1] = bitmap.getHeight();
        }
        // Success is judged by whether the output file exists after the save.
        return out.isFile() ? out.getPath() : null;
    }

    /**
     * Longer-side threshold for the power-of-two sampling loop in compressImage.
     */
    private static final int COMPRESS_MAX_SIDE = 1280;

    /** A copy of bitmap turned by degree clockwise; null stays null. */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // Multiples of 360, including 0 and -360, return the input object itself rather than a
        // copy.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the rotated pixels. At 90 or 270 degrees the result's width and height
        // are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The local image at path, sampled down to about the screen's width; null if unreadable. */
    public static Bitmap loadThumbnail(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // The sample size is chosen against the screen's pixel width, so context must not be null.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = getSampleSize(options.outWidth, options.outHeight, Math.max(1, screenWidth), 0);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The clockwise rotation that the image's EXIF orientation asks for: 0, 90, 180 or 270. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Flipped and transposed orientations, and a missing tag, all count as 0.
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file also counts as no rotation.
            return 0;
        }
    }

    /** Stores degree (a multiple of 90) as the JPEG's EXIF orientation, for readPictureDegree. */
    public static void saveRotation(String path, int degree) {
        int orientation;
        // Normalises into 0..359 so negative and large angles map too, e.g. -90 becomes 270 and
        // 450 becomes 90. Values that are not a multiple of 90 store ORIENTATION_NORMAL.
        switch (((degree % 360) + 360) % 360) {
            case 90:
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                orientation = ExifInterface.ORIENTATION_NORMAL;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            // Rewrites the file's metadata in place. Failures are only logged, so the caller gets
            // no signal.
            exif.saveAttributes();
        } catch (IOException e) {
            Logger2.e("ImageFileUtils", "saveRotation: " + e.getMessage());
        }
    }
}
