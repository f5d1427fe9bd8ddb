/*
 * Shows the WiFi entries passed in through the intent extra "checkin_group_wifi_list" as a list,
 * with a button that opens the system WiFi settings. onCreate builds the views first so that
 * initData can attach the adapter to the list view it finds.
 */
package com.galvonex.checkin.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;
import com.galvonex.checkin.adapter.DAttendWiFiListAdapter;
import com.galvonex.checkin.data.DWifiAttendSetsBean;

import java.util.ArrayList;

public class DAttendWiFiListActivity extends SwipeBackActivity {

    //群设置的WiFi数据列表
    private ArrayList<DWifiAttendSetsBean> wifiList;
    //wifi列表
    private ListView wifiListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_group_wi_fi_list);
        initViews();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.checkin_group_show_wifi_list_title);
    }

    private void initViews() {
        initActionBar(this);
        TextView setBtn = findViewById(R.id.btn_set_wifi);
        wifiListView = findViewById(R.id.lv_wifi_list);

        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Devices with no screen for ACTION_WIFI_SETTINGS throw ActivityNotFoundException.
                // The exception is caught and printed, so the tap does nothing instead of crashing
                // the activity.
                try {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        if (getIntent() != null) {
            wifiList = getIntent().getParcelableArrayListExtra("checkin_group_wifi_list");
        }
        // The adapter is attached even when the extra is absent or empty, so the list then shows
        // no rows. setData runs only for a non-empty list.
        DAttendWiFiListAdapter adapter = new DAttendWiFiListAdapter(this);
        wifiListView.setAdapter(adapter);
        if (wifiList != null && wifiList.size() > 0) {
            adapter.setData(wifiList);
        }
    }
}
