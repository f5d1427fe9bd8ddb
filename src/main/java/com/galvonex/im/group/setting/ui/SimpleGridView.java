/*
 * Lays adapter views out as horizontal rows stacked vertically, with each cell taking an equal
 * weight of its row. The column count and line spacing take effect only when setAdapter next
 * rebuilds the rows.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格列表
 *
 */
public class SimpleGridView extends LinearLayout {
    private int numColumns = 2;
    private int lineSpacePx;
    private GridAdapter adapter;

    public SimpleGridView(Context context, AttributeSet attr) {
        super(context, attr);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setAdapter(GridAdapter adapter) {
        removeAllViews();
        this.adapter = adapter;
        rebuildRows();
    }

    public void setNumColumns(int columns) {
        // Zero falls back to 2, which keeps the division in rebuildRows from dividing by zero.
        numColumns = columns == 0 ? 2 : columns;
    }

    public void setLineSpacePx(int space) {
        lineSpacePx = space;
    }

    private void rebuildRows() {
        if (adapter != null) {
            int count = adapter.getCount();
            //行数
            int row = count % numColumns != 0
                    ? count / numColumns + 1
                    : count / numColumns;

            // Rows use ceiling division: 5 items in 2 columns give 3 rows. Each row's weight sum
            // is numColumns, so the single item in the last row still takes half the width instead
            // of stretching.
            List<View> rows = new ArrayList<>();
            for (int i = 0; i < row; i++) {
                LinearLayout rowView = new LinearLayout(getContext());
                rowView.setWeightSum(numColumns);
                rows.add(rowView);
                LinearLayout.LayoutParams rowCfg
                        = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    rowCfg.topMargin = lineSpacePx;
                }
                addView(rowView, rowCfg);
            }

            LinearLayout.LayoutParams colCfg
                    = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            for (int i = 0; i < count; i++) {
                // Item i goes to row i / numColumns; for example, item 4 with 2 columns lands in
                // row 2.
                LinearLayout rowView = (LinearLayout) rows.get(i / numColumns);
                rowView.addView(adapter.getView(i, rowView), colCfg);
            }

            rows.clear();
        }
    }

    public interface GridAdapter {
        public int getCount();

        public View getView(int pos, ViewGroup parent);
    }
}
