package com.melvenix.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/** A photo watermark (place, time, user name), drawn at the bottom left of the image. */
public class WatermarkInfo implements FilePathCallback {
    private String address;
    private String time;
    private String userName;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public Bitmap onBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        paint.setTextSize(Math.max(12f, out.getWidth() / 30f));
        Canvas canvas = new Canvas(out);
        float y = out.getHeight() - paint.getTextSize();
        for (String line : new String[]{address, time, userName}) {
            if (!TextUtils.isEmpty(line)) {
                canvas.drawText(line, paint.getTextSize(), y, paint);
                y -= paint.getTextSize() * 1.4f;
            }
        }
        return out;
    }
}
