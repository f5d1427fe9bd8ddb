/*
 * Adapter for a list of locations that marks one row as selected. setLocations copies the given
 * list into the adapter's own list and refreshes, and setSelectedIndex moves the mark. Each row
 * shows the location's feature name and, when present, its address, using a view holder kept in
 * the row's tag.
 */
package com.galvonex.checkin.adapter;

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

/**
 * 选择位置
 */
public class DASelectLocAdrAdapter extends BaseAdapter {


    private LayoutInflater layoutInflater;
    /**
     * Owned by the adapter: setLocations clears and refills it rather than keeping the caller's
     * list.
     */
    private List<KDLocation> locations = new ArrayList<>();

    private boolean showLocIcon;

    @Override
    public Object getItem(int position) {
        return getLocation(position);
    }

    public DASelectLocAdrAdapter(Context context) {
        locations = new ArrayList<KDLocation>();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    public KDLocation getLocation(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return locations.get(position);
    }

    public void setLocations(List<KDLocation> locations) {
        this.locations.clear();
        this.locations.addAll(locations);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row whose select mark is visible. It starts at 0, so the first row is marked until
     * setSelectedIndex changes it; a value outside the list marks no row.
     */
    public int index = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationViewHolder viewHolder;
        // Recycled rows reuse the holder from the tag, so each visibility below is set explicitly
        // either way instead of relying on defaults.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.select_location_item, parent, false);
            viewHolder = new LocationViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocationViewHolder) convertView.getTag();
        }
        if (index == position) {
            viewHolder.selectArea.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, keeps the row's layout the same whether or not it is selected.
            viewHolder.selectArea.setVisibility(View.INVISIBLE);
        }
        if (showLocIcon) {
            viewHolder.locIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.locIcon.setVisibility(View.GONE);
        }
        KDLocation location = getLocation(position);
        if (location != null) {
            viewHolder.poiLayout.setVisibility(View.VISIBLE);
            viewHolder.featureNameView.setText(location.getFeatureName());
            // An empty address hides its view, so the row shows the feature name alone.
            if (StringUtils2.isEmpty(location.getAddress())) {
                viewHolder.addressView.setVisibility(View.GONE);
            } else {
                viewHolder.addressView.setVisibility(View.VISIBLE);
                viewHolder.addressView.setText(location.getAddress());
            }
        }

        return convertView;
    }

    public void setSelectedIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    private static class LocationViewHolder {
        ImageView locIcon, selectArea;
        TextView featureNameView;
        TextView addressView;
        LinearLayout poiLayout;

        public LocationViewHolder(View view) {
            featureNameView = (TextView) view.findViewById(R.id.tv_feature);
            addressView = (TextView) view.findViewById(R.id.tv_address);
            locIcon = (ImageView) view.findViewById(R.id.iv_loc);
            poiLayout = (LinearLayout) view.findViewById(R.id.layout_poi);
            selectArea = (ImageView) view.findViewById(R.id.select_area);
        }
    }
}
