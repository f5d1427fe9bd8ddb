/*
 * A compound view that inflates a fixed layout holding an icon and a label, then reads optional
 * XML attributes to set them and to add at most one extra overlay: a tip badge, a circular
 * progress ring with text, or a cover image. All three constructors go through init, which must
 * finish before any setter runs, because the setters use the icon and text views it looks up.
 * Overlay fields stay null until their stub is inflated, so each overlay accessor depends on which
 * overlay was chosen at creation.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.meeting.live.LiveResources;

public class LiveFunction extends FrameLayout {

    private ImageView icon;
    private TextView text;
    // Only one of the optional stubs (tip, progress, cover image) is ever inflated.
    private boolean inflated;
    private View tip;
    private ImageView coverImage;
    private FrameLayout progressLayout;
    private CircleProgressView progressView;
    private TextView progressText;

    public LiveFunction(Context context) {
        super(context);
        init(null);
    }

    public LiveFunction(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LiveFunction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Because the layout is attached to this view, v is this view itself, and the lookups
        // below search its new children.
        View v = LayoutInflater.from(getContext()).inflate(LiveResources.layout.meeting_ly_function, this, true);
        icon = v.findViewById(LiveResources.id.meeting_ly_function_icon);
        text = v.findViewById(LiveResources.id.meeting_ly_function_text);
        // A view built from code gets no attributes, so it keeps the layout's own icon and text
        // and gets no overlay.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, LiveResources.styleable.LiveFunction, 0, 0);
        Drawable iconDrawable = typedArray.getDrawable(LiveResources.styleable.LiveFunction_mf_icon);
        if (iconDrawable != null) {
            icon.setImageDrawable(iconDrawable);
        }
        // getString returns null when mf_text is absent, which leaves the label empty.
        setText(typedArray.getString(LiveResources.styleable.LiveFunction_mf_text));
        // mf_init picks the overlay: 1 is the tip, 2 is the progress ring, 3 is the cover image,
        // and 0 or any other value adds nothing. For example, 2 inflates the progress stub with
        // the ring at zero.
        if (typedArray.hasValue(LiveResources.styleable.LiveFunction_mf_init)) {
            int init = typedArray.getInteger(LiveResources.styleable.LiveFunction_mf_init, 0);
            switch (init) {
                case 0:
                default:
                    break;
                case 1:
                    inflateTip();
                    break;
                case 2:
                    initProgress();
                    break;
                case 3:
                    inflateCoverImage();
                    break;
            }
        }
        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be read again.
        typedArray.recycle();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Only the icon dims to half opacity while pressed; the label keeps full opacity.
        icon.setAlpha(pressed ? 0.5f : 1f);
    }

    private void inflateTip() {
        // The shared flag makes any later overlay call return early, so the other overlays' fields
        // stay null.
        if (inflated) {
            return;
        }
        ViewStub viewStub = findViewById(LiveResources.id.meeting_ly_function_vs_tip);
        viewStub.inflate();
        tip = findViewById(LiveResources.id.meeting_ly_function_tip);
        inflated = true;
    }

    /**
     * Needs the tip overlay (mf_init 1); otherwise tip is null here.
     */
    public void setTipVisibility(int visibility) {
        tip.setVisibility(visibility);
    }

    private void initProgress() {
        if (inflated) {
            return;
        }
        ViewStub viewStub = findViewById(LiveResources.id.meeting_ly_function_vs_progress);
        viewStub.inflate();
        inflated = true;
        progressLayout = findViewById(LiveResources.id.meeting_ly_function_progress);
        progressView = findViewById(LiveResources.id.meeting_ly_function_progress_cpv);
        progressText = findViewById(LiveResources.id.meeting_ly_function_progress_text);
        // A new ring starts empty until setProgress is called.
        progressView.setProgress(0);
    }

    /**
     * Does nothing unless the progress overlay was inflated, and the same holds for setProgress
     * and setProgressText.
     */
    public void setProgressVisibility(int visibility) {
        if (progressLayout != null) {
            progressLayout.setVisibility(visibility);
        }
    }

    public void setProgress(int progress) {
        if (progressView != null) {
            progressView.setProgress(progress);
        }
    }

    public void setProgressText(String progress) {
        if (progressText != null) {
            progressText.setText(progress);
        }
    }

    private void inflateCoverImage() {
        if (inflated) {
            return;
        }
        ViewStub viewStub = findViewById(LiveResources.id.meeting_ly_function_vs_iv);
        viewStub.inflate();
        inflated = true;
        coverImage = findViewById(LiveResources.id.meeting_ly_function_iv);
    }

    /**
     * Changes the base icon, not the cover image.
     */
    public void setImageResource(int resId) {
        icon.setImageResource(resId);
    }

    public void setImageDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public ImageView getIvIcon() {
        return icon;
    }

    /**
     * Returns null unless the view was created with mf_init 3.
     */
    public ImageView getIvCoverImage() {
        return coverImage;
    }

    public void setText(CharSequence charSequence) {
        text.setText(charSequence);
    }

    public void setText(int resId) {
        text.setText(resId);
    }

    public CharSequence getText() {
        return text.getText();
    }

    public TextView getTextView() {
        return text;
    }

    /**
     * False when the progress overlay was never inflated, or when it is hidden or gone.
     */
    public boolean isProgressVisible() {
        return progressLayout != null && progressLayout.getVisibility() == View.VISIBLE;
    }
}
