package com.galvonex.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.ui.view.cn.qqtheme.framework.a.b_2;
import com.galvonex.ui.view.cn.qqtheme.framework.a.c_2;
import com.galvonex.ui.view.cn.qqtheme.framework.a.d;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.a_2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市选择器二级列表加载 异步任务
 */
@Deprecated
public class CityPickerTask extends AsyncTask<String, Void, ArrayList<d>> {


    /**
     * Loads city.json from assets in the background, parses it, then shows the picker or a toast.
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

    /**
     * The progress dialog is shown here at construction, not when execute is called, and is
     * dismissed in onPostExecute.
     */
    public CityPickerTask(Activity activity, boolean is3Columns, SelectionListener listener) {
        mActivity = activity;
        this.is3Columns = is3Columns;
        progressDialog = ProgressDialog.show(activity, null,
                activity.getString(R.string.ext_195), true, true);

        this.listener = listener;
    }

    /**
     * params are the default selections. One to three values fill province, city and county in
     * that order. Any other count leaves all three as "".
     */
    @Override
    protected ArrayList<d> doInBackground(String... params) {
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

        ArrayList<d> data = new ArrayList<d>();
        String json = null;
        // Any failure in reading or parsing is logged, and whatever was parsed is returned,
        // possibly nothing.
        try {
            json = com.galvonex.ui.view.cn.qqtheme.framework.d.a_2.toString(mActivity.getAssets().open("city.json"));
            data.addAll(parseCityJson(json));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    @Override
    protected void onPostExecute(ArrayList<d> result) {
        progressDialog.dismiss();
        // An empty list shows the error toast instead of the picker.
        if (result.size() > 0) {
            a_2 cityPicker = new a_2(mActivity, result);
            cityPicker.rn(is3Columns);
            // Each set of fractions sums to 1: 1/3 + 2/3, and 1/4 + 3/8 + 3/8.
            if (is3Columns) {
                cityPicker.t(1.0 / 3.0,
                        2.0 / 3.0);
            } else {
                cityPicker.g(1.0 / 4.0,
                        3.0 / 8.0, 3.0 / 8.0);
            }
            cityPicker.ai(provinceItem,
                    cityItem, countyItem);
            cityPicker.a(new a_2.a_3() {
                @Override
                public void b(d province, b_2 city,
                                            c_2 county) {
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
    private ArrayList<d> parseCityJson(String result) {
        // Reads {"cityCode":[{"id","name","child":[{"id","name"}]}]}. Only provinces and their
        // cities are built, and no county level is read. A province without children is still
        // added. A missing or empty cityCode gives an empty list. An exception partway keeps the
        // provinces already added.
        ArrayList<d> provinceList = new ArrayList<d>();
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
                d proModel = new d();
                proModel.If(proObj.optString("id"));
                proModel.Ig(proObj.optString("name"));
                JSONArray cityArrays = proObj.optJSONArray("child");
                if (cityArrays != null && cityArrays.length() > 0) {
                    ArrayList<b_2> cityList = new ArrayList<b_2>();
                    for (int j = 0; j < cityArrays.length(); ++j) {
                        b_2 city = new b_2();
                        JSONObject cityObj = cityArrays.optJSONObject(j);
                        city.Ig(cityObj.optString("name"));
                        city.If(cityObj.optString("id"));
                        cityList.add(city);
                    }
                    proModel.D(cityList);
                }
                provinceList.add(proModel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return provinceList;
    }

    public interface SelectionListener {
        void onSelected(d province, b_2 city, c_2 county);

    }

}
