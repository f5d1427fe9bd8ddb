/*
 * Shows a report card as a title plus up to three fixed entry rows separated by two dividers.
 * Binding sets visibility from the entry count and then binds each entry to the row at its index.
 */
package com.galvonex.assistant.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.assistant.net.model.SCardTypeReportBean;

import java.util.List;

public class ReportShowContainer extends LinearLayout {


    private ReportShowItemView firstItemView;
    private ReportShowItemView secondItemView;
    private ReportShowItemView thirdItemView;
    private View divide1;
    private View divide2;
    private TextView titleView;

    public ReportShowContainer(Context context) {
        super(context);
    }

    public ReportShowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportShowContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Rows and dividers are looked up after inflation, so bindReport must not run before this.
        titleView = findViewById(R.id.tv_company);
        firstItemView = findViewById(R.id.firstItem);
        secondItemView = findViewById(R.id.secondItem);
        thirdItemView = findViewById(R.id.thirdItem);
        divide1 = findViewById(R.id.divide1);
        divide2 = findViewById(R.id.divide2);
    }

    public void bindReport(SCardTypeReportBean reportBean) {
        // A null bean leaves the view exactly as it was.
        if (reportBean != null) {
            String title = reportBean.getTitle();
            titleView.setText(title);
            List<SCardTypeReportBean.EntryItemBean> entry = reportBean.getEntry();
            if (entry != null && entry.size() > 0) {

                int size = entry.size();
                updateItemVisibility(size);
                // Entries past the third are passed on but have no row, so bindEntry ignores them.
                for (int i = 0; i < size; i++) {
                    SCardTypeReportBean.EntryItemBean entryItemBean = entry.get(i);
                    bindEntry(i, entryItemBean);
                }
            } else {
                updateItemVisibility(0);
            }
        }
    }

    private void bindEntry(int index, SCardTypeReportBean.EntryItemBean entryItemBean) {
        if (index == 0) {
            firstItemView.bind(entryItemBean);
        } else if (index == 1) {
            secondItemView.bind(entryItemBean);
        } else if (index == 2) {
            thirdItemView.bind(entryItemBean);
        }
    }

    /**
     * For example, size 2 shows the first and second rows and divide1, and hides the third row and
     * divide2. A size of 0 hides all five views.
     */
    private void updateItemVisibility(int size) {
        firstItemView.setVisibility(size > 0 ? VISIBLE : GONE);
        secondItemView.setVisibility(size > 1 ? VISIBLE : GONE);
        thirdItemView.setVisibility(size > 2 ? VISIBLE : GONE);
        divide1.setVisibility(size > 1 ? VISIBLE : GONE);
        divide2.setVisibility(size > 2 ? VISIBLE : GONE);
    }

}
