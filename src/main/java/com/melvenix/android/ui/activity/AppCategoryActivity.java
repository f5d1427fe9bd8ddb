/*
 * Lists the second-level categories under one app brand passed in the intent. onCreate reads the
 * brand, builds the list, then requests the brand's child brands from the server behind a dialog.
 * A non-empty result fills the adapter, while a missing brand, an empty list or a failed request
 * shows the no-data view instead. Tapping a row opens AppCenterNetActivity for that child brand,
 * and the search button opens AppCenterActivity in show type 2.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AppCategoryAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.message.openserver.CategoryBrandResponse;
import com.dornemex.eas.eclite.message.openserver.GetChildBrandListRequest;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;

import java.io.Serializable;
import java.util.List;

/**
 * app大类下的二级分类
 */

public class AppCategoryActivity extends SwipeBackActivity {


    /**
     * Parent brand from the intent extra. It is null when the extra is absent or the intent is
     * null.
     */
    private LightAppBrand brand;

    private ListView categoryList;
    private View noDataView;

    private AppCategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_app_category);
        initActionBar(this);
        mTitleBar.setVisibility(View.VISIBLE);

        parseIntent(getIntent());
        // The layout has to exist before the request, since the result callback writes to adapter
        // and noDataView.
        initLayout();
        if (brand != null) {
            loadCategoryApps(brand);
            // A null brand name leaves the title as already set.
            if(brand.brandName!=null) {
                mTitleBar.setTopTitle(brand.brandName);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(AppAdminChecker.isAppCenterType3() ? R.string.ext_54: R.string.app_center);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_search);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Show type 2 makes AppCenterActivity hide its title bar.
                bundle.putInt(AppCenterActivity.BUNDLE_SHOW_TYPE, 2);
                ActivityIntentTools.openActivity(AppCategoryActivity.this, AppCenterActivity.class, bundle);
            }
        });
    }


    private void initLayout() {
        noDataView = findViewById(R.id.app_category_nodata);
        categoryList = (ListView) findViewById(R.id.app_category_listview);
        adapter = new AppCategoryAdapter(this);
        categoryList.setAdapter(adapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header view, so position indexes the adapter directly.
                // AppCenterNetActivity reads this extra back as a LightAppBrand, so each adapter
                // item has to be one.
                Bundle bundle = new Bundle();
                bundle.putInt(AppCenterActivity.BUNDLE_SHOW_TYPE, 1);
                bundle.putSerializable(AppCenterNetActivity.KEY_EXTRA_LIGHTAPP, (Serializable) adapter.getItem(position));
                ActivityIntentTools.openActivity(AppCategoryActivity.this, AppCenterNetActivity.class, bundle);
            }
        });
    }

    private void loadCategoryApps(LightAppBrand brand) {
        GetChildBrandListRequest request = new GetChildBrandListRequest();
        request.brandId = brand.brandId;

        EcliteRequestSender.executeWithDialog(AppCategoryActivity.this, request, new CategoryBrandResponse(), new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handleResult((InviteResult) o);
            }

            public void handleResult(InviteResult result) {
                // A failed request and an ok reply with a null or empty brand list both end on the
                // no-data view; the list itself is left as it was.
                if (result.isOk()) {
                    CategoryBrandResponse res = (CategoryBrandResponse) result;
                    List<LightAppBrand> brands = res.brandList;
                    if (brands != null && !brands.isEmpty()) {
                        adapter.setData(brands);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void parseIntent(Intent intent) {
        // With no intent the activity finishes, but onCreate still continues with brand null and
        // shows the no-data view.
        if (intent == null) {
            finish();
            return;
        }
        brand = (LightAppBrand) intent.getSerializableExtra(AppCenterNetActivity.KEY_EXTRA_LIGHTAPP);

    }

}
