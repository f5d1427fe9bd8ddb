/*
 * Lets the user pick a check-in point radius from five fixed meter options and hands the choice
 * back to the caller. The current value arrives in the "preboundsvalue" extra and is held in
 * selectBound, which the adapter compares with each row's text to place the check mark. Tapping a
 * row replaces selectBound with that row's text and finishes; the overridden finish always puts
 * selectBound into the result under "forresultpreboundsvalue".
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.alnedex.im.R;

import java.util.ArrayList;

/**
 * 定位签到点范围设置Activity
 */
public class MobileSignPointBoundActivity extends SwipeBackActivity{

    private ListView boundListView;
    // 定位签到点场景的选项Adapter
    private BoundOptionAdapter boundAdapter;
    // 选项数据
    private ArrayList<String> boundOptions = new ArrayList<String>();
    /**
     * Holds the formatted option text, not a number; it must match a row string exactly for that
     * row to be checked.
     */
    private String selectBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_mobilesign_selectbound);
        initActionBar(this);
        initViews();
        initAdapter();
        initListeners();
        // Runs last because it fills the adapter created in initAdapter.
        loadBoundOptions();
    }

    private void initViews() {
        boundListView = (ListView) findViewById(R.id.managment_setcheckpointbound_listview);
    }

    private void initAdapter() {
        boundAdapter = new BoundOptionAdapter(this);
        boundListView.setAdapter(boundAdapter);
    }

    private void initListeners() {
        boundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The value is read from the tapped row's label, so the result is the formatted
                // string for, say, 100 meters rather than the number 100.
                selectBound = ((TextView) view
                        .findViewById(R.id.tv_sign_boundvalue)).getText()
                        .toString();
                boundAdapter.notifyDataSetChanged();
                finish();
            }
        });
    }

    /**
     * Each option is the same format string filled with a radius: 50, 100, 200, 300 and 500
     * meters, in that order.
     */
    private void loadBoundOptions() {
        Bundle extras = getIntent().getExtras();
        selectBound = extras.getString("preboundsvalue");
        boundOptions.add(getString(R.string.checkin_sign_point_bound_meter, 50));
        boundOptions.add(getString(R.string.checkin_sign_point_bound_meter, 100));
        boundOptions.add(getString(R.string.checkin_sign_point_bound_meter, 200));
        boundOptions.add(getString(R.string.checkin_sign_point_bound_meter, 300));
        boundOptions.add(getString(R.string.checkin_sign_point_bound_meter, 500));
        boundAdapter.setData(boundOptions);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTopTitle(R.string.checkin_sign_point_range);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * Every call to finish reports RESULT_OK; leaving through it without tapping a row returns the
     * value that was passed in.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("forresultpreboundsvalue", selectBound);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
    /**
     * 定位签到范围选项适配器
     */
    private class BoundOptionAdapter extends CommonListAdapter<String> {
        public BoundOptionAdapter(Context context) {
            super(context, R.layout.checkpoint_boundselect_item);
        }

        @Override
        protected void bindItem(String data, View itemView, int position) {
            // The row's views are looked up once and cached in the row's tag, so a reused row
            // skips findViewById.
            BoundViewHolder bvh = (BoundViewHolder) itemView.getTag();
            if(bvh==null){
                bvh=new BoundViewHolder();
                bvh.valueText =(TextView) itemView
                        .findViewById(R.id.tv_sign_boundvalue);
                bvh.checkIcon =(ImageView) itemView.findViewById(R.id.im_sign_bound);
                itemView.setTag(bvh);
            }

            bvh.valueText.setText(data);
            // Only the row whose text equals selectBound shows the check icon; a null selectBound
            // checks none.
            if(data.equals(selectBound)){
                bvh.checkIcon.setVisibility(View.VISIBLE);
            }else{
                bvh.checkIcon.setVisibility(View.GONE);
            }

        }
        class BoundViewHolder{
            TextView valueText;
            ImageView checkIcon;
        }
    }
}
