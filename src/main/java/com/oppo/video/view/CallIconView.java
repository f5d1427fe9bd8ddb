/*
 * Compound view that stacks an icon above a caption, inflated from call_action_icon, with both
 * children filled from the CallIconView XML attributes. Later calls change the image, background,
 * caption or enabled state through the held child views.
 */
package com.oppo.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.res.R;

public class CallIconView extends LinearLayout {
    /**
     * Does not run init, so nothing is inflated and both child fields stay null until they are set
     * with setmIcon and setmDesc.
     */
    public CallIconView(Context context) {
        super(context);
    }

    public CallIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CallIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Returns early for a null context. The icon falls back to common_img_people when no icon
     * attribute is given. A missing background or text attribute yields null, which clears the
     * icon's background and leaves the caption empty. The typed array is recycled once it has been
     * read.
     */
    public void init(Context context, AttributeSet attrs) {
        if (context == null) return;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutInflater.from(context)
                .inflate(R.layout.call_action_icon, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CallIconView);
        mIcon = (ImageView) findViewById(R.id.meeting_ly_phone_icon);
        descView = (TextView) findViewById(R.id.meeting_ly_phone_text);
        mIcon.setImageResource(typedArray.getResourceId(R.styleable.CallIconView_piv_call_icon, R.drawable.common_img_people));
        mIcon.setBackground(typedArray.getDrawable(R.styleable.CallIconView_piv_call_background));
        descView.setText(typedArray.getText(R.styleable.CallIconView_piv_call_text));
        typedArray.recycle();
    }

    private ImageView mIcon;

    private TextView descView;

    /**
     * Disables the icon and dims the whole view to half opacity, or re-enables it at full opacity;
     * setEnable changes only the icon.
     */
    public void setEnableWithAlpha(boolean enable) {
        getmIcon().setEnabled(enable);
        setAlpha(enable ? 1f : 0.5f);
    }

    public void setEnable(boolean enable) {
        getmIcon().setEnabled(enable);
    }

    public void setImageResource(int id) {
        mIcon.setImageResource(id);
    }

    /**
     * Applies to the icon, not to this layout, once the icon exists; before that it applies to
     * this layout.
     */
    @Override
    public void setBackground(Drawable drawable) {
        if (mIcon == null) {
            super.setBackground(drawable);
            return;
        }
        mIcon.setBackground(drawable);
    }

    public void setDescribe(String describe) {
        descView.setText(describe);
    }

    public ImageView getmIcon() {
        return mIcon;
    }

    public void setmIcon(ImageView imageView) {
        this.mIcon = imageView;
    }

    public TextView getmDesc() {
        return descView;
    }

    public void setmDesc(TextView textView) {
        this.descView = textView;
    }
}
