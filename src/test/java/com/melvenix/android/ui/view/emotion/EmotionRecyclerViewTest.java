/*
 * Lays out an EmotionRecyclerView as a four-column grid of eight cells, each 100 by 100, inside a
 * 400 by 400 area. It sends a down and an up at one point and checks that the click listener
 * receives the adapter position of the cell there. A one-element array lets the anonymous listener
 * hand the position back to the test.
 */
package com.melvenix.android.ui.view.emotion;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmotionRecyclerViewTest {

    @Test
    public void tapReportsThePositionOfTheCellUnderTheFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmotionRecyclerView grid = new EmotionRecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        // The adapter only creates fixed-size empty cells, and binding does nothing because only
        // positions are checked.
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView cell = new TextView(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 8;
            }
        });
        // Starts at -1, a value no cell has, so a tap that reports nothing fails the assertion.
        final int[] clicked = {-1};
        grid.setOnItemClickListener(new EmotionRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View item, int position) {
                clicked[0] = position;
            }

            @Override
            public void onItemLongClick(View item, int position) {
            }
        });
        // Attaching the grid to the activity's window before measure and layout lets the
        // RecyclerView create and place its children.
        activity.setContentView(grid, new ViewGroup.LayoutParams(400, 400));
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Four columns across 400 pixels give cells 100 pixels wide, with rows 100 pixels tall. x
        // 250 falls in column 2 (200 to 300) and y 150 in row 1 (100 to 200), so the position is 1
        // times 4 plus 2, which is 6.
        grid.layout(0, 0, 400, 400);

        long now = SystemClock.uptimeMillis();
        // Second row, third column: position 6.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 150, 0));
        // The up comes 50 ms after the down at the same point, so it reads as a tap and not a long
        // press.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 250, 150, 0));

        assertEquals(6, clicked[0]);
    }
}
