/*
 * Builds RelativeLayout parameters that tile a parent into a 2x2 or 3x3 grid of equal cells. A
 * fixed margin is kept on every side, plus an extra strip at the bottom for a bar. Sizes given in
 * dp are turned into pixels with dip2px, and each cell's size is derived from the parent size
 * passed in. Cells are placed by parent-alignment rules plus margins. Both builders return the
 * params in row-major order, so callers pair each list index with a grid position.
 */
package com.oppo.video.videolayout;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class VideoLayoutHelper {
    /**
     * Converts dp to pixels with the display density. Adding 0.5 before the int cast rounds
     * non-negative results to the nearest pixel, so 10 dp at density 2.75 gives 27.5 + 0.5 = 28
     * px.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5F);
    }

    /**
     * Lays out four views in a 2x2 grid, leaving room for a bottom bar.
     */
    public static ArrayList<RelativeLayout.LayoutParams> createCornerParams(Context context, int parentWidth, int parentHeight) {
        int margin = dip2px(context, 10.0F);
        int bottomBarHeight = dip2px(context, 50.0F);
        ArrayList<RelativeLayout.LayoutParams> list = new ArrayList<>();
        // Each cell gets half the width and height left after the outer margins and the bar. With
        // density 2 and a 1080x1920 parent, margin is 20 and the bar 100, so cells are 520x890.
        // The parent must be larger than these margins, since a negative result such as -1 or -2
        // would be read as MATCH_PARENT or WRAP_CONTENT.
        int cellWidth = (parentWidth - margin * 2) / 2;
        int cellHeight = (parentHeight - margin * 2 - bottomBarHeight) / 2;
        RelativeLayout.LayoutParams topLeft = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        // Rules 9 and 10 are ALIGN_PARENT_LEFT and ALIGN_PARENT_TOP. The rules 11 and 12 used
        // below are ALIGN_PARENT_RIGHT and ALIGN_PARENT_BOTTOM.
        topLeft.addRule(9);
        topLeft.addRule(10);
        topLeft.topMargin = margin;
        topLeft.leftMargin = margin;
        RelativeLayout.LayoutParams topRight = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        topRight.addRule(11);
        topRight.addRule(10);
        topRight.topMargin = margin;
        topRight.rightMargin = margin;
        RelativeLayout.LayoutParams bottomLeft = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        bottomLeft.addRule(9);
        bottomLeft.addRule(12);
        // Bottom cells are pinned to the parent's bottom and lifted by margin plus bar height. In
        // the 1080x1920 example they span 910 to 1800 and meet the top row, which spans 20 to 910,
        // with no gap.
        bottomLeft.bottomMargin = margin + bottomBarHeight;
        bottomLeft.leftMargin = margin;
        RelativeLayout.LayoutParams bottomRight = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        bottomRight.addRule(11);
        bottomRight.addRule(12);
        bottomRight.bottomMargin = margin + bottomBarHeight;
        bottomRight.rightMargin = margin;
        list.add(topLeft);
        list.add(topRight);
        list.add(bottomLeft);
        list.add(bottomRight);
        return list;
    }

    /**
     * Lays out nine views in a 3x3 grid, leaving room for a bottom bar.
     */
    public static ArrayList<RelativeLayout.LayoutParams> createGridParams(Context context, int parentWidth, int parentHeight) {
        int margin = dip2px(context, 10.0F);
        int bottomBarHeight = dip2px(context, 50.0F);
        ArrayList<RelativeLayout.LayoutParams> list = new ArrayList<>();
        // Integer division drops the remainder, so a 1040 px usable width gives 346 px columns.
        // The left-, center- and right-aligned columns then leave gaps of a pixel or two between
        // them.
        int cellWidth = (parentWidth - margin * 2) / 3;
        int cellHeight = (parentHeight - margin * 2 - bottomBarHeight) / 3;
        RelativeLayout.LayoutParams topLeft = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        topLeft.addRule(9);
        topLeft.addRule(10);
        topLeft.topMargin = margin;
        topLeft.leftMargin = margin;
        RelativeLayout.LayoutParams topCenter = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        // Rule 14 is CENTER_HORIZONTAL, used for every cell in the middle column.
        topCenter.addRule(14);
        topCenter.addRule(10);
        topCenter.topMargin = margin;
        RelativeLayout.LayoutParams topRight = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        topRight.addRule(11);
        topRight.addRule(10);
        topRight.topMargin = margin;
        topRight.rightMargin = margin;
        RelativeLayout.LayoutParams middleLeft = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        middleLeft.addRule(10);
        middleLeft.addRule(9);
        middleLeft.leftMargin = margin;
        // The middle row stays top-aligned and is pushed down by one cell height, so it starts
        // where the top row ends. With cells 593 px tall it spans 613 to 1206.
        middleLeft.topMargin = margin + cellHeight;
        RelativeLayout.LayoutParams middleCenter = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        middleCenter.addRule(14);
        // With no vertical rule, RelativeLayout places this child from the parent's top, so
        // topMargin alone puts it on the middle row like its neighbours.
        middleCenter.topMargin = margin + cellHeight;
        RelativeLayout.LayoutParams middleRight = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        middleRight.addRule(10);
        middleRight.addRule(11);
        middleRight.topMargin = margin + cellHeight;
        middleRight.rightMargin = margin;
        RelativeLayout.LayoutParams bottomLeft = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        bottomLeft.addRule(9);
        bottomLeft.addRule(12);
        bottomLeft.bottomMargin = margin + bottomBarHeight;
        bottomLeft.leftMargin = margin;
        RelativeLayout.LayoutParams bottomCenter = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        bottomCenter.addRule(14);
        bottomCenter.addRule(12);
        bottomCenter.bottomMargin = margin + bottomBarHeight;
        RelativeLayout.LayoutParams bottomRight = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        bottomRight.addRule(11);
        bottomRight.addRule(12);
        bottomRight.bottomMargin = margin + bottomBarHeight;
        bottomRight.rightMargin = margin;
        // Order is row by row, left to right, so index 4 is the center cell.
        list.add(topLeft);
        list.add(topCenter);
        list.add(topRight);
        list.add(middleLeft);
        list.add(middleCenter);
        list.add(middleRight);
        list.add(bottomLeft);
        list.add(bottomCenter);
        list.add(bottomRight);
        return list;
    }
}
