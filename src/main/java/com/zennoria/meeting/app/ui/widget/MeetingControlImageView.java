/*
 * Image button that reads up to four icons from XML attributes and switches between them as
 * FunctionControl calls arrive. Each constructor passes its attributes to init, which hands a
 * TypedArray to setTypedArray; that method sets the starting image and stores the off, on and
 * disable drawables. setFunctionActivated and setFunctionDisable only choose among those stored
 * drawables, and getClickView returns the button itself.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.galvonex.common.ui.widget.PressAlphaImageView;
import com.zennoria.meeting.app.R2;

public class MeetingControlImageView extends PressAlphaImageView implements FunctionControl {

    /**
     * Each icon stays null when its attribute is absent or when the view is built in code without
     * attributes, so switching to that state clears the image.
     */
    private Drawable offIcon;
    private Drawable onIcon;
    private Drawable disableIcon;

    public MeetingControlImageView(Context context) {
        super(context);
        init(null);
    }

    public MeetingControlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MeetingControlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray =
                    getContext().obtainStyledAttributes(attrs, R2.styleable.MeetingControlImageView);
            // The array is recycled right after this call, so setTypedArray must read everything
            // it needs before returning.
            setTypedArray(typedArray);
            typedArray.recycle();
        }
    }

    /**
     * This method never recycles the array, so a caller passing its own TypedArray for this
     * styleable must recycle it.
     */
    public void setTypedArray(TypedArray typedArray){
        Drawable icon = typedArray.getDrawable(R2.styleable.MeetingControlImageView_mcf_icon);
        // mcf_icon sets only the starting image; leaving it out keeps whatever image the
        // superclass already set.
        if (icon != null) {
            setImageDrawable(icon);
        }
        offIcon = typedArray.getDrawable(R2.styleable.MeetingControlImageView_mcf_icon_off);
        onIcon = typedArray.getDrawable(R2.styleable.MeetingControlImageView_mcf_icon_on);
        disableIcon = typedArray.getDrawable(R2.styleable.MeetingControlImageView_mcf_icon_disable);
    }

    @Override
    public void setFunctionActivated(boolean activated) {
        setImageDrawable(activated ? onIcon : offIcon);
        // The selected flag follows activation, so state-list drawables on this view change along
        // with the icon.
        setSelected(activated);
    }

    @Override
    public void setFunctionDisable() {
        setImageDrawable(disableIcon);
    }

    @Override
    public View getClickView() {
        return this;
    }

    @Override
    public void setFunctionEnabled(boolean enabled) {
    }
}
