/*
 * The constructor shows a cancelable progress dialog at once. doInBackground reads the starting
 * names and parses the file into a province-ordered map. onPostExecute dismisses the dialog and
 * offers a single-choice province list; picking a province opens the city list for it. The
 * callback fires from the city dialog, or straight away for a province without cities.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alnedex.im.R;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.City;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.County;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.Province;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a province and then one of its cities from the assets file city.json
 * ({"cityCode":[{"id","name","child":[{"id","name"}]}]}), loaded in the background. The data has
 * no county level, so the callback gets a null county and hideCounty changes nothing. execute
 * takes the starting selection (province, city), which is marked in the lists.
 */
public class AreaPicker extends AsyncTask<String, Void, Map<Province, List<City>>> {

    public interface AreaPickerCallback {
        void onAreaSelected(Province province, City city, County county);
    }

    private final Activity activity;
    private final AreaPickerCallback callback;
    private final ProgressDialog progressDialog;
    /**
     * Empty until execute supplies names; when no name matches, the first entry is preselected.
     */
    private String provinceItem = "";
    private String cityItem = "";

    public AreaPicker(Activity activity, boolean hideCounty, AreaPickerCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Indeterminate and cancelable by the user; cancelling it does not stop the task.
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.ext_195), true, true);
    }

    @Override
    protected Map<Province, List<City>> doInBackground(String... params) {
        // params[0] is the province name and params[1], when given, the city name to preselect;
        // this runs on the background thread before the file is read.
        if (params != null && params.length > 0) {
            provinceItem = params[0];
            cityItem = params.length > 1 ? params[1] : "";
        }
        // LinkedHashMap keeps the file's province order for the list.
        Map<Province, List<City>> areas = new LinkedHashMap<>();
        try (InputStream in = activity.getAssets().open("city.json")) {
            JSONArray provinces = new JSONObject(IOUtils.toString(in, "UTF-8")).optJSONArray("cityCode");
            // A missing cityCode or child array just yields no entries.
            for (int i = 0; provinces != null && i < provinces.length(); i++) {
                JSONObject p = provinces.getJSONObject(i);
                List<City> cities = new ArrayList<>();
                JSONArray children = p.optJSONArray("child");
                for (int j = 0; children != null && j < children.length(); j++) {
                    JSONObject c = children.getJSONObject(j);
                    cities.add(new City(c.optString("id"), c.optString("name")));
                }
                areas.put(new Province(p.optString("id"), p.optString("name")), cities);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areas;
    }

    @Override
    protected void onPostExecute(final Map<Province, List<City>> areas) {
        progressDialog.dismiss();
        // No dialog is built for an activity that is finishing.
        if (activity.isFinishing()) {
            return;
        }
        if (areas.isEmpty()) {
            Toast.makeText(activity, R.string.ext_196, Toast.LENGTH_SHORT).show();
            return;
        }
        final List<Province> provinces = new ArrayList<>(areas.keySet());
        String[] names = new String[provinces.size()];
        // Index 0 unless a name equals provinceItem; if two names match, the later one wins.
        int checked = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getAreaName();
            if (names[i].equals(provinceItem)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity).setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The key is the same Province object taken from keySet, so the lookup finds its
                // cities.
                pickCity(provinces.get(which), areas.get(provinces.get(which)));
            }
        }).show();
    }

    private void pickCity(final Province province, final List<City> cities) {
        // A province with no cities skips the second dialog and passes a City made from the
        // province's own id and name.
        if (cities.isEmpty()) {
            callback.onAreaSelected(province, new City(province.getAreaId(), province.getAreaName()), null);
            return;
        }
        String[] names = new String[cities.size()];
        int checked = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getAreaName();
            // Same preselection rule as for provinces, checked against cityItem.
            if (names[i].equals(cityItem)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity).setTitle(province.getAreaName()).setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onAreaSelected(province, cities.get(which), null);
            }
        }).show();
    }
}
