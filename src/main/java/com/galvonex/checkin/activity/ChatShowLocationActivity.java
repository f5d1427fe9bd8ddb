/*
 * Reads the KDLocation from the intent, fills the name and address texts, and centres the map on
 * the point with a marker. Every lifecycle call is forwarded to the MapView, which the AMap map
 * view needs to create, show, pause, save and release its map.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.KDLocation;

/**
 * Shows a location shared in a chat (extra "show_location", a KDLocation) on the map, with a
 * marker at the place and its name and address below the map.
 */
public class ChatShowLocationActivity extends SwipeBackActivity {
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_chat_show_location);
        initActionBar(this);
        if (mTitleBar != null) {
            mTitleBar.setTopTitle(R.string.chat_show_location_title);
        }

        KDLocation location = (KDLocation) getIntent().getSerializableExtra("show_location");
        mapView = (MapView) findViewById(R.id.mv_show_location);
        // The map view is created before the null check, so the lifecycle methods below always
        // work on a created view. When no location was passed, the screen still shows an empty
        // map.
        mapView.onCreate(savedInstanceState);
        TextView featureView = (TextView) findViewById(R.id.tv_show_location_feature);
        TextView addressView = (TextView) findViewById(R.id.tv_show_location_address);
        if (location == null) {
            return;
        }
        featureView.setText(location.getFeatureName());
        addressView.setText(location.getAddress());
        // An empty address hides its line, so only the feature name shows.
        addressView.setVisibility(TextUtils.isEmpty(location.getAddress()) ? View.GONE : View.VISIBLE);

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        AMap map = mapView.getMap();
        // The camera jumps to the point at zoom level 17, with no animation.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        map.addMarker(new MarkerOptions().position(latLng).title(location.getFeatureName()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity and destroyed before super.onDestroy, the reverse
        // of the order in onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
