/*
 * Blurs a bitmap cheaply by first shrinking it by the blur factor, then applying either the
 * platform ScriptIntrinsicBlur or a pure-Java stack blur. Radii up to MAX_BLUR on devices above
 * API 16 use RenderScript. Larger radii, out-of-range radii and older devices use stackBlur. The
 * result is the shrunken bitmap, or null from stackBlur for radii under 1.
 */
package com.galvonex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class ImageBlurUtils {
    /**
     * Downscale divisor for both sides: a 1100x550 source is blurred at 100x50. A source under 11
     * pixels on a side scales to zero, and createScaledBitmap throws.
     */
    private static final int blur = 11;
    /**
     * Largest radius sent to RenderScript; any larger radius uses stackBlur.
     */
    private static final int MAX_BLUR = 6;

    public static Bitmap blurBitmap(Context context, Bitmap sourceBitmap, float blurRadius) {
        if (sourceBitmap == null) {
            return null;
        }

        // Out-of-range radii become 25, the RenderScript maximum. Since 25 exceeds MAX_BLUR, this
        // always selects stackBlur; for example, 0 and 30 both blur at 25 in Java.
        if (blurRadius <= 0 || blurRadius > 25) {
            blurRadius = 25f;
        }

        //blurRadius为模糊度：范围0f < radius <= 25f (越大越模糊)
        if (blurRadius > MAX_BLUR || Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            return stackBlur(sourceBitmap, blurRadius);
        }
        Bitmap inputBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / blur, sourceBitmap.getHeight() / blur, false);
        RenderScript rs = RenderScript.create(context);
        //Create an Allocation to pass data
        Allocation input = Allocation.createFromBitmap(rs, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        //Create blur effect
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(blurRadius);
        script.setInput(input);
        //run the script
        script.forEach(output);
        // Results are written back into the shrunken bitmap, which is returned. destroy releases
        // the RenderScript context.
        output.copyTo(inputBitmap);
        rs.destroy();
        return inputBitmap;
    }

    /**
     * Separable approximation of a Gaussian. A horizontal pass fills per-channel arrays, then a
     * vertical pass writes back into the pixels. Each pass keeps running sums, so each pixel costs
     * constant time whatever the radius.
     */
    public static Bitmap stackBlur(Bitmap sourceBitmap, float radius) {
        // Shrinks again, so direct callers of this public method also get an 11x smaller result.
        sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / blur, sourceBitmap.getHeight() / blur, false);

        int radiusInt = (int) radius;
        // A radius under 1 after truncation returns null, for example 0.5 reaching here on an old
        // device.
        if (radiusInt < 1) {
            return (null);
        }
        int blurBitmapWidth = sourceBitmap.getWidth();
        int blurBitmapHeight = sourceBitmap.getHeight();

        int[] blurBitmapColors = new int[blurBitmapWidth * blurBitmapHeight];
        sourceBitmap.getPixels(blurBitmapColors, 0, blurBitmapWidth, 0, 0, blurBitmapWidth, blurBitmapHeight);

        int blurWidthMinus = blurBitmapWidth - 1;
        int heightMinus = blurBitmapHeight - 1;
        int blurWidthHeight = blurBitmapWidth * blurBitmapHeight;
        // divCount is the window size 2r+1 and also the length of the ring buffer stack.
        int divCount = radiusInt + radiusInt + 1;

        int[] redColors = new int[blurWidthHeight];
        int[] greenColors = new int[blurWidthHeight];
        int[] blueColors = new int[blurWidthHeight];
        int[] vMin = new int[Math.max(blurBitmapWidth, blurBitmapHeight)];

        // Weights form a triangle r+1-|i| that sums to (r+1)^2. For r=2 the weights 1,2,3,2,1 sum
        // to 9, and divSum is (5+1)>>1 squared, which is also 9.
        int divSum = (divCount + 1) >> 1;
        divSum *= divSum;
        // Lookup table that turns a weighted channel sum into its average. The largest sum is
        // 255*divSum, so 256*divSum entries cover every case.
        int dv[] = new int[256 * divSum];
        for (int i = 0; i < 256 * divSum; i++) {
            dv[i] = (i / divSum);
        }

        int[][] stack = new int[divCount][3];
        int stackPointer = 0;
        int stackStart = 0;
        // sir points at the current stack slot. The out sums hold the left half and centre of the
        // window, the in sums hold the right half, and the two shift rsum by one step.
        int[] sir = null;
        int rbs = 0;
        int rsum = 0;
        int gsum = 0;
        int bsum = 0;
        int routsum = 0;
        int goutsum = 0;
        int boutsum = 0;
        int rinsum = 0;
        int ginsum = 0;
        int binsum = 0;
        int radiusPlus = radiusInt + 1;
        int p = 0;
        int yi = 0;
        int yw = 0;

        for (int y = 0; y < blurBitmapHeight; y++) {
            rsum = 0;
            gsum = 0;
            bsum = 0;
            routsum = 0;
            goutsum = 0;
            boutsum = 0;
            rinsum = 0;
            ginsum = 0;
            binsum = 0;
            for (int i = -radiusInt; i <= radiusInt; i++) {
                // Edge pixels are repeated: indices before 0 or past the row end are clamped to
                // the border.
                p = blurBitmapColors[yi + Math.min(blurWidthMinus, Math.max(i, 0))];
                sir = stack[i + radiusInt];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                rbs = radiusPlus - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            stackPointer = radiusInt;

            for (int x = 0; x < blurBitmapWidth; x++) {
                // The weighted sum for pixel x is complete here; the steps below slide the window
                // one pixel to the right.
                redColors[yi] = dv[rsum];
                greenColors[yi] = dv[gsum];
                blueColors[yi] = dv[bsum];

                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                // Slot of the pixel leaving the window; it is then reused for the pixel entering
                // it.
                stackStart = stackPointer - radiusInt + divCount;
                sir = stack[stackStart % divCount];

                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];

                // The clamped index of the entering column depends only on x, so it is computed on
                // the first row and reused for every row.
                if (y == 0) {
                    vMin[x] = Math.min(x + radiusPlus, blurWidthMinus);
                }
                p = blurBitmapColors[yw + vMin[x]];

                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                stackPointer = (stackPointer + 1) % divCount;
                sir = stack[(stackPointer) % divCount];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi++;
            }
            yw += blurBitmapWidth;
        }

        // The vertical pass reads the per-channel results of the horizontal pass, so the two
        // passes must run in this order.
        for (int x = 0; x < blurBitmapWidth; x++) {
            int yp = -radiusInt * blurBitmapWidth;
            rsum = 0;
            gsum = 0;
            bsum = 0;
            routsum = 0;
            goutsum = 0;
            boutsum = 0;
            rinsum = 0;
            ginsum = 0;
            binsum = 0;
            for (int i = -radiusInt; i <= radiusInt; i++) {
                yi = Math.max(0, yp) + x;
                sir = stack[i + radiusInt];
                sir[0] = redColors[yi];
                sir[1] = greenColors[yi];
                sir[2] = blueColors[yi];
                rbs = radiusPlus - Math.abs(i);
                rsum += redColors[yi] * rbs;
                gsum += greenColors[yi] * rbs;
                bsum += blueColors[yi] * rbs;

                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }

                // yp moves down one row per tap but stops once i reaches heightMinus. Math.max
                // above clamps rows above the top to row 0.
                if (i < heightMinus) {
                    yp += blurBitmapWidth;
                }
            }
            yi = x;
            stackPointer = radiusInt;
            for (int y = 0; y < blurBitmapHeight; y++) {
                // Keeps the original alpha and replaces only the colour bytes.
                blurBitmapColors[yi] &= 0xff000000;
                blurBitmapColors[yi] |= (dv[rsum] << 16);
                blurBitmapColors[yi] |= (dv[gsum] << 8);
                blurBitmapColors[yi] |= dv[bsum];

                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                stackStart = stackPointer - radiusInt + divCount;
                sir = stack[stackStart % divCount];

                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];

                if (x == 0) {
                    vMin[y] = Math.min(y + radiusPlus, heightMinus) * blurBitmapWidth;
                }
                p = x + vMin[y];

                sir[0] = redColors[p];
                sir[1] = greenColors[p];
                sir[2] = blueColors[p];

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                stackPointer = (stackPointer + 1) % divCount;
                sir = stack[stackPointer];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi += blurBitmapWidth;
            }
        }

        // Writes into the shrunken copy made at the start, not into the caller's bitmap.
        sourceBitmap.setPixels(blurBitmapColors, 0, blurBitmapWidth, 0, 0, blurBitmapWidth, blurBitmapHeight);

        return (sourceBitmap);
    }
}
