/*
 * Searches nearby places as the user types and returns the one tapped. The centre comes from
 * "checkin_location_lat" and "checkin_location_lon". Each text change asks NearbyPoiSearcher for
 * matches around that centre, with the radius from AppAdminChecker.getSignOutSearchRadius. Results
 * replace the adapter's list, and a tap returns that row's location with RESULT_OK.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alnedex.im.R;
import com.galvonex.checkin.adapter.DASelectLocAdrAdapter;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.location2.NearbyPoiSearcher;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.SafeToast;

import java.util.List;

/**
 * Searches places by keyword around the point the check point map shows; the place tapped goes
 * back under "setcheckpointsearchitemkey".
 */
public class SearchCheckPointActivity extends SwipeBackActivity {

    private KDLocation center;
    private DASelectLocAdrAdapter adapter;
    private NearbyPoiSearcher searcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_checkpoint);
        initActionBar(this);
        // A missing extra defaults to 0, so the search would centre on latitude 0, longitude 0.
        center = new KDLocation(getIntent().getDoubleExtra("checkin_location_lat", 0),
                getIntent().getDoubleExtra("checkin_location_lon", 0));
        adapter = new DASelectLocAdrAdapter(this);
        ListView listView = (ListView) findViewById(R.id.lv_search_checkpoint);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The adapter's location for the tapped row, as last set by setLocations.
                data.putExtra("setcheckpointsearchitemkey", adapter.getLocation(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        searcher = new NearbyPoiSearcher(this, new NearbyPoiSearcher.PoiSearchCallback() {
            @Override
            public void onSearchResult(int code, List<KDLocation> result, int sType) {
                // Results that arrive after the screen starts finishing are dropped, so neither
                // the list nor a toast is touched.
                if (!isFinishing()) {
                    adapter.setLocations(result);
                }
            }

            @Override
            public void onSearchError(int code, String err, int sType) {
                if (!isFinishing()) {
                    SafeToast.showShortToast(SearchCheckPointActivity.this, err);
                }
            }
        }, AppAdminChecker.getSignOutSearchRadius());
        ((EditText) findViewById(R.id.et_search_checkpoint)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new search with the trimmed text, including edits that leave
                // the box empty.
                searcher.search(center, s.toString().trim(), 1, 20, true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // searcher is always built in onCreate, so it is set by the time the screen is destroyed.
        searcher.stop();
        super.onDestroy();
    }
}
