/*
 * Shows how many bytes this app has received and sent in total, read by its own uid through
 * TrafficStats, under a title bar with the right button hidden.
 */
package com.melvenix.android.ui.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;

/**
 * 流量统计界面
 */
public class TrafficMobileBytesActivity extends SwipeBackActivity {

	private TextView receiveMobileBytesView, receiveWifiBytesView, receiveTotalBytesView, sendMobileBytesView,
			sendWifiBytesView, sendTotalBytesView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mobilebytes);

		initActionBar(this);
		initViews();
		showTrafficBytes();
	}

	private void initViews() {
		receiveMobileBytesView = (TextView) findViewById(R.id.tv_receive_mobile_bytes);
		receiveWifiBytesView = (TextView) findViewById(R.id.tv_receive_wifi_bytes);
		receiveTotalBytesView = (TextView) findViewById(R.id.tv_receive_total_bytes);
		sendMobileBytesView = (TextView) findViewById(R.id.tv_send_mobile_bytes);
		sendWifiBytesView = (TextView) findViewById(R.id.tv_send_wifi_bytes);
		sendTotalBytesView = (TextView) findViewById(R.id.tv_send_total_bytes);
	}

	private void showTrafficBytes() {
		// Any exception, such as the package lookup failing, leaves both total fields with
		// whatever text the layout gives them.
		try {
			final PackageManager pm = getPackageManager();
			// The package's ApplicationInfo supplies the uid under which Android counts this app's
			// traffic.
			ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			int uid = ai.uid;
			// TrafficStats counts since device boot and returns UNSUPPORTED (-1) where per-uid
			// counts are unavailable; formatBytes turns the count into display text.
			receiveTotalBytesView.setText(StringUtils2.formatBytes(TrafficStats.getUidRxBytes(uid)));
			sendTotalBytesView.setText(StringUtils2.formatBytes(TrafficStats.getUidTxBytes(uid)));
		} catch (Exception e) {
			// 获取失败时不显示统计
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle(R.string.ext_167);
	}
}
