/*
 * Shows a full-width, wrap-content filter popup inflated from search_filter_layout. The
 * constructor binds the title, level and radio-group views and sets the uploader list to a
 * four-column vertical staggered grid. It also collects each RadioButton that is a direct child of
 * the two radio groups into a SparseArray keyed by view ID. clearCheck walks that array to uncheck
 * each button and clear its tag, and tapping the outside-touch view dismisses the popup.
 */
package com.galvonex.search.ingroup;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galvonex.log.Logger2;
import com.galvonex.module.search.R;

/**
 * 搜索筛选弹窗
 */
public class SearchFilterPopWindow extends PopupWindow
{

    public SearchFilterPopWindow(Context context)
    {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.search_filter_layout, null));
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.m_search_pop_anim_style);
        // Runs after setContentView, because it finds its views in getContentView().
        bindViews(getContentView());
    }

    private TextView titleOne;
    private TextView titleTwo;
    private TextView titleThree;

    private View levelOneView;
    private View levelTwoView;
    private View levelThreeView;

    private ViewGroup radioGroupOne;
    private ViewGroup radioGroupTwo;
    private RecyclerView uploaderRecycler;

    /**
     * Keyed by view ID; it holds only the buttons found by collectRadioButtons during
     * construction.
     */
    private SparseArray<RadioButton> radioButtons = new SparseArray<>();

    private Context mContext;

    private void bindViews(View view)
    {
        titleOne = view.findViewById(R.id.search_filter_title1);
        titleTwo = view.findViewById(R.id.search_filter_title2);
        titleThree = view.findViewById(R.id.search_filter_title3);

        levelOneView = view.findViewById(R.id.search_filter_l1);
        levelTwoView = view.findViewById(R.id.search_filter_l2);
        levelThreeView = view.findViewById(R.id.search_filter_l3);

        radioGroupOne = view.findViewById(R.id.search_filter_rg1);
        radioGroupTwo = view.findViewById(R.id.search_filter_rg2);

        uploaderRecycler = view.findViewById(R.id.search_filter_uploader_recycler);
        uploaderRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        lm.setAutoMeasureEnabled(true);
        uploaderRecycler.setLayoutManager(lm);

        collectRadioButtons(radioGroupOne, radioGroupTwo);

        view.findViewById(R.id.search_pop_outside_touch).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }


    private void collectRadioButtons(ViewGroup... groups)
    {
        for (ViewGroup group : groups) {
            int tmpSize = group.getChildCount();
            for (int i = 0; i < tmpSize; i++) {
                View view = group.getChildAt(i);
                if (view instanceof RadioButton) {
                    radioButtons.append(view.getId(), (RadioButton) view);
                }
            }
        }
        Logger2.debug("filterPop", "mRbs size ：" + radioButtons.size());
    }

    public void clearCheck()
    {
        // Iterates by index over the collected buttons. Clearing the tag as well as the checked
        // state leaves each button with no leftover selection data.
        for (int i = 0; i < radioButtons.size(); i++) {
            radioButtons.valueAt(i).setChecked(false);
            radioButtons.valueAt(i).setTag(null);
        }
    }
}
