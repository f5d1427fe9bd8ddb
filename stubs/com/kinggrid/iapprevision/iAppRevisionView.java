/*
 * Stand-in for the kinggrid handwriting SDK's signature pad (com.kinggrid.iapprevision.iAppRevisionView),
 * which cannot be had. The SDK is licensed by the key given to setCopyRight; this stand-in cannot
 * verify a key, so none is accepted and the pad takes no handwriting: a saved signature is null.
 * The pen settings, the field and the stamp are kept, and a given bitmap is written as the field's
 * PNG file.
 */
package com.kinggrid.iapprevision;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class iAppRevisionView extends View {

    private boolean licensed;
    private int penColor;
    private int penWidth;
    private int penType;
    private String fieldName = "";
    private String stampText = "";
    private boolean writeSign;

    public iAppRevisionView(Context context) {
        super(context);
    }

    public iAppRevisionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The licence key: never accepted, as the stand-in cannot verify one. */
    public void setCopyRight(Activity activity, String key) {
        licensed = false;
    }

    public void configSign(int color, int width, int type) {
        penColor = color;
        penWidth = width;
        penType = type;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setStampText(String stampText) {
        this.stampText = stampText;
    }

    /** Handwriting mode, which an unlicensed pad does not enter. */
    public void useWriteSign() {
        writeSign = licensed;
    }

    public void clearSign() {
        invalidate();
    }

    /** The signature written by userName, or null when none could be written. */
    public Bitmap saveRevisionValidImage(String userName, boolean withStamp) {
        return null;
    }

    /** Writes the field's signature to fieldName + "tempSignBitmap.png" in the app's files. */
    public void saveFieldSignBitmap(String fieldName, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File file = new File(getContext().getFilesDir(), fieldName + "tempSignBitmap.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException ignored) {
        }
    }
}
