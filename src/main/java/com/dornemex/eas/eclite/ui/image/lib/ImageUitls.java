/*
 * Image helpers for the app. One part downloads an image over HTTP on a background task into a
 * temporary file, then renames it into place. Others shrink bitmaps, either by re-encoding as JPEG
 * down to about 200 KB or by sampled decoding and scaling to a target box written as PNG, and test
 * names and extensions for images and GIFs. Icon lookups forward to FileIconUtils, and a static
 * list of soft bitmap references can be recycled and emptied together. A nested holder builds four
 * cache directory paths under CommonConstants2.imageDir and creates them on first access.
 */
package com.dornemex.eas.eclite.ui.image.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.filemanager.icon.FileIconUtils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.config.ClientConfigProvider;
import com.galvonex.utils.FilePathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

public class ImageUitls
{
    public static final String TAG = ImageUitls.class.getSimpleName();
    /**
     * Soft references let the garbage collector reclaim these bitmaps under memory pressure;
     * clearBitmapCache recycles whatever is still live and empties the list.
     */
    private static List<SoftReference<Bitmap>> bitmapRefs = new ArrayList<SoftReference<Bitmap>>();

    public static void downloadImage(final String url, final String path) {
        // Returns at once; AsyncTaskHelper receives path with "tmp" appended, and run passes its
        // result on as the temporary file path.
        AsyncTaskHelper.runAsync(path + "tmp",
                new AsyncTaskHelper.AsyncCallback<String>() {

                    @Override
                    public void fail(String result, AbsException e) {
                        onDownloadError(result, e);
                    }

                    @Override
                    public void run(String result) throws AbsException {
                        downloadToPath(result);
                    }

                    @Override
                    public void success(String result) {
                        onDownloadSuccess(result);
                    }

                    // Writes the body to tmpPath and only then renames it to path, so path gets
                    // the image only after the whole body is stored. A non-successful status
                    // closes the response and touches neither file; any exception from the request
                    // or the write is logged here and not rethrown.
                    public void downloadToPath(String tmpPath) throws AbsException {
                        OkHttpClient mOkHttpClient = NetClient.getHttpClient();
                        Call call = null;
                        Request request = new Request.Builder()
                                .addHeader(
                                        "User-Agent",
                                        ClientConfigProvider
                                                .getUserAgent())
                                .url(url)
                                .build();
                        call = mOkHttpClient.newCall(request);
                        Response response;
                        try {
                            // execute() is synchronous and blocks this background task until the
                            // response arrives.
                            response = call.execute();
                            Logger2.info("Imageutil#url:" + url + ",path:" + tmpPath);
                            if (response.isSuccessful()) {
                                // bytes() reads the entire body into memory and closes it, so the
                                // image is held whole before writing.
                                byte[] pic_byte = response.body().bytes();
                                File file = new File(tmpPath);
                                file.getParentFile().mkdirs();

                                // Clears a temporary file left over from an earlier attempt before
                                // writing the new bytes.
                                if (file.exists())
                                    file.delete();
                                FileUtils.writeByteArrayToFile(new File(tmpPath), pic_byte);

                                FilePathUtils.renameFile(tmpPath, path);
                            } else {
                                response.close();
                            }
                        } catch (Exception e) {
                            Logger2.error(TAG, "exception:" + e.getMessage());
                        }

                    }

                    // Both hooks are empty, so success and failure have no effect beyond the log
                    // line.
                    public void onDownloadSuccess(String result) {
                    }

                    public void onDownloadError(String u,
                                                AbsException e) {
                    }
                });
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering quality until the output is at most 200 KB or
     * quality reaches its floor, then recycles the bitmap; callers must not draw it afterwards.
     * Returns null if any step throws.
     */
    public static byte[] compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos;
        try {
            baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 100;

            // Integer division means the loop stops once size is below 201 KB. Qualities tried are
            // 100, 100 again, then 90, 80 and so on down to 10, after which the break ends the
            // loop even if the output is still larger.
            while (baos.size() / 1024 > 200) {
                baos.reset();
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
                if (options > 10) {
                    options -= 10;
                } else {
                    // 已到最低质量，不再继续压缩
                    break;
                }
            }

            if (image != null && !image.isRecycled()) {
                image.recycle();
            }
        } catch (Exception e) {
            Logger2
                    .error(TAG, "exception:" + e.getMessage());
            return null;
        }
        return baos.toByteArray();
    }


