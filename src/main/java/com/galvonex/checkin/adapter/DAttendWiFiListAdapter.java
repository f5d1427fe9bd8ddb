/*
 * Binds Wi-Fi attendance entries into rows of the shared list adapter, showing each entry's SSID
 * and BSSID.
 */
package com.galvonex.checkin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.alnedex.im.R;
import com.galvonex.checkin.data.DWifiAttendSetsBean;

public class DAttendWiFiListAdapter extends CommonListAdapter<DWifiAttendSetsBean> {

    public DAttendWiFiListAdapter(Context context) {
        super(context, R.layout.checkin_group_wifi_item);

    }

    @Override
    protected void bindItem(DWifiAttendSetsBean item, View convertView, int ItemPosition) {
        WifiViewHolder holder = (WifiViewHolder) convertView.getTag();
        // The first bind of a row view builds the holder and stores it in the tag; later binds of
        // the same view reuse it and skip the lookups.
        if (holder == null) {
            holder = new WifiViewHolder();
            holder.ssidView = (TextView) convertView.findViewById(R.id.tv_wifi_name);
            holder.bssidView = (TextView) convertView.findViewById(R.id.tv_wifi_address);
            convertView.setTag(holder);
        }
        if (item != null) {
            holder.ssidView.setText(item.getSsid());
            holder.bssidView.setText(item.getBssid());
        }
    }

    class WifiViewHolder {
        TextView ssidView;
        TextView bssidView;
    }
}
