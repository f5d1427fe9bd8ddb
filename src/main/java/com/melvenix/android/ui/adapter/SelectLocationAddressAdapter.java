/*
 * Lists KDLocation results in a ListView with a single highlighted row. getView shows the select
 * marker only on the row whose position equals the public index field, shows or hides the location
 * icon, and fills in the feature name and address. setLocations copies the given list and
 * notifies. Changes to index or showLocIcon need a separate notifyDataSetChanged to redraw.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.KDLocation;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationAddressAdapter extends BaseAdapter {
    private List<KDLocation> locations = new ArrayList<KDLocation>();
    private LayoutInflater layoutInflater;
    /**
     * Position of the selected row; the default 0 marks the first row, and a value outside
     * 0..count-1 marks none.
     */
    public int index = 0;
    private boolean showLocIcon;

    public SelectLocationAddressAdapter(Context context) {
        locations = new ArrayList<KDLocation>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    public KDLocation getLocation(int i) {
        return locations.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getLocation(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are positions, so they are not stable across setLocations.
        return i;
    }

    public void setLocations(List<KDLocation> list) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // are not seen; a null list throws from addAll.
        locations.clear();
        locations.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LocationViewHolder locationViewHolder;
        // Standard holder reuse: inflate and tag on the first use, then read the tag back for
        // recycled rows.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.select_location_item, viewGroup, false);
            locationViewHolder = new LocationViewHolder(view);
            view.setTag(locationViewHolder);
        } else
            locationViewHolder = (LocationViewHolder) view.getTag();

        if (index == i) {
            locationViewHolder.selectAreaView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected rows
            // line up.
            locationViewHolder.selectAreaView.setVisibility(View.INVISIBLE);
        }
        if(showLocIcon){
            locationViewHolder.locIconView.setVisibility(View.VISIBLE);
        }else{
            locationViewHolder.locIconView.setVisibility(View.GONE);
        }
        KDLocation location = getLocation(i);
        // Null entries skip the text binding.
        if (location != null) {
            locationViewHolder.poiLayout.setVisibility(View.VISIBLE);
            locationViewHolder.featureView.setText(location.getFeatureName());
            // An empty or null address hides the address line instead of showing a blank one.
            if (StringUtils2.isEmpty(location.getAddress())) {
                locationViewHolder.addressView.setVisibility(View.GONE);
            } else {
                locationViewHolder.addressView.setVisibility(View.VISIBLE);
                locationViewHolder.addressView.setText(location.getAddress());
            }
        }
        return view;
    }

    public void setShowLocIcon(boolean showLocIcon) {
        this.showLocIcon = showLocIcon;
    }

    private static class LocationViewHolder {
        LinearLayout poiLayout;
        TextView featureView;
        TextView addressView;
        ImageView locIconView;
        ImageView selectAreaView;

        public LocationViewHolder(View view) {
            featureView = (TextView) view.findViewById(R.id.tv_feature);
            addressView = (TextView) view.findViewById(R.id.tv_address);
            locIconView = (ImageView) view.findViewById(R.id.iv_loc);
            poiLayout = (LinearLayout) view.findViewById(R.id.layout_poi);
            selectAreaView = (ImageView) view.findViewById(R.id.select_area);
        }
    }
}