    public static boolean isHttpUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }
    
    
    /**
     * Compares the whole lowercased argument with the list, so it expects a bare extension: "JPG"
     * gives true, "photo.jpg" gives false, and null or empty gives false.
     */
    public static boolean isImageFile(String fileName) {
        if(StringUtils2.isEmpty(fileName)){
            return false;
        }      
        
        String img[] ={"png","jpg","gif","bmp","ico","jpeg","dib","jfif","jpe","xtimg","heif","heic","webp"};
        for(int i=0;i<img.length;i++)
        {
            if(img[i].equals(fileName.toLowerCase()))
            {
                return true;
            }
        }
       
        return false;
    }
    

    /**
     * Returns whatever FileIconUtils.getIconResId gives for this name, with noNews, noPath and
     * forNews all false.
     */
    public static int scanImage(String fileName, boolean isDownload) {
        return scanImageInternal(fileName, isDownload, false, false, false);
    }

    /**
     * Single funnel to FileIconUtils for both public variants; forNews is false for every caller
     * shown.
     */
    private static int scanImageInternal(String fileName, boolean isDownload, boolean noNews, boolean noPath, boolean forNews) {
        return FileIconUtils.getIconResId(fileName, isDownload, noNews, noPath, forNews);
    }

    public static int scanImageWithFlags(String fileName, boolean isDownload, boolean noNews, boolean noPath) {
        return scanImageInternal(fileName, isDownload, noNews, noPath, false);
    }

    /**
     * Each reference whose bitmap is still alive and unrecycled is recycled and cleared; the list
     * itself is emptied afterwards whether or not entries were already collected.
     */
    public static void clearBitmapCache() {

        for (SoftReference<Bitmap> bitmapRef : bitmapRefs) {
            if (bitmapRef.get() != null && !bitmapRef.get().isRecycled()) {
                bitmapRef.get().recycle();
                bitmapRef.clear();
            }
        }
        
        bitmapRefs.clear();
    }

    /**
     * Matches the ".gif" suffix without regard to case; null or empty paths give false.
     */
    public static boolean isGif(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.toLowerCase().endsWith(".gif");
    }

    /**
     * 生成缩放的图片
     * 
     * @param url 源图片路径
     * @param file 生成文件
     * @param width 图片宽度
     * @param height 图片高度
     * @param compress 图片质量
     */
    public static boolean saveScaledImage(String url, File file, int width, int height, int compress, boolean isForce) {
        FileInputStream fis = null;
        try {
            // GIFs are copied byte for byte, never scaled, unless isForce is set; in both cases
            // this branch returns true. With isForce set, a non-GIF returns false without writing
            // anything.
            if (isGif(url)) {
                if (!isForce) {
                    copyStreamToFile(file, new FileInputStream(new File(url)));
                }
                return true;
            }

            if (isForce) {
                return false;
            }
            Bitmap bitmap = null;
            BitmapFactory.Options options = null;
            options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the decoder only fills outWidth and outHeight and
            // returns no pixels, so bitmap stays null here.
            options.inJustDecodeBounds = true;// 让decoder不获取图片，但是却可以获取图片属性
            options.inPurgeable = true;
            options.inInputShareable = true;
            fis = new FileInputStream(new File(url));
            bitmap = BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            fis = null;

            int originWidth = options.outWidth;
            int originHeight = options.outHeight;
            int ratio = 1;
            int widthRatio = originWidth / width;
            int heightRatio = originHeight / height;
            // The larger integer ratio becomes the sample size, e.g. 4000x3000 into 800x500 gives
            // 5 and 6, so 6 is used. A width or height of 0 throws ArithmeticException, which the
            // catch below turns into false.
            ratio = widthRatio > heightRatio ? widthRatio : heightRatio;
            options = new BitmapFactory.Options();
            if (ratio > 1)
                options.inSampleSize = ratio;
            options.inJustDecodeBounds = false; // 重新获取图片和属性
            options.inPurgeable = true;
            options.inInputShareable = true;
            // After the bounds-only decode this is normally null; the check just protects the
            // recycle call.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            fis = new FileInputStream(new File(url));
            bitmap = BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            fis = null;

            int currentWidth = originWidth;
            int currentHeigth = originHeight;
            if (bitmap != null) {
                currentWidth = bitmap.getWidth();
                currentHeigth = bitmap.getHeight();
            }
            // The larger of the two factors is applied when either is below 1, so the result
            // covers the box: 1000x750 into 800x500 gives 0.667 and 0.8, so 0.8 makes it 800x600.
            float coefficient = height / (currentHeigth * 1.0f);
            float coefficient2 = width / (currentWidth * 1.0f);

            Matrix matrix = null;
            Bitmap result = null;
            if (coefficient < 1.0f || coefficient2 < 1.0f) {
                matrix = new Matrix();
                float maxCoefficient = Math.max(coefficient, coefficient2);
                matrix.postScale(maxCoefficient, maxCoefficient);
                if (bitmap != null) {
                    result = Bitmap.createBitmap(bitmap, 0, 0, currentWidth,
                            currentHeigth, matrix, false);
                }
            } else {
                result = bitmap;
            }
            FileOutputStream fos = new FileOutputStream(file);

            try {
                // Writes PNG using the given quality value; the stream is closed in finally even
                // if compress throws.
                if (result != null && result.compress(Bitmap.CompressFormat.PNG, compress, fos)) {
                    fos.flush();
                }
            } finally {
                fos.close();
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // When no scaling was needed, result is the same object as bitmap and is already
            // recycled, which the isRecycled check skips.
            if (result != null && !result.isRecycled()) {
                result.recycle();
            }
            return false;
        } catch (Exception e) {
            // Any failure, including missing files or decode errors, is logged and reported as
            // false.
            try {
                Logger2.info("GET_IMAGE", e.getMessage(), e);
                return false;
            } catch (Exception throwable) {
                Logger2.info("GET_IMAGE", throwable.getMessage(), throwable);
                return false;
            }

        }
    }

    /**
     * Copies in 4 KB chunks and closes both streams, so the caller hands over ownership of
     * inputStream. Copy errors are printed and swallowed, and errors on close are ignored.
     */
    private static void copyStreamToFile(File desc, InputStream inputStream) {
        OutputStream outs = null;
        try {
            outs = new FileOutputStream(desc);
            byte[] buff = new byte[4096];
            int length;
            while ((length = inputStream.read(buff)) != -1) {
                outs.write(buff, 0, length);
            }
            outs.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outs != null) {
                    outs.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public enum ImageStatus {
        NEWS, NEWSITEM,
        THUMBDATA,
        IMAGEDATA,
        IMAGELOGO,
    }

    /**
     * 图片缓存目录，首次使用时创建
     */
    public static class ImageDirectories {
        /**
         * Each path ends with a separator so file names can be appended directly.
         */
        public static String newsDir = CommonConstants2.imageDir + File.separator + "news" + File.separator;
        public static String logoDir = CommonConstants2.imageDir + File.separator + "logo" + File.separator;
        public static String shareDir = CommonConstants2.imageDir + File.separator + "share" + File.separator;
        public static String cacheDir = CommonConstants2.imageDir + File.separator + "cache" + File.separator;

        static {
            // Runs once during class initialization, so the directories are created the first time
            // any of these fields is read; reassigning a field later creates nothing.
            createDirectories();
        }

        /**
         * Existing directories are skipped; the result of mkdirs is not checked, so a failure
         * passes silently.
         */
        private static void createDirectories() {

            File file;
            file = new File(newsDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(logoDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(shareDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(cacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    // The same checks and icons as above, under the names other screens call them by.

    public static boolean isWebUrl(String url) {
        return isHttpUrl(url);
    }

    public static boolean isImageExt(String ext) {
        return isImageFile(ext);
    }

    public static boolean isImage(String ext) {
        return isImageFile(ext);
    }

    /**
     * Unlike isGif, this takes a bare extension rather than a path, ignores case and returns false
     * for null.
     */
    public static boolean isGifExtension(String ext) {
        return ext != null && "gif".equalsIgnoreCase(ext);
    }

    public static int getFileIcon(String fileName, boolean isDownload) {
        return scanImage(fileName, isDownload);
    }

    public static int getFileIconRes(String fileName, boolean isDownload) {
        return scanImage(fileName, isDownload);
    }

    /**
     * Passes both flags through to FileIconUtils, with forNews still false.
     */
    public static int getFileIconRes(String fileName, boolean isDownload, boolean noNews, boolean noPath) {
        return scanImageWithFlags(fileName, isDownload, noNews, noPath);
    }

    /**
     * Like downloadImage, this returns before the download runs, and any error is only logged.
     */
    public static void downloadToFile(String url, String path) {
        downloadImage(url, path);
    }
}
