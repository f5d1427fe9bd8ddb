/*
 * Clips the drawn image to a rounded rectangle whose corner radius is half the shorter side. The
 * result is a circle when the view is square and a pill shape otherwise. A RoundViewDelegate is
 * made on demand, and once made, its corner radius is reset to half the height after each layout.
 */
package com.galvonex.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.flyco.roundview.RoundViewDelegate;

/**
 * An image cut to a circle.
 */
public class RoundImageView extends AppCompatImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private RoundViewDelegate delegate;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Paints a round background of one colour behind the image; made on first use.
     */
    public RoundViewDelegate getDelegate() {
        if (delegate == null) {
            delegate = new RoundViewDelegate(this, getContext(), null);
            delegate.setIsRadiusHalfHeight(true);
        }
        return delegate;
    }

    /**
     * Enables or disables the image, which fades to half alpha while disabled.
     */
    public void setEnableWithAlpha(boolean enable) {
        setEnabled(enable);
        setAlpha(enable ? 1f : 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only after getDelegate has made the delegate.
        if (delegate != null && delegate.isRadiusHalfHeight()) delegate.setCornerRadius(getHeight() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw so it follows size changes. Save and restore limit the
        // clip to the image drawn by super.
        bounds.set(0, 0, getWidth(), getHeight());
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
