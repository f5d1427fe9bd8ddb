/*
 * Draws a fixed-width grid of up to ten icon-and-label menu items in one or two rows, and turns
 * taps or accessibility actions into per-item selection callbacks. setColorSupportMenuItem trims
 * the list, picks the column count and wraps each icon in a StateListDrawable. onMeasure then
 * fixes the row height, and onDraw derives the spacing that computeItemBounds and the
 * accessibility bounds reuse. dispatchTouchEvent records the item under ACTION_DOWN in
 * selectedIndex, drawableStateChanged shows the pressed look on that item only, and onTouchEvent
 * fires its listener on ACTION_UP. Hover events go first to a touch-explore helper whose callback
 * maps points and ids onto the same grid.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;

import androidx.core.view.ViewCompat;

import com.garberex.appcompat.util.TextFontUtils;

import coui.support.res.R;

import java.util.ArrayList;
import java.util.List;

public class COUISupportMenuView extends View {

    /**
     * Columns per row; it stays 5 unless a list of more than five items changes it, and any index
     * at or past it is drawn on the second row.
     */
    private int columnCount;
    private int itemSpacing;
    private int rowHeight;
    private List<COUISupportMenuItem> items;
    private Rect itemBounds;
    private boolean pressed;
    /**
     * Index of the item touched at the last ACTION_DOWN, or -1 when that touch missed every item.
     */
    private int selectedIndex;

    private float mTextSize;
    /**
     * Number of items actually shown, which can be lower than the list size after trimming.
     */
    private int mItemCount;
    private int mViewWidth;
    private int mPaddingTop;
    private int mPaddingBottom;
    private int viewPaddingBottom;

    private int itemHeight;
    private int itemWidth;
    private int textPaddingTop;
    private int textMaxLength;
    private int textPaddingSide;
    private Drawable itemCover;

    /**
     * A negative attribute in these sets means the state must be absent, so stateDisabled matches
     * a view that is not enabled.
     */
    static final int[] stateEnabled = { android.R.attr.state_enabled };
    static final int[] stateDisabled = { -android.R.attr.state_enabled };
    static final int[] statePressedEnabled = { android.R.attr.state_pressed, android.R.attr.state_enabled };
    static final int[] stateNotPressedEnabled = { -android.R.attr.state_pressed, android.R.attr.state_enabled };

    private Paint mPaint;
    private int selectedTextColor;
    private int normalTextColor;
    private COUIViewExplorerByTouchHelper accessibilityHelper;

    public COUISupportMenuView(Context context) {
        this(context, null);
    }

    public COUISupportMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUISupportMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        columnCount = 5;
        items = new ArrayList<>();
        itemBounds = new Rect();
        pressed = false;
        selectedIndex = -1;
        mTextSize = 30f;
        mItemCount = 0;
        mPaint = new Paint();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);

        mViewWidth = (int) getResources().getDimension(R.dimen.coui_support_menu_width);
        mPaddingTop = (int) getResources().getDimension(R.dimen.coui_support_menu_padding_top) ;
        mPaddingBottom = (int) getResources().getDimension(R.dimen.coui_support_menu_padding_bottom);
        viewPaddingBottom = (int) getResources().getDimension(R.dimen.coui_support_menu_view_padding_bottom);
        itemHeight = (int) getResources().getDimension(R.dimen.coui_support_menu_item_height);
        itemWidth = (int) getResources().getDimension(R.dimen.coui_support_menu_item_width);
        textPaddingTop = (int) getResources().getDimension(R.dimen.coui_support_menu_text_padding_top);
        textMaxLength = (int) getResources().getDimension(R.dimen.coui_support_menu_text_max_length);
        textPaddingSide = (int) getResources().getDimension(R.dimen.coui_support_menu_text_padding_side);

        mTextSize = (int) getResources().getDimension(R.dimen.coui_support_menu_item_textsize);
        selectedTextColor = getResources().getColor(R.color.coui_support_menu_textcolor_select);
        normalTextColor = getResources().getColor(R.color.coui_support_menu_textcolor_normal);
        itemCover = getResources().getDrawable(R.drawable.coui_support_menu_item_cover);

        // Scales the resource text size by the user's font scale through TextFontUtils before the
        // paint uses it, so both the drawn labels and the measured row height follow it.
        mTextSize = (int) TextFontUtils.roundToScale(mTextSize, getResources().getConfiguration().fontScale, 4);
        mPaint.setTextSize(mTextSize);

        setClickable(true);
        // Exposes each item as a virtual view to accessibility services; the callback below
        // supplies counts, bounds and actions from the same grid fields used for drawing.
        accessibilityHelper = new COUIViewExplorerByTouchHelper(this);
        accessibilityHelper.setExploreCallback(touchHelperCallback);
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }


    public void setColorSupportMenuItem(List<COUISupportMenuItem> items) {
        this.items = items;
        int itemCount = this.items.size();
        // An empty list only zeroes the count and leaves columnCount and the layout untouched, so
        // nothing is drawn and touches find no item.
        if (itemCount <= 0) {
            mItemCount = 0;
            return;
        }

        // Caps the list at ten items and trims seven or nine items to an even count.
        if (itemCount > 10) {
            mItemCount = 10;
            this.items = this.items.subList(0, 10);
        } else if (itemCount == 7) {
            mItemCount = 6;
            this.items = this.items.subList(0, 6);
        } else if(itemCount == 9) {
            mItemCount = 8;
            this.items = this.items.subList(0, 8);
        } else {
            mItemCount = itemCount;
        }

        // Uses the untrimmed size: eight items give four columns in two rows, and seven items give
        // three columns for the six kept items.
        if (itemCount > 5) {
            columnCount = itemCount / 2;
        } else {
            columnCount = 5;
        }

        for (int i = 0; i < mItemCount; i++) {
            prepareItemIcon(i);
        }
        // The row count may have changed, so the height is measured again.
        requestLayout();
    }

    private void prepareItemIcon(int index) {

        // Each state is applied to the original icon and its current frame is captured, so the
        // wrapper holds fixed snapshots. StateListDrawable takes the first matching set, which is
        // why pressed-and-enabled is added before plain enabled.
        Drawable icon = items.get(index).getIcon();
        StateListDrawable dr = new StateListDrawable();
        int state[];

        state = statePressedEnabled;
        icon.setState(state);
        dr.addState(state, icon.getCurrent());

        state = stateEnabled;
        icon.setState(state);
        dr.addState(state, icon.getCurrent());

        state = stateDisabled;
        icon.setState(state);
        dr.addState(state, icon.getCurrent());

        state = stateNotPressedEnabled;
        icon.setState(state);
        dr.addState(state, icon.getCurrent());

        // The callback lets the icon's invalidations reach this view, which accepts them through
        // verifyDrawable; clearState then resets every icon to not pressed.
        items.get(index).setIcon(dr);
        items.get(index).getIcon().setCallback(this);
        clearState();

    }

    protected void drawableStateChanged() {
        // Passes the view's own state, including pressed from super.onTouchEvent, to the touched
        // item only, so the other icons keep their idle look.
        if (selectedIndex >= 0 && selectedIndex < mItemCount) {
            Drawable dr = items.get(selectedIndex).getIcon();
            if (dr != null) {
                if (dr.isStateful()) {
                    dr.setState(getDrawableState());
                }
            }
        }

        super.drawableStateChanged();
    }

    /**
     * Returns true for every drawable, so an invalidation from any icon redraws the whole view.
     */
    protected boolean verifyDrawable(Drawable who) {
        super.verifyDrawable(who);
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mItemCount < 1) {
            return;
        }

        // Splits the width into equal cells of itemWidth plus itemSpacing, with half a spacing at
        // each edge. With width 1000, itemWidth 150 and four items, spacing is (1000 - 600) / 4 =
        // 100, and cell 1 starts at 50 + 250 = 300.
        if (mItemCount <= columnCount) {
            itemSpacing = (getWidth() - itemWidth * mItemCount) / mItemCount;
        } else {
            itemSpacing = (getWidth() - itemWidth * columnCount) / columnCount;
        }

        // Lets a label use its cell width less the side padding on both sides; with the numbers
        // above and a padding of 10 it may take 230 pixels.
        textMaxLength = itemWidth + itemSpacing - textPaddingSide * 2;
        for (int i = 0; i < mItemCount; i++) {

            computeItemBounds(i, itemBounds);

            COUISupportMenuItem item = items.get(i);
            Drawable icon = item.getIcon();

            icon.setBounds(itemBounds);
            icon.draw(canvas);

            mPaint.setColor(normalTextColor);

            // The paint centers text, so x is the icon's middle; y places the top of the font
            // metrics textPaddingTop below the icon.
            int baseline = -(mPaint.getFontMetricsInt().top);
            int textX = itemBounds.left + itemWidth / 2;
            int textY = itemBounds.bottom + textPaddingTop + baseline;
            canvas.drawText(ellipsize(item.getText(), mPaint, textMaxLength), textX, textY, mPaint);
        }
    }

    /**
     * Ignores the parent's specs: width is the resource value, and height is one row, or two when
     * there are more items than columns. The rowHeight set here is also read by hit testing and
     * item bounds, so those depend on a prior measure pass.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        rowHeight = mPaddingTop + itemHeight + textPaddingTop + (fm.bottom - fm.top) + mPaddingBottom;
        int mViewHeight = (mItemCount > columnCount) ? rowHeight * 2 : rowHeight;


        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    public boolean isRtl() {
        // getLayoutDirection exists only from API 17, hence the version check.
        return Build.VERSION.SDK_INT>16 && getLayoutDirection()==LAYOUT_DIRECTION_RTL;
    }

    private void computeItemBounds(int index, Rect outRect) {

        // In RTL the same offset is measured from the right edge, so item 0 sits at the right end
        // of its row.
        int left = (itemSpacing / 2) + (itemSpacing + itemWidth) * (index % columnCount);

        if (isRtl()){
            left = getWidth() - (itemSpacing / 2 + itemWidth + (itemSpacing + itemWidth) * (index % columnCount));
        }

        int top = mPaddingTop;
        int row = index / columnCount;
        // Only two rows exist: any index at or past columnCount is moved down by one rowHeight.
        if (index >= columnCount) {
            top += rowHeight;
        }

        outRect.set(left, top, left + itemWidth, top + itemHeight);
    }

    private int indexAt(float x, float y) {
        int index;
        if (mItemCount < 1) {
            return -1;
        }

        // Hit testing uses equal slices of the width rather than the icon bounds, so a touch
        // between icons still counts. With width 1000 and four items each slice is 250, so x = 620
        // gives index 2; a touch below rowHeight moves the index to the second row.
        if (mItemCount <= columnCount) {
            if (isRtl()) {
                x = getWidth() - x;
            }
            index = (int) (x / (getWidth() / mItemCount));

        } else {
            if (isRtl()) {
                x = getWidth() - x;
            }
            index = (int) (x / (getWidth() / columnCount));

            if (y > (rowHeight)) {
                index = index + columnCount;
            }
        }

        // A touch past the last item, such as the empty end of a short second row, gives -1.
        return index < mItemCount ? index : -1;
    }

    private String ellipsize(String text, Paint paint, int max) {
        // breakText counts the characters that fit in max pixels. If not all fit, one more is
        // dropped to make room for the dots: if 10 of 14 fit, the first 9 plus "..." are returned.
        int len = paint.breakText(text, true, max, null);
        if (len == text.length()) {
            return text;
        }

        String buf = text.substring(0, len - 1) + "...";
        return buf;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call keeps the View pressed-state and click handling, which drive
        // drawableStateChanged.
        super.onTouchEvent(event);

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                pressed = true;
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                // Fires the item chosen at ACTION_DOWN, wherever the finger is lifted, then resets
                // the icons.
                if (selectedIndex >= 0 && items.get(selectedIndex).getListener() != null) {
                    items.get(selectedIndex).getListener().onSelected(selectedIndex);
                }
                clearState();
                return false;

            case MotionEvent.ACTION_CANCEL:
                clearState();
                return false;

            default:
                break;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        float y = event.getY();

        // A second pointer or a point above the view resets the pressed look. This runs before
        // onTouchEvent, so selectedIndex is ready when the ACTION_DOWN reaches it.
        if ((event.getPointerCount() != 1) || y < 0) {
            clearState();
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                selectedIndex = indexAt(event.getX(), event.getY());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void clearState() {
        Drawable dr;
        for (COUISupportMenuItem it : items) {
            dr = it.getIcon();
            if (dr != null) {
                if (dr.isStateful()) {
                    dr.setState(stateNotPressedEnabled);
                }
            }
        }
        pressed = false;
        invalidate();
    }

    private final COUIViewExplorerByTouchHelper.ExploreCallback touchHelperCallback = new COUIViewExplorerByTouchHelper.ExploreCallback(){
        private int hoveredIndex = -1;
        @Override
        public int getVirtualViewAt(float x, float y) {
            // Returns -1 for points that hit no item, matching getInvalidPosition.
            hoveredIndex = indexAt((int)x,(int)y);
            return hoveredIndex;
        }

        @Override
        public int getInvalidPosition() {
            return -1;
        }

        @Override
        public int getCurrentPosition() {
            return selectedIndex;
        }

        @Override
        public int getItemCounts() {
            return mItemCount;
        }

        @Override
        public void getItemBounds(int id, Rect outScreenRect) {
            Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();

            // Same column math as computeItemBounds, but the box also covers the label below the
            // icon, and a second-row box starts at rowHeight.
            int left = itemSpacing / 2 + (itemSpacing + itemWidth) * (id % columnCount);

            if (isRtl()){
                left = getWidth() - (itemSpacing / 2 + itemWidth + (itemSpacing + itemWidth) * (id % columnCount));;
            }
            int right = left +itemWidth;

            int top = mPaddingTop;
            int row = id/columnCount;
            if (id >= columnCount) {
                top = rowHeight;
            }
            int bottom = top +itemHeight + textPaddingTop + fm.bottom - fm.top;

            outScreenRect.set(left, top, right, bottom);
        }

        @Override
        public CharSequence getClassName() {
            return Button.class.getName();
        }

        @Override
        public CharSequence getItemDescription(int id) {
            // Uses the item text as the description, falling back to the class name.
            String contentDescription = items.get(id).getText();
            if(contentDescription != null){
                return contentDescription;
            }
            return this.getClass().getSimpleName();
        }

        @Override
        public void performItemAction(int id, int event, boolean virtual) {
            // Runs the same listener a tap would, then reports the click on that virtual view to
            // accessibility services.
            if (items.get(id).getListener() != null) {
                items.get(id).getListener().onSelected(id);
            }
            accessibilityHelper.sendEventForVirtualView(id, AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
    };

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // The helper gets hover events first so explore-by-touch can focus single items; events it
        // does not handle fall back to the view.
        if (accessibilityHelper != null) {
            if (accessibilityHelper.dispatchHoverEvent(event)) {
                return true;
            }
        }
        return super.dispatchHoverEvent(event);
    }
}
