/*
 * Bottom-bar button made of an icon, a label, a progress area, a dot and a lazily created loading
 * spinner. Layout attributes supply the icon's styling and the initial label. It implements
 * FunctionControl by forwarding activation, disable and image calls to the icon, and returns that
 * icon as the click target. Getters hand the inner progress views, action frame and dot to callers
 * such as the bottom control layout and MeetingControlBinder.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.common.ui.widget.CircleProgressView;
import com.zennoria.meeting.app.R;

public class MeetingBottomFunctionView extends LinearLayout implements FunctionControl {
    private ImageView loadingView;
    private CircleProgressView circleProgressView;
    private RectProgressView rectProgressView;
    private FrameLayout actionLayout;
    private MeetingControlImageView iconView;
    private TextView textView;
    private View pointView;
    private static final String TAG = "MeetingBottomFunctionView";

    public MeetingBottomFunctionView(Context context) {
        super(context);
        init(context, null);
    }

    public MeetingBottomFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MeetingBottomFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.meeting_bottom_function_view, this);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        actionLayout = findViewById(R.id.meeting_bottom_function_action);
        iconView = findViewById(R.id.meeting_bottom_function_iv);
        rectProgressView = findViewById(R.id.meeting_bottom_function_rpv);
        circleProgressView = findViewById(R.id.meeting_bottom_function_cpv);
        textView = findViewById(R.id.meeting_bottom_function_text);
        pointView = findViewById(R.id.meeting_bottom_function_point);

        // The styled array goes to the icon first, then the label is read from it. It is recycled
        // afterwards, so it must not be used beyond this block. An empty label attribute keeps the
        // layout's default text.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MeetingBottomFunctionView);
            iconView.setTypedArray(typedArray);
            String text = typedArray.getString(R.styleable.MeetingBottomFunctionView_mcf_text);
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            }
            typedArray.recycle();
        }
    }

    @Override
    public void setFunctionEnabled(boolean enabled) {
        // The loading stub is inflated on the first call, whether showing or hiding, and later
        // calls reuse the found view.
        if (loadingView == null) {
            ViewStub viewStub = ((ViewStub) findViewById(R.id.meeting_bottom_function_vs_loading));
            viewStub.inflate();
            loadingView = findViewById(R.id.meeting_bottom_function_view_loading);
        }
        if (loadingView != null) {
            // The spinner's drawable must be an AnimationDrawable or null. true starts it if it is
            // not running and shows the view, and false stops it if it is running and removes the
            // view.
            AnimationDrawable drawable = (AnimationDrawable) loadingView.getDrawable();
            if (enabled) {
                if (drawable != null && !drawable.isRunning()) {
                    drawable.start();
                }
                loadingView.setVisibility(View.VISIBLE);
            } else {
                if (drawable != null && drawable.isRunning()) {
                    drawable.stop();
                }
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    public void setText(int resourceId) {
        textView.setText(resourceId);
    }


    public RectProgressView getRectProgressView() {
        return rectProgressView;
    }

    public CircleProgressView getCircleProgressView() {
        return circleProgressView;
    }

    public FrameLayout getLyAction() {
        return actionLayout;
    }

    public View getPointView() {
        return pointView;
    }

    @Override
    public void setFunctionActivated(boolean activated) {
        // Activation and disable states live on the icon view, so this container only forwards
        // them.
        iconView.setFunctionActivated(activated);
    }

    @Override
    public void setFunctionDisable() {
        iconView.setFunctionDisable();
    }

    @Override
    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    @Override
    public View getClickView() {
        // Click handling attaches to the icon, not to the whole column with its label.
        return iconView;
    }
}
