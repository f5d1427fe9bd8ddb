/*
 * Builds a scrolling wheel picker: reset() inflates a layout with a RecyclerView sized to
 * lineCount rows and a fixed overlay on the center row, then wires up a layout manager, snap
 * helper, scroll listener and adapter that all read the shared PickerParams. The adapter asks the
 * PickerDataSource to fill each row. When loop is on it maps positions back by modulo, so the list
 * looks endless. As rows move, the scroll listener recolors and rescales each one by its distance
 * from the center line, and the snap helper settles the nearest row onto that line. When scrolling
 * stops or a fling starts, a message on the shared handler fires after 20 ms and reports
 * getSelectedPos() to the OnItemSelectedListener. Call setParams before reset(), and reset()
 * before the position methods.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;

/**
 * 自定义时间选择器
 */
public class TimePicker extends FrameLayout {

    /**
     * Settings read by every inner class. The field stays null until setParams, and reset() and
     * the adapter dereference it.
     */
    private PickerParams params;

    public TimePicker(@NonNull Context context) {
        super(context);
    }

    public TimePicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePicker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the params. Nothing is built or refreshed until reset() is called.
     */
    public void setParams(PickerParams params) {
        this.params = params;
    }

    /**
     * Rebuilds the picker from scratch on each call and drops the earlier views, listeners and
     * adapter, so changed params take effect only after calling this again.
     */
    public void reset() {
        removeAllViews();

        View pickerView = LayoutInflater.from(getContext()).inflate(R.layout.picker_layout, this, false);
        addView(pickerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Example: itemHeightDp 40 at density 2 gives 80 px rows, and with lineCount 5 the list is
        // 400 px tall.
        final int itemHeight = dp2px(getContext(), params.itemHeightDp);
        RecyclerView recyclerView = pickerView.findViewById(R.id.recycler_view);

        recyclerView.getLayoutParams().height = itemHeight * params.lineCount;

        recyclerView.setClipToPadding(false);
        // The top padding covers centerIndex rows and the bottom padding covers the remaining
        // rows. That leaves a content area exactly one row high on the center row, so even the
        // first and last items can scroll onto it. With clipping off, rows in the padding still
        // draw. Example: 5 rows of 80 px with centerIndex 2 give 160 px top and 160 px bottom.
        recyclerView.setPadding(0, itemHeight * params.centerIndex, 0, itemHeight * (params.lineCount - params.centerIndex - 1));

        PickerLayoutManager manager = new PickerLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        recyclerView.setHasFixedSize(true);

        // 这个是对准Scroll的
        final int scrollMargin =  itemHeight * params.centerIndex + itemHeight / 2;
        // scrollMargin is the y of the center row's middle inside the list, and the snap helper
        // and scroll listener share it. With the example above it is 2 * 80 + 40 = 200.
        CenterSnapHelper helper = new CenterSnapHelper();
        helper.setCenter(scrollMargin);
        // The snap helper posts to the same handler as the scroll listener, so a fling also leads
        // to a selection report.
        helper.setFlingHandler(handler);
        helper.attachToRecyclerView(recyclerView);

        //设置RecyclerView的滑动监听
        PickerScrollListener listener = new PickerScrollListener();
        // Uses the same center line as the snap helper, so row styling peaks where rows come to
        // rest.
        listener.setCenter(scrollMargin);
        recyclerView.addOnScrollListener(listener);

        PickerAdapter adapter = new PickerAdapter();
        recyclerView.setAdapter(adapter);

        // 如果循环，设置下Scroll的Position
        if (params.loop) {
            // In loop mode the adapter reports Integer.MAX_VALUE rows. Starting near the middle,
            // rounded down to a multiple of the item count, leaves room to scroll both ways and
            // puts data index 0 first. Example: MID 1073741823 with 24 items gives 1073741808, and
            // 1073741808 % 24 is 0. Here the data source must be non-null with a positive count,
            // since the count is used as a divisor.
            final int MID = Integer.MAX_VALUE / 2;
            recyclerView.scrollToPosition(MID - (MID % params.dataSource.getItemCount()));
        }

        // 中间选中项的占位布局，对齐到主行
        View ItemContainer = pickerView.findViewById(R.id.picker_item);
        // The selection overlay is 8 dp taller than a row and is shifted so its middle sits on the
        // center row's middle. Example at density 2 with 40 dp rows: height 96, centerY 40 + 2 *
        // 80 = 200, translation 200 - 48 = 152.
        int height = dp2px(getContext(), params.itemHeightDp + 8);
        ItemContainer.setMinimumHeight(height);
        ItemContainer.getLayoutParams().height = height;

        int heightBig = dp2px(getContext(), params.itemHeightDp);
        int centerY = heightBig / 2 + params.centerIndex * heightBig;
        pickerView.findViewById(R.id.picker_item_container).setTranslationY(centerY - height / 2);

        TextView value = ItemContainer.findViewById(R.id.tv_value);
        TextView unit = ItemContainer.findViewById(R.id.tv_unit_place_holder);

        value.setTextColor(params.selectedTextColor);
        value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, params.textSize);
        // The overlay's value text is invisible, so only the unit label shows there. The invisible
        // text still takes part in measuring.
        value.setVisibility(View.INVISIBLE);
        value.setText("55");
        unit.setTextColor(params.unitColor);
        unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, params.selectedTextColor);
        // The unit is cleared first so that a reset with unitResId 0 leaves no old label behind.
        unit.setText(null);
        if (params.unitResId != 0) {
            unit.setText(params.unitResId);
        }
    }

    /**
     * Reduces the first visible adapter position modulo the item count, so a loop-mode position
     * maps back to a data index. Example: 1073741810 with 24 items gives 2.
     */
    public int getSelectedPos() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        return lm.findFirstVisibleItemPosition() % params.dataSource.getItemCount();
    }

    /**
     * In loop mode the target is offset from the same base that reset() uses. Position 3 with 24
     * items becomes 1073741811, which binds data index 3. The list is looked up by id, so reset()
     * must have run.
     */
    public void scrollToPosition(int position) {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        if (params.loop) {
            final int MID = Integer.MAX_VALUE / 2;
            recyclerView.scrollToPosition(MID - MID % params.dataSource.getItemCount() + position);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Same position mapping as scrollToPosition. The animation runs through PickerLayoutManager's
     * smoothScrollToPosition.
     */
    public void smoothScrollToPosition(int position) {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        if (params.loop) {
            final int MID = Integer.MAX_VALUE / 2;
            recyclerView.smoothScrollToPosition(MID - MID % params.dataSource.getItemCount() + position);
        } else {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Linear layout manager whose smooth-scroll speed scales with the jump distance, so long and
     * short jumps take about the same time.
     */
    class PickerLayoutManager extends LinearLayoutManager {
        public PickerLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            final int firstVisible = findFirstVisibleItemPosition();
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Nullable
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return PickerLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Returns milliseconds per pixel. The distance is about |position -
                    // firstVisible| rows of itemHeight px, so the total time comes out near 100
                    // ms. Example: 4 rows of 80 px gives 100 / 320 ms per pixel over 320 px.
                    return 100f / (Math.abs(position - firstVisible) * dp2px(getContext(), params.itemHeightDp));
                }
            };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    /**
     * Restyles the rows around the center on every scroll step and schedules the selection report
     * once scrolling settles.
     */
    class PickerScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Y of the center line in the list's coordinates, set from reset().
         */
        private int center;

        public void setCenter(int center) {
            this.center = center;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Rect rect = new Rect();
            recyclerView.getLocalVisibleRect(rect);

            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

            // The range is widened by the rows above and below the center, which can be drawn in
            // the padding, and clamped to the adapter's last index.
            int first = Math.max(0, lm.findFirstVisibleItemPosition() - params.centerIndex);
            int last = lm.findLastVisibleItemPosition();

            last = Math.min(recyclerView.getAdapter().getItemCount() - 1, last + params.lineCount - 1 - params.centerIndex);

            for (int i = first; i <= last; i++) {
                PickerAdapter.ItemViewHolder holder = (PickerAdapter.ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                // Positions in the range that have no laid-out holder are skipped.
                if (holder == null) continue;

                Rect r = new Rect();
                // The hit rect is in the list's coordinates, the same space as center.
                holder.itemView.getHitRect(r);

                int centerY = r.centerY();
                float distance = Math.abs(centerY - center);
                int height = r.height();

                float floatHeight = height / 1.5f;
                int textColor = params.textColor;
                float selectDistance = 1f;
                // Within two thirds of a row from the line, radio goes linearly from 0 at the band
                // edge to 1 on the line, and the color and scale shift by that fraction. Example:
                // 80 px rows give a 53.3 px band, and a row 20 px off center gets radio 0.625.
                // Rows outside the band fall back to textColor and scale 1, which undoes styling
                // on recycled holders.
                if (distance < floatHeight) {
                    float available = floatHeight - distance;
                    float radio = available / floatHeight;
                    textColor = blendColor(params.unitColor, params.textColor, radio);
                    selectDistance = 1f + (params.selectedTextColor / (float) params.textSize - 1f) * radio;
                }

                holder.valueView.setScaleX(selectDistance);
                holder.valueView.setScaleY(selectDistance);
                holder.valueView.setTextColor(textColor);
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The report is sent 20 ms after the list goes idle. Any new scroll state removes a
            // pending report, so only a settled position is reported.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                handler.sendEmptyMessageDelayed(0, 20);
            } else {
                handler.removeMessages(0);
            }
        }
    }

    /**
     * Shared by the scroll listener and the snap helper. Every message, whatever its what value,
     * reports the current selection if a listener is set. It runs on the looper of the thread that
     * creates the view.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (params.selectListener != null) {
                params.selectListener.onItemSelected(getSelectedPos());
            }
            return true;
        }
    });

    /**
     * Snap helper that measures each row against the center value set from reset(), not against
     * the list's own middle.
     */
    static class CenterSnapHelper extends LinearSnapHelper {
        Handler mFlingHandler;

        private int center;

        public void setCenter(int center) {
            this.center = center;
        }

        @Nullable
        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            mVerticalHelper = getVerticalHelper(layoutManager);
            // Picks the child whose middle is nearest the center line, or null when no children
            // are attached.
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        }

        /**
         * Only the vertical offset childCenter - center is used. Example: a row centered at 230
         * with center 200 yields 30, which scrolls the content up 30 px onto the line.
         */
        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
            int[] out = new int[2];
            out[0] = 0;
            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToCenter(layoutManager, targetView,
                        getVerticalHelper(layoutManager));
            } else {
                out[1] = 0;
            }
            return out;
        }

        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // Schedules a selection report 20 ms after a fling starts, then hands the fling to the
            // default snapping.
            mFlingHandler.sendEmptyMessageDelayed(0, 20);
            return super.onFling(velocityX, velocityY);
        }

        private View findCenterView(RecyclerView.LayoutManager lm, OrientationHelper helper) {
            int childCount = lm.getChildCount();
            if (childCount == 0) {
                return null;
            }
            View closestView = null;
            // On a tie the earlier child is kept, because only a strictly smaller distance
            // replaces it.
            int absClosest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = lm.getChildAt(i);
                int childCenter = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2;
                int absDistance = Math.abs(childCenter - center);

                if (absDistance < absClosest) {
                    absClosest = absDistance;
                    closestView = child;
                }
            }
            return closestView;
        }

        private OrientationHelper mVerticalHelper;

        /**
         * Created once for the first layout manager seen and reused after that.
         */
        private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
            if (mVerticalHelper == null) {
                mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return mVerticalHelper;
        }

        private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView, OrientationHelper helper) {
            final int childCenter = helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2;
            return childCenter - center;
        }

        public void setFlingHandler(Handler handler) {
            mFlingHandler = handler;
        }
    }

    /**
     * Adapter with a single row type. In loop mode it reports Integer.MAX_VALUE rows and maps each
     * position back with modulo.
     */
    class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_item_layout, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (params.dataSource != null) {
                int totalCount = params.dataSource.getItemCount();
                // Example: position 1073741811 with 24 items binds data index 3.
                int realPosition = position % totalCount;
                params.dataSource.bindView(((ItemViewHolder) holder).valueView, realPosition);
            }

        }

        @Override
        public int getItemCount() {
            // With no data source the list is empty.
            if (params.dataSource == null) return 0;
            return params.loop ? Integer.MAX_VALUE : params.dataSource.getItemCount();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView valueView;
            TextView unitView;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                // Rows get a fixed pixel height so they match the padding and overlay math in
                // reset().
                int height = dp2px(getContext(), params.itemHeightDp);
                itemView.setMinimumHeight(height);
                itemView.getLayoutParams().height = height;
                valueView = itemView.findViewById(R.id.tv_value);
                unitView = itemView.findViewById(R.id.tv_unit_place_holder);

                valueView.setTextColor(params.textColor);
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, params.textSize);

                unitView.setTextColor(params.unitColor);
                unitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, params.selectedTextColor);
                if (params.unitResId != 0) {
                    // INVISIBLE keeps the unit's space so row values line up with the overlay's
                    // unit label. GONE drops that space when there is no unit.
                    unitView.setVisibility(View.INVISIBLE);
                    unitView.setText(params.unitResId);
                } else {
                    unitView.setVisibility(View.GONE);
                    unitView.setText(null);
                }

                // Tapping a row smooth-scrolls the parent list toward the row's layout position
                // through the picker's layout manager.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((RecyclerView) v.getParent()).smoothScrollToPosition(getLayoutPosition());
                    }
                });
            }
        }
    }

    /**
     * Plain holder of settings whose fields the picker reads directly, so set them before reset().
     * centerIndex must be between 0 and lineCount - 1 to keep both paddings non-negative.
     */
    public static class PickerParams {
        PickerDataSource dataSource;
        boolean loop;
        int itemHeightDp;
        int lineCount; //行数
        int centerIndex; //主行的索引
        OnItemSelectedListener selectListener;
        int textColor;
        int unitColor;
        /**
         * Size in dp, applied with COMPLEX_UNIT_DIP.
         */
        int textSize;
        int selectedTextColor;
        int unitResId;

        public void setDataSource(PickerDataSource dataSource) {
            this.dataSource = dataSource;
        }

        public void setLoop(boolean loop) {
            this.loop = loop;
        }

        public void setItemHeightDp(int itemHeightDp) {
            this.itemHeightDp = itemHeightDp;
        }

        public void setLineCount(int lineCount) {
            this.lineCount = lineCount;
        }

        public void setCenterIndex(int centerIndex) {
            this.centerIndex = centerIndex;
        }

        public void setOnItemSelectedListener(OnItemSelectedListener selectListener) {
            this.selectListener = selectListener;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setUnitColor(int unitColor) {
            this.unitColor = unitColor;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
        }

        public void setUnitResId(int unitResId) {
            this.unitResId = unitResId;
        }
    }

    /**
     * Supplies the items. getItemCount gives the real count, and bindView fills a row's value view
     * for an index from 0 to count - 1.
     */
    public interface PickerDataSource {
        int getItemCount();

        void bindView(TextView tv, int index);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 41 dp at density 2.625
     * is 107.625 px, which gives 108.
     */
    static int dp2px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Mixes two ARGB colors channel by channel: radio 1 gives srcColor and 0 gives destColor.
     * Masking after each shift removes the sign extension of alpha. Example: 0xFFFF0000 and
     * 0xFF0000FF at 0.25 give red 63 and blue 191, so the result is 0xFF3F00BF.
     */
    public static int blendColor(int srcColor, int destColor, float radio) {
        float ratio2 = 1 - radio;
        int r = (int) (((srcColor >> 16) & 0xFF) * radio + ((destColor >> 16) & 0xFF) * ratio2);
        int g = (int) (((srcColor >> 8) & 0xFF) * radio + ((destColor >> 8) & 0xFF) * ratio2);
        int b = (int) ((srcColor & 0xFF) * radio + (destColor & 0xFF) * ratio2);
        int a = (int) (((srcColor >> 24) & 0xFF) * radio + ((destColor >> 24) & 0xFF) * ratio2);

        // Reassembles the channels in A, R, G, B order from the high byte down.
        int result = a & 0xFF;
        result = result << 8 | (r & 0xFF);
        result = result << 8 | (g & 0xFF);
        result = result << 8 | (b & 0xFF);

        return result;
    }

    /**
     * Receives the data index, already reduced by modulo, of the row at the center.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
