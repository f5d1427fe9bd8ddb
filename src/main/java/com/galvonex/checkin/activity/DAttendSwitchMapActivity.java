/*
 * Lets the user choose which of three map location providers check-in uses. onCreate builds the
 * three cells and the commit button, reads the current type from the location manager and
 * highlights it. Each cell tap only changes selectedType and the highlight. The commit button is
 * the one step that applies the choice: it switches the manager, reports and saves a numeric code,
 * then closes the screen.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.widget.MapSelectCellContainer;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.utils.ScreenUtils;

public class DAttendSwitchMapActivity extends SwipeBackActivity implements View.OnClickListener {
    private MapSelectCellContainer baiduContainer;
    private MapSelectCellContainer amapContainer;
    private MapSelectCellContainer tencentContainer;
    private View commitButton;
    /**
     * Holds the pending choice. It starts as the manager's current type and changes on each cell
     * tap, but is applied only when commit is pressed.
     */
    private LocationType selectedType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_daily_attend_switch_map);
        initActionBar(this);
        // initView must run before updateSelection, because updateSelection calls setSelect on the
        // containers that initView assigns.
        initView();
        selectedType = LocationManager.getInstance(MelvenixApplication.getContext()).getLocationType();
        updateSelection(selectedType);
    }

    private void initView() {
        baiduContainer = findViewById(R.id.bdContainer);
        amapContainer = findViewById(R.id.gdContainer);
        tencentContainer = findViewById(R.id.tcContainer);
        commitButton = findViewById(R.id.commitBtn);

        baiduContainer.setContent(R.string.text_map_baidu, R.drawable.ic_map_baidu);
        amapContainer.setContent(R.string.text_map_amap, R.drawable.ic_map_amap);
        tencentContainer.setContent(R.string.text_map_tencent, R.drawable.ic_map_tecent);
        adjustContainerMargins();

        baiduContainer.setOnClickListener(this);
        amapContainer.setOnClickListener(this);
        tencentContainer.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    /**
     * Marks exactly one of the three cells. Any type other than AMAP or TENCENT, including null,
     * falls to the Baidu cell, which matches the default code 2 in getMapTypeCode.
     */
    private void updateSelection(LocationType type) {
        if (type == LocationType.AMAP) {
            baiduContainer.setSelect(false);
            amapContainer.setSelect(true);
            tencentContainer.setSelect(false);
        } else if (type == LocationType.TENCENT) {
            baiduContainer.setSelect(false);
            amapContainer.setSelect(false);
            tencentContainer.setSelect(true);
        } else {
            baiduContainer.setSelect(true);
            amapContainer.setSelect(false);
            tencentContainer.setSelect(false);
        }
    }

    private void adjustContainerMargins() {
        // Splits the width left after three 74 dp cells into four gaps. Each cell takes one gap as
        // its left margin, and the fourth is left to the right of the row. For example, a 1080 px
        // screen with 222 px cells leaves 414 px, so each margin is 103 px after integer division
        // drops the half.
        int margins = (ScreenUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 74.0F) * 3) / 4;
        LinearLayout.LayoutParams baiduLayoutParams = (LinearLayout.LayoutParams) baiduContainer.getLayoutParams();
        LinearLayout.LayoutParams amapLayoutParams = (LinearLayout.LayoutParams) amapContainer.getLayoutParams();
        LinearLayout.LayoutParams tencentLayoutParams = (LinearLayout.LayoutParams) tencentContainer.getLayoutParams();
        tencentLayoutParams.leftMargin = margins;
        amapLayoutParams.leftMargin = margins;
        baiduLayoutParams.leftMargin = margins;
        // Setting the edited params back on each container makes the layout apply the new margins.
        tencentContainer.setLayoutParams(tencentLayoutParams);
        amapContainer.setLayoutParams(amapLayoutParams);
        baiduContainer.setLayoutParams(baiduLayoutParams);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.mobile_checkin_manage_change_map_sdk_text);
        mTitleBar.setTopTextColor(R.color.fc1);
    }

    @Override
    public void onClick(View view) {
        if (view == amapContainer) {
            selectMapType(LocationType.AMAP);
        } else if (view == baiduContainer) {
            selectMapType(LocationType.BAIDU);
        } else if (view == tencentContainer) {
            selectMapType(LocationType.TENCENT);
        } else if (view == commitButton) {
            commitMapType();
        }
    }

    private void selectMapType(LocationType type) {
        selectedType = type;
        updateSelection(type);
    }

    /**
     * Applies the choice to the location manager, then reports and stores its numeric code before
     * finishing. If no cell was tapped, the type read in onCreate is committed again.
     */
    private void commitMapType() {
        LocationManager.getInstance(MelvenixApplication.getContext()).switchLocationType(selectedType);
        int type = getMapTypeCode(selectedType);
        TrackUtils.reportLocationChangeSdk(type);
        AppPrefs.setUseLocationType(type);
        finish();
    }

    /**
     * Maps TENCENT to 3, AMAP to 1, and every other value, BAIDU and null included, to 2.
     */
    public int getMapTypeCode(LocationType type) {
        if (type != null) {
            if (type == LocationType.TENCENT) {
                return 3;
            } else if (type == LocationType.AMAP) {
                return 1;
            }
        }
        return 2;
    }
}
