/*
 * Loads province and city data from the bundled city.json asset on a background thread, then shows
 * an address picker on the UI thread. The constructor shows a progress dialog at once.
 * doInBackground stores up to three preset names and parses the asset. onPostExecute dismisses the
 * dialog and opens the picker, or shows a toast when no province was parsed. The chosen province,
 * city and county reach the caller through SelectionListener.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.City;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.County;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.Province;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.AddressPicker;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市选择器二级列表加载 异步任务
 */
@Deprecated
public class CityPickerTask extends AsyncTask<String, Void, ArrayList<Province>> {


    /**
     * Used for the asset manager, the dialog, the picker and the toast; it is set only by the
     * three-argument constructor.
     */
    private Activity mActivity;
    private boolean is3Columns = false;
    private ProgressDialog progressDialog;
    private SelectionListener listener;

    /**
     * 默认选项。
     */
    private String provinceItem = "";
    private String cityItem = "";
    private String countyItem = "";

    public CityPickerTask() {
    }

    public CityPickerTask(Activity activity, boolean is3Columns, SelectionListener listener) {
        mActivity = activity;
        this.is3Columns = is3Columns;
        // Indeterminate, cancelable dialog shown as soon as the task is built, before execute;
        // only onPostExecute dismisses it.
        progressDialog = ProgressDialog.show(activity, null,
                activity.getString(R.string.ext_195), true, true);

        this.listener = listener;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        // Arguments are positional: province, then city, then county. Any other count, including
        // zero or more than three, leaves all three presets as empty strings.
        if (params != null) {
            switch (params.length) {
                case 1:
                    provinceItem = params[0];
                    break;
                case 2:
                    provinceItem = params[0];
                    cityItem = params[1];
                    break;
                case 3:
                    provinceItem = params[0];
                    cityItem = params[1];
                    countyItem = params[2];
                    break;
            }
        }

        // Starts empty so a missing asset or bad JSON yields an empty list rather than null, which
        // onPostExecute turns into the toast.
        ArrayList<Province> data = new ArrayList<Province>();
        String json = null;
        InputStream in = null;
        try {
            in = mActivity.getAssets().open("city.json");
            json = IOUtils.toString(in, "UTF-8");
            data.addAll(parseCityJson(json));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closeQuietly also accepts the null stream left when open fails.
            IOUtils.closeQuietly(in);
        }

        return data;
    }

    @Override
    protected void onPostExecute(ArrayList<Province> result) {
        progressDialog.dismiss();
        if (result.size() > 0) {
            AddressPicker cityPicker = new AddressPicker(mActivity, result);
            // When is3Columns is true the county column is hidden and two weights are set, 1/3 and
            // 2/3. Otherwise three columns share the width as 1/4, 3/8 and 3/8.
            cityPicker.setHideCounty(is3Columns);
            if (is3Columns) {
                cityPicker.setColumnWeight(1.0 / 3.0,
                        2.0 / 3.0);
            } else {
                cityPicker.setColumnWeight(1.0 / 4.0,
                        3.0 / 8.0, 3.0 / 8.0);
            }
            // Presets captured in doInBackground are applied before show, so the picker opens on
            // them.
            cityPicker.setSelectedItem(provinceItem,
                    cityItem, countyItem);
            cityPicker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(Province province, City city,
                                            County county) {
                    // listener is called without a null check, so the three-argument constructor
                    // must receive a non-null one.
                    listener.onSelected(province, city, county);


                }
            });
            cityPicker.show();
        } else {
            Toast.makeText(mActivity, R.string.ext_196, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 解析城市地点数据
     */
    private ArrayList<Province> parseCityJson(String result) {
        // Expects a top-level object whose "cityCode" array holds provinces with "id", "name" and
        // a "child" array of cities, each with its own "id" and "name". Counties are not read, so
        // each Province carries cities only.
        ArrayList<Province> provinceList = new ArrayList<Province>();
        if (StringUtils2.isEmpty(result)) {
            return provinceList;
        }

        try {
            JSONObject obj = new JSONObject(result);
            if (obj == null) {
                return provinceList;
            }
            JSONArray proArrays = obj.optJSONArray("cityCode");
            if (proArrays == null) {
                return provinceList;
            }
            if (proArrays == null || proArrays.length() <= 0) {
                return provinceList;
            }
            for (int i = 0; i < proArrays.length(); ++i) {
                JSONObject proObj = proArrays.optJSONObject(i);
                Province proModel = new Province(proObj.optString("id"), proObj.optString("name"));
                // A province without a "child" array, or with an empty one, is still added but
                // gets no city list.
                JSONArray cityArrays = proObj.optJSONArray("child");
                if (cityArrays != null && cityArrays.length() > 0) {
                    ArrayList<City> cityList = new ArrayList<City>();
                    for (int j = 0; j < cityArrays.length(); ++j) {
                        JSONObject cityObj = cityArrays.optJSONObject(j);
                        City city = new City(cityObj.optString("id"), cityObj.optString("name"));
                        cityList.add(city);
                    }
                    proModel.setCities(cityList);
                }
                provinceList.add(proModel);
            }

        } catch (Exception e) {
            // Any exception, such as a null entry returned by optJSONObject, ends parsing; the
            // provinces added before it are kept and returned.
            e.printStackTrace();
        }
        return provinceList;
    }

    public interface SelectionListener {
        void onSelected(Province province, City city, County county);

    }

}
