/*
 * Lays out a list of strings as pill-shaped, single-line tags that wrap into rows, with at most
 * one selected at a time. setTags rebuilds every child from the list, and setSelectedIndex stores
 * the index and calls setTags again, so each selection change replaces all tag views. Each tag's
 * click handler toggles the selection through setSelectedIndex, then reports the tag text and its
 * new state to the optional listener. onMeasure and onLayout walk the children with the same
 * wrapping rule and spacing, so the placed rows fit the measured height.
 */
package com.galvonex.checkin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class DAFeedbackTagsView extends ViewGroup {
    /**
     * Holds the caller's list as passed, not a copy; setSelectedIndex rebuilds from it, so any
     * change the caller made to that list shows on the next rebuild.
     */
    private List<String> tags = new ArrayList<>();

    // 水平间距
    private int tagHorizontalSpacing = (int) dpToPx(12);
    // 垂直间距
    private int tagVerticalSpacing = (int) dpToPx(12);
    // 水平内边距
    private int tagPaddingHorizontal = (int) dpToPx(12);
    // 垂直内边距
    private int tagPaddingVertical = (int) dpToPx(3);
    private int borderColor = Color.parseColor("#d9e5ea");
    /**
     * Prefixing "7d" gives an ARGB colour with alpha 0x7d, about 49% opacity, over the same RGB as
     * the normal border colour. It is used for the pressed and the checked look.
     */
    private int borderColorPressed = Color.parseColor("#7d" + "d9e5ea");
    /**
     * In raw pixels, unlike the dp-based spacing above; onSizeChanged also insets the outline by
     * this amount.
     */
    private float borderWidth = 1;
    private int textColor = Color.parseColor("#98a1a8");
    private int textColorPressed = Color.parseColor("#7d" + "98a1a8");

    /**
     * -1 means nothing selected. It survives setTags, so a new list gets the tag at the same index
     * checked, and an index past its end checks nothing.
     */
    private int selectedIndex = -1;

    public DAFeedbackTagsView(Context context) {
        this(context, null);
    }

    public DAFeedbackTagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DAFeedbackTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must come first, because the loop below reads each child's measured width and height.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();
        int lineCount = 0;
        int lineWidth = 0;
        int lineHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Starts a new row when the tag would pass the available width. With width 300, tags
            // 100x30 and spacing 12, the third tag sees 224 + 100 > 300 and wraps, so the height
            // becomes 30 + 30 + 12 = 72.
            if (lineWidth + childWidth > widthSize) {
                lineCount++;
                lineHeight += childHeight + tagVerticalSpacing;
                lineWidth = 0;
            } else {
                lineHeight = Math.max(lineHeight, childHeight);
            }
            lineWidth += childWidth + tagHorizontalSpacing;
        }

        // A single row that is not EXACTLY sized takes the summed width, which includes a trailing
        // spacing: two 100 px tags give 224.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : (lineCount == 0 ? lineWidth : widthSize);
        // Unless EXACTLY, the height is the computed row total, whatever size was offered.
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : lineHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;

        int currentX = 0;
        int currentY = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Uses the same test as onMeasure, and on a new row moves down by this tag's height
            // plus the spacing, matching how onMeasure adds height per wrap.
            if (currentX + childWidth > width) {
                currentX = 0;
                currentY += childHeight + tagVerticalSpacing;
            }

            child.layout(currentX, currentY, currentX + childWidth, currentY + childHeight);
            currentX += childWidth + tagHorizontalSpacing;
        }
    }

    public void setTags(List<String> tagList) {
        tags = tagList;

        removeAllViews();

        // Null or empty hides the view. A later non-empty list shows it again.
        if (tagList == null || tagList.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        for (int i = 0; i < tagList.size(); i++) {
            final String tagText = tagList.get(i);
            TagView2 tagView = new TagView2(getContext(), tagText);
            // The position is stored as the view's tag so the click handler can read which tag was
            // tapped.
            tagView.setTag(i);
            tagView.setChecked(i == selectedIndex);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setSelectedIndex rebuilds every tag view, so v is discarded during its own
                    // click. tagText was captured beforehand, so the listener still gets the right
                    // text after the rebuild.
                    if (((TagView2) v).isChecked) {
                        setSelectedIndex(-1);
                        if (tagChangeListener != null) {
                            tagChangeListener.onTagChanged(DAFeedbackTagsView.this, tagText, false);
                        }
                    } else {
                        int tagIndex = (int) v.getTag();
                        setSelectedIndex(tagIndex);
                        if (tagChangeListener != null) {
                            tagChangeListener.onTagChanged(DAFeedbackTagsView.this, tagText, true);
                        }
                    }
                }
            });
            addView(tagView);
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Selection is shown only by rebuilding all tags, which is why a checked tag is always a
        // fresh view.
        setTags(tags);
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        tagChangeListener = listener;
    }

    private OnTagChangeListener tagChangeListener;

    public interface OnTagChangeListener {
        void onTagChanged(DAFeedbackTagsView view, String tagText, boolean selected);
    }

    /**
     * Inner rather than static so it can read the outer view's padding, colour and border fields.
     */
    private class TagView2 extends AppCompatTextView {
        private RectF leftArcRect = new RectF();
        private RectF rightArcRect = new RectF();
        private RectF centerRect = new RectF();
        private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Path borderPath = new Path();
        /**
         * Read by the click handler to choose between clearing and selecting. updateStyle gives a
         * checked tag the pressed colours.
         */
        private boolean isChecked = false;
        private boolean pressed = false;

        public TagView2(Context context, CharSequence text) {
            super(context);
            setText(text);
            // The float overload uses scaled pixels, so this is 14 sp.
            setTextSize(14);
            setSingleLine();
            setPadding(tagPaddingHorizontal, tagPaddingVertical,
                    tagPaddingHorizontal, tagPaddingVertical);

            updateStyle();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Insets the outline by the border width so the stroke, centred on the path, stays
            // inside the view. For w 120 and h 40: left 1, top 1, right 119, bottom 39, content
            // height 38.
            int paddingLeft = (int) borderWidth;
            int paddingTop = (int) borderWidth;
            int paddingRight = (int) (w + paddingLeft - borderWidth * 2);
            int paddingBottom = (int) (h + paddingTop - borderWidth * 2);
            int contentHeight = paddingBottom - paddingTop;
            // Half the content height, rounded down; 19 in the example. The side rects are squares
            // of the content height that hold the half-circle ends, and the centre rect spans
            // between their midpoints, here 20 to 100.
            int arcRadius = contentHeight / 2;

            // 左侧弧形
            leftArcRect.set(paddingLeft, paddingTop,
                    paddingLeft + contentHeight, paddingBottom);
            // 右侧弧形
            rightArcRect.set(paddingRight - contentHeight, paddingTop,
                    paddingRight, paddingBottom);

            // 中间矩形
            centerRect.set(paddingLeft + arcRadius, paddingTop,
                    paddingRight - arcRadius, paddingBottom);

            // 边框路径
            borderPath.reset();
            // 左侧弧形
            borderPath.addArc(leftArcRect, 90, 180);
            // 右侧弧形
            borderPath.addArc(rightArcRect, -90, 180);
            // 上边线
            borderPath.moveTo(paddingLeft + arcRadius, paddingTop);
            borderPath.lineTo(paddingRight - arcRadius, paddingTop);
            // 下边线
            borderPath.moveTo(paddingLeft + arcRadius, paddingBottom);
            borderPath.lineTo(paddingRight - arcRadius, paddingBottom);
            // 左边线
            borderPath.moveTo(paddingLeft, paddingTop + arcRadius);
            // The arcs end where the straight edges start. With an odd content height the
            // rounded-down radius leaves a 1 px gap that these vertical segments cover; with an
            // even one they have no length.
            borderPath.lineTo(paddingLeft, paddingBottom - arcRadius);
            // 右边线
            borderPath.moveTo(paddingRight, paddingTop + arcRadius);
            borderPath.lineTo(paddingRight, paddingBottom - arcRadius);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // 绘制填充
            canvas.drawArc(leftArcRect, 90, 180, true, fillPaint);
            canvas.drawArc(rightArcRect, -90, 180, true, fillPaint);
            // The arcs are drawn as half-disc wedges because useCenter is true, and this rect
            // fills the gap between them, giving a white stadium.
            canvas.drawRect(centerRect, fillPaint);

            // 绘制边框
            canvas.drawPath(borderPath, borderPaint);

            // Runs last so the text is painted over the fill and outline.
            super.onDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            // Only DOWN, UP and CANCEL change the pressed look. super still handles every event, so clicks
            // still fire.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    updateStyle();
                    // Changing a Paint's colour alone does not redraw, so this makes the new
                    // border colour show.
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    updateStyle();
                    invalidate();
                    break;
            }
            // The pressed flag clears on UP even for a checked tag, but updateStyle still keeps
            // the pressed colours because isChecked holds.
            return super.onTouchEvent(event);
        }

        /**
         * Paints are fully reset on every call. A pressed or checked tag takes the pressed colours.
         */
        private void updateStyle() {
            fillPaint.setStyle(Paint.Style.FILL);
            // The fill stays white in every state; only text and border colours change.
            fillPaint.setColor(Color.WHITE);

            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);

            if (pressed || isChecked) {
                setTextColor(textColorPressed);
                borderPaint.setColor(borderColorPressed);
            } else {
                setTextColor(textColor);
                borderPaint.setColor(borderColor);
            }
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
            // Only called on new views inside setTags, before they are drawn, so no invalidate is
            // needed here.
            updateStyle();
        }
    }

    private float dpToPx(float dp) {
        // Converts dp with the display density; at density 3.0, 12 dp gives 36 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
