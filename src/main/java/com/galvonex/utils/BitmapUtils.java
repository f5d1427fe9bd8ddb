/*
 * Converts bitmaps to JPEG bytes or Base64 text, and shrinks Base64-encoded images to 200x200 JPEG
 * thumbnails. The thumbnail and compression paths decode the input, scale it, re-encode it through
 * the encoding helpers and recycle the bitmaps they created.
 */
package com.galvonex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.dornemex.eas.eclite.ui.utils.Base64Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * bitmap转换成指定String的工具类
 *
 */
public class BitmapUtils {

    /**
     * bitmap 转换成  jpeg base64字符串
     */
    public static String bitmapToJpegBase64(Bitmap bitmap) {
        return bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Compresses at quality 100, which PNG ignores, and encodes with Base64.DEFAULT, which breaks
     * lines every 76 characters. A null bitmap yields null. Closing a ByteArrayOutputStream has no
     * effect, so toByteArray still works after the close and the second close in finally does
     * nothing.
     */
    public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();

                bitmap.compress(format, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return result;
    }

    /**
     * bitmap 转换成 jpeg的字节
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        byte[] result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                //把位图的压缩信息写入到一个指定的输出流中
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                // Same path as bitmapToBase64 but returns the raw JPEG bytes; the result is null
                // when the bitmap is null.
                result = baos.toByteArray();
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return result;
    }

    /**
     * 字符串base64解码为bitmap，再缩放到缩略图大小，再转换为jpeg字节；无法缩放时返回解码后的字节
     *
     * @param base64Str base64字符串
     */
    public static byte[] base64ToThumbnailBytes(String base64Str) {
        // Holds the decoded bytes first, so valid Base64 that is not an image comes back decoded
        // but unscaled; an exception during decoding leaves null.
        byte[] thumbBytes = null;
        try {
            thumbBytes = Base64Util.decode(base64Str);
            Bitmap originBitmap = BitmapFactory.decodeByteArray(thumbBytes, 0,
                    thumbBytes.length);
            Bitmap thumbBitmap = null;
            if (originBitmap != null) {
                // Scales to exactly 200x200 without keeping the aspect ratio.
                thumbBitmap = Bitmap.createScaledBitmap(originBitmap, 200,
                        200, true);
            }
            if (thumbBitmap != null) {
                thumbBytes = bitmapToJpegBytes(thumbBitmap);
            }
            if (originBitmap != null && !originBitmap.isRecycled()) {
                originBitmap.recycle();
            }
            // createScaledBitmap can return the source itself when it already has the target size,
            // so the isRecycled check avoids recycling it twice.
            if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                thumbBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbBytes;
    }


    /**
     * 压缩base64图片字符串：过大时缩放为200x200的jpeg
     *
     * @param base64Str 原始base64字符串
     */
    public static String compressBase64Image(String base64Str) {
        if (TextUtils.isEmpty(base64Str)) {
            return "";
        }
        // Size is the string's byte length in the default charset: under 36 KiB (36,864) it is
        // returned as is, and above 1 MiB (1,048,576) it becomes "". Example: a 50,000-byte string
        // is decoded and re-encoded as a 200x200 JPEG.
        int length = base64Str.getBytes().length;
        if (length < 36 * 1024) {
            return base64Str;
        }
        if (length > 1 * 1024 * 1024) {
            return "";
        }
        // Stays empty if decoding fails or the data is not an image.
        String compressedBase64 = "";
        try {
            byte[] bytes = Base64Util.decode(base64Str);
            Bitmap originBitmap = BitmapFactory.decodeByteArray(bytes, 0,
                    bytes.length);
            Bitmap compressedBitmap = null;
            if (originBitmap != null) {
                compressedBitmap = Bitmap.createScaledBitmap(originBitmap, 200,
                        200, true);
            }
            if (compressedBitmap != null) {
                compressedBase64 = bitmapToJpegBase64(compressedBitmap);
            }
            if (originBitmap != null && !originBitmap.isRecycled()) {
                originBitmap.recycle();
            }
            if (compressedBitmap != null && !compressedBitmap.isRecycled()) {
                compressedBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compressedBase64;
    }
}
