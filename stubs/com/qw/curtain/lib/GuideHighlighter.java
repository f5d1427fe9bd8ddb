// Stand-in for the guide library's highlighter (not served): a dimmed overlay over the activity
// that frames each given view in turn; a tap moves on, and after the last one it closes and tells
// its listener. It shows once, counted under "intro_1" in GuideManager.
package com.qw.curtain.lib;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GuideHighlighter {

    public interface OnDismissListener {
        void onDismiss();
    }

    private static final String COUNT_KEY = "intro_1";

    private static View overlay;
    private static OnDismissListener dismissListener;

    public static boolean isShowing() {
        return overlay != null;
    }

    public static void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public static void show(Activity activity, View anchor, View[] targets) {
        if (activity == null || isShowing() || GuideManager.getInstance().getIntValue(COUNT_KEY) > 0) {
            return;
        }
        final List<View> steps = new ArrayList<>();
        if (targets != null) {
            for (View target : targets) {
                if (target != null) {
                    steps.add(target);
                }
            }
        }
        if (steps.isEmpty() && anchor != null) {
            steps.add(anchor);
        }
        if (steps.isEmpty()) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new StepView(activity, steps, decor);
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void close(ViewGroup decor) {
        decor.removeView(overlay);
        overlay = null;
        GuideManager.getInstance().setIntValue(COUNT_KEY, GuideManager.getInstance().getIntValue(COUNT_KEY) + 1);
        OnDismissListener listener = dismissListener;
        dismissListener = null;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private static class StepView extends View {
        private final List<View> steps;
        private final ViewGroup decor;
        private final Paint frame = new Paint();
        private final int[] location = new int[2];
        private final int[] own = new int[2];
        private int index;

        StepView(Activity activity, List<View> steps, ViewGroup decor) {
            super(activity);
            this.steps = steps;
            this.decor = decor;
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(6);
            frame.setColor(Color.WHITE);
            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    index++;
                    if (index >= StepView.this.steps.size()) {
                        close(StepView.this.decor);
                    } else {
                        invalidate();
                    }
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0x99000000);
            View target = steps.get(index);
            target.getLocationInWindow(location);
            getLocationInWindow(own);
            int left = location[0] - own[0];
            int top = location[1] - own[1];
            canvas.drawRect(new Rect(left, top, left + target.getWidth(), top + target.getHeight()), frame);
        }
    }
}
