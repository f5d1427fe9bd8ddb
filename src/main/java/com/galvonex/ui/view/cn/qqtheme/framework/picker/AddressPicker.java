/*
 * Builds two WheelViews, one of province names and one of the cities of the shown province. Each
 * is styled from BasePicker's fields and sized by the column weights. provinceIndex and cityIndex
 * track the wheels, and turning to another province resets the city wheel to its first city. On
 * confirm, the listener gets the Province and the City at those indices.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.picker;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.galvonex.ui.view.cn.qqtheme.framework.entity.City;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.County;
import com.galvonex.ui.view.cn.qqtheme.framework.entity.Province;
import com.galvonex.ui.view.cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker of a province and one of its cities on two linked wheels, side by side in the given
 * column weights. The places hold no counties, so the county handed to the listener is null.
 */
public class AddressPicker extends BasePicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final List<Province> provinces;
    private boolean hideCounty;
    private double[] weights = {0.5, 0.5};
    private String selectedProvince = "";
    private String selectedCity = "";
    private int provinceIndex;
    private int cityIndex;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, List<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    /** The widths of the province, city (and county) columns, as parts of the whole. */
    public void setColumnWeight(double... weights) {
        this.weights = weights;
    }

    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(activity);
        final WheelView provinceWheel = wheel(weights[0]);
        // With a single weight, e.g. setColumnWeight(1), both columns get the same share.
        final WheelView cityWheel = wheel(weights.length > 1 ? weights[1] : weights[0]);
        layout.addView(provinceWheel);
        layout.addView(cityWheel);
        List<String> names = new ArrayList<>();
        // Marks the province whose name equals the preset one, taking the last match if names
        // repeat. With no match, provinceIndex keeps its earlier value, which is 0 on the first
        // show.
        for (int i = 0; i < provinces.size(); i++) {
            names.add(provinces.get(i).getAreaName());
            if (provinces.get(i).getAreaName().equals(selectedProvince)) {
                provinceIndex = i;
            }
        }
        List<String> cities = cityNames(provinceIndex);
        // A city name that is not found gives -1, which is taken as the first city.
        cityIndex = Math.max(0, cities.indexOf(selectedCity));
        provinceWheel.setOnWheelViewListener((isUserScroll, index, item) -> {
            // The setItems call below also reports the preset province, with the same index. This
            // check keeps that report from resetting the preset city.
            if (index != provinceIndex) {
                provinceIndex = index;
                cityIndex = 0;
                cityWheel.setItems(cityNames(index), 0);
            }
        });
        cityWheel.setOnWheelViewListener((isUserScroll, index, item) -> cityIndex = index);
        // The listeners are set first, so these calls write each wheel's starting selection back
        // into the indices.
        provinceWheel.setItems(names, provinceIndex);
        cityWheel.setItems(cities, cityIndex);
        return layout;
    }

    private WheelView wheel(double weight) {
        WheelView wheel = new WheelView(activity);
        wheel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) weight));
        // The style fields are read here, so BasePicker's setters take effect only if they are
        // called before show.
        wheel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        wheel.setTextColor(textColorNormal, textColorFocus);
        wheel.setLineVisible(lineVisible);
        wheel.setLineColor(lineColor);
        wheel.setOffset(offset);
        return wheel;
    }

    private List<String> cityNames(int province) {
        List<String> names = new ArrayList<>();
        for (City city : provinces.get(province).getCities()) {
            names.add(city.getAreaName());
        }
        return names;
    }

    @Override
    protected void onConfirm() {
        if (listener == null || provinces.isEmpty()) {
            return;
        }
        Province province = provinces.get(provinceIndex);
        List<City> cities = province.getCities();
        // A province without cities gives a null city, and the county is always null.
        listener.onAddressPicked(province, cityIndex < cities.size() ? cities.get(cityIndex) : null, null);
    }
}
