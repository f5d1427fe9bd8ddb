/*
 * Builds a closed Path for a rectangle whose selected corners are each traced by three cubic
 * Bézier segments, with all coordinates scaled by radius / 100; unselected corners are plain right
 * angles. The path starts at the middle of the top edge and goes clockwise through top-right,
 * bottom-right, bottom-left and top-left. The caller's Path is reset and filled in place, then
 * returned. Two factors reduce how far each curve reaches along the edges, and stretch its first
 * control point, once the radius grows large relative to the shorter half side. The three-argument
 * overload rounds all four corners.
 */
package com.garberex.appcompat.widget.smooth;

import android.graphics.Path;
import android.graphics.RectF;

public class SmoothRoundRect {
    /**
     * Draw path of the round corner rectangle.
     */
    public static Path buildSmoothRect(Path path, RectF roundRect, float cornerRadius, boolean tl, boolean tr, boolean bl, boolean br) {
        // A negative radius becomes 0; every corner offset then collapses onto the corner point
        // and the result is a plain rectangle.
        float radius = cornerRadius;
        if (radius < 0) {
            radius = 0;
        }
        path.reset();
        float left = roundRect.left;
        float top = roundRect.top;
        float right = roundRect.right;
        float bottom = roundRect.bottom;
        float width = right - left;
        float height = bottom - top;
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        float RR = 1f;
        float R = 1f;
        // Example: a 200 x 100 rect with radius 40 gives ratio 40 / 50 = 0.8, so RR = 1 -
        // 0.13877845 * 0.75 ≈ 0.896 and R = 1 + 0.042454 * (0.2 / 0.3) ≈ 1.028.
        float ratio = radius / Math.min(halfWidth, halfHeight);
        // RR starts falling once ratio passes 0.5 and reaches its floor at 0.9. In the example,
        // the edge reach of 128.19 * 0.4 ≈ 51.3 drops to about 45.9, which keeps it under the half
        // height of 50.
        if (ratio > 0.5) {
            float temp = Math.min(1, (ratio - 0.5f) / 0.4f);
            RR = 1 - 0.13877845f * temp;
        }
        // R moves the first control point of each corner outward by up to about 4.2%, growing from
        // ratio 0.6 to full at 0.9.
        if (ratio > 0.6f) {
            float temp = Math.min(1, (ratio - 0.6f) / 0.3f);
            R = 1 + 0.042454004f * temp;
        }

        // Starting at the edge midpoint works with the min/max clamps against halfWidth and
        // halfHeight to keep each corner's curve on its own half of the edge.
        path.moveTo(left + halfWidth, top);
        //topRight
        if (tr) {
            // Math.max keeps the curve start from crossing the top edge's midpoint when the radius
            // is large.
            path.lineTo(Math.max(halfWidth, width - 128.19f * (radius / 100f) * RR) + left, top);
            path.cubicTo(left + width - 83.62f * (radius / 100f) * R, top,
                    left + width - 67.45f * (radius / 100f), top + 4.64f * (radius / 100f),
                    left + width - 51.16f * (radius / 100f), top + 13.36f * (radius / 100f));
            path.cubicTo(left + width - 34.86f * (radius / 100f), top + 22.07f * (radius / 100f),
                    left + width - 22.07f * (radius / 100f), top + 34.86f * (radius / 100f),
                    left + width - 13.36f * (radius / 100f), top + 51.16f * (radius / 100f));
            path.cubicTo(left + width - 4.64f * (radius / 100f), top + 67.45f * (radius / 100f),
                    left + width, top + 83.62f * (radius / 100f) * R,
                    left + width, top + Math.min(halfHeight, 128.19f * (radius / 100f) * RR));
        } else {
            // Sharp corner: a straight line to the rectangle's own corner point.
            path.lineTo(left + width, top);
        }
        //bottomRight
        if (br) {
            // The start of the bottom-right curve is clamped to the lower half of the right edge.
            path.lineTo(left + width, top + Math.max(halfHeight, height - 128.19f * (radius / 100f) * RR));
            path.cubicTo(left + width, top + height - 83.62f * (radius / 100f) * R,
                    left + width - 4.64f * (radius / 100f), top + height - 67.45f * (radius / 100f),
                    left + width - 13.36f * (radius / 100f), top + height - 51.16f * (radius / 100f));
            path.cubicTo(left + width - 22.07f * (radius / 100f), top + height - 34.86f * (radius / 100f),
                    left + width - 34.86f * (radius / 100f), top + height - 22.07f * (radius / 100f),
                    left + width - 51.16f * (radius / 100f), top + height - 13.36f * (radius / 100f));
            path.cubicTo(left + width - 67.45f * (radius / 100f), top + height - 4.64f * (radius / 100f),
                    left + width - 83.62f * (radius / 100f) * R, top + height,
                    left + Math.max(halfWidth, width - 128.19f * (radius / 100f) * RR), top + height);
        } else {
            path.lineTo(left + width, top + height);
        }
        //bottomLeft
        if (bl) {
            // The start of the bottom-left curve is clamped to the left half of the bottom edge.
            path.lineTo(left + Math.min(halfWidth, 128.19f * (radius / 100f) * RR), top + height);
            path.cubicTo(left + 83.62f * (radius / 100f) * R, top + height,
                    left + 67.45f * (radius / 100f), top + height - 4.64f * (radius / 100f),
                    left + 51.16f * (radius / 100f), top + height - 13.36f * (radius / 100f));
            path.cubicTo(left + 34.86f * (radius / 100.0f), top + height - 22.07f * (radius / 100.0f),
                    left + 22.07f * (radius / 100.0f), top + height - 34.86f * (radius / 100.0f),
                    left + 13.36f * (radius / 100.0f), top + height - 51.16f * (radius / 100.0f));
            path.cubicTo(left + 4.64f * (radius / 100.0f), top + height - 67.45f * (radius / 100.0f),
                    left, top + height - 83.62f * (radius / 100.0f) * R,
                    left, top + Math.max(halfHeight, height - 128.19f * (radius / 100.0f) * RR));
        } else {
            path.lineTo(left, top + height);
        }
        //topLeft
        if (tl) {
            // The start of the top-left curve is clamped to the upper half of the left edge.
            path.lineTo(left, top + Math.min(halfHeight, 128.19f * (radius / 100f) * RR));
            path.cubicTo(left, top + 83.62f * (radius / 100f) * R,
                    left + 4.64f * (radius / 100f), top + 67.45f * (radius / 100f),
                    left + 13.36f * (radius / 100f), top + 51.16f * (radius / 100f));
            path.cubicTo(left + 22.07f * (radius / 100f), top + 34.86f * (radius / 100f),
                    left + 34.86f * (radius / 100f), top + 22.07f * (radius / 100f),
                    left + 51.16f * (radius / 100f), top + 13.36f * (radius / 100f));
            path.cubicTo(left + 67.45f * (radius / 100f), top + 4.64f * (radius / 100f),
                    left + 83.62f * (radius / 100f) * R, top,
                    left + Math.min(halfWidth, 128.19f * (radius / 100f) * RR), top);
        } else {
            path.lineTo(left, top);
        }
        // Closing draws the last stretch of the top edge back to the starting midpoint.
        path.close();
        return path;
    }

    /**
     * Rounds all four corners with the same radius.
     */
    public static Path buildSmoothRect(Path path, RectF roundRect, float cornerRadius) {
        return buildSmoothRect(path, roundRect, cornerRadius, true, true, true, true);
    }
}
