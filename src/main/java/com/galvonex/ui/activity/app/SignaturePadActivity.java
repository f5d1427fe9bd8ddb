/*
 * Shows a drawing pad above a button row and records finger strokes into one Path. On done, it
 * redraws that path onto a bitmap, writes it as a PNG in the cache directory and ends with the
 * file's absolute path as the result. The optional "parameter" extra picks the ground and the pen;
 * without it the defaults apply. The pad view owns the path and paint that both the screen and
 * save use, so the saved image is built from the same strokes and pen that were drawn.
 */
package com.galvonex.ui.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * A pad to sign on with a finger. Done saves the signature as a PNG and returns its path in the
 * "bitmap_file" extra; clear wipes the pad.
 */
public class SignaturePadActivity extends Activity {

    /** How the pad looks: a transparent or white ground, the pen colour and width (1-based). */
    public static class Parameter implements Serializable {
        public boolean bgTransparent;
        /**
         * Colour and pen are 1-based indexes into COLORS and PENS; onCreate clamps out-of-range
         * values to the nearest entry.
         */
        public int color = 1;
        public int pen = 1;
    }

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.BLUE};
    private static final float[] PENS = {4f, 8f, 12f};

    private PadView pad;
    private Parameter parameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = getIntent().getSerializableExtra("parameter");
        // A missing or wrongly typed extra falls back to the defaults: white ground, black,
        // thinnest pen.
        parameter = extra instanceof Parameter ? (Parameter) extra : new Parameter();
        pad = new PadView(this);
        // Clamps the 1-based choice to the table. Color 5 gives min(4, 2) = 2, which is blue;
        // color 0 gives max(0, -1) = 0, which is black.
        pad.paint.setColor(COLORS[Math.max(0, Math.min(parameter.color - 1, COLORS.length - 1))]);
        // Pen widths are in dp and scaled by the screen density, so pen 2 (8) on a density-2
        // screen draws 16 pixels wide.
        pad.paint.setStrokeWidth(PENS[Math.max(0, Math.min(parameter.pen - 1, PENS.length - 1))]
                * getResources().getDisplayMetrics().density);
        pad.setBackgroundColor(parameter.bgTransparent ? Color.TRANSPARENT : Color.WHITE);

        Button clear = new Button(this);
        clear.setText(android.R.string.cancel);
        clear.setOnClickListener(v -> pad.clear());
        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> save());
        LinearLayout bar = new LinearLayout(this);
        bar.addView(clear, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        setContentView(root);
    }

    private void save() {
        // Before layout the size can be zero, which would make createBitmap throw, so each side is
        // at least one pixel.
        int w = Math.max(1, pad.getWidth());
        int h = Math.max(1, pad.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // On a transparent ground the ARGB bitmap stays clear around the strokes. Otherwise white
        // is filled first so the PNG matches the pad.
        if (!parameter.bgTransparent) {
            canvas.drawColor(Color.WHITE);
        }
        canvas.drawPath(pad.path, pad.paint);
        // The time in the name gives each save made in a different millisecond its own file.
        File file = new File(getCacheDir(), "signature_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write ends the screen cancelled, with no path in the result.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("bitmap_file", file.getAbsolutePath()));
        finish();
    }

    private static class PadView extends View {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PadView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Down starts a new stroke at the finger and move extends it. Other actions leave the
            // path unchanged but still redraw, and returning true keeps the move events coming.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
