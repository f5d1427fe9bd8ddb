/*
 * Shows a menu of links, where the banner image and each list item open a web URL or web app
 * through WebLauncher. Several handlers report a tracking event before launching. The VIP item is
 * hidden. A footer line carries a highlighted span that dials the first customer service number.
 * initData is empty, so the screen depends only on layout views and fixed app ids.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.ServiceHotlines;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.commons.CommonUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.AppUrls;
import com.galvonex.web.ui.WebLauncher;

/**
 * 管理后台
 */
public class ManagerAreaActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Holds the same instance as this; it is used as the context for launches and text
     * highlighting.
     */
    private Activity mActivity;
    private ImageView manageAreaImage;
    /**
     * vipItem is hidden in initViews but still receives a click listener.
     */
    private CommonListItem dataItem, authItem, serviceItem, vipItem;
    private TextView footerTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_manager_area);
        mActivity = this;
        initActionBar(this);
        initData();
        initViews();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The same ext_243 string is reused as the web page title when the banner is tapped.
        this.mTitleBar.setTopTitle(ResourceUtils.getStringById(R.string.ext_243));
    }

    private void initData() {

    }

    private void initViews() {
        manageAreaImage = findViewById(R.id.im_manage_area);
        dataItem = findViewById(R.id.item_company_data);
        authItem = findViewById(R.id.item_company_auth);
        serviceItem = findViewById(R.id.item_company_service);
        vipItem = findViewById(R.id.item_company_vip);
        footerTips = findViewById(R.id.me_footer_tips);

        // This must run after footerTips and mActivity are assigned, since highlightText receives
        // both.
        setupCallHint();
        // The VIP entry is hidden here, so its click case below only fires if something makes it
        // visible again.
        vipItem.setVisibility(View.GONE);

        manageAreaImage.setOnClickListener(this);
        dataItem.setOnClickListener(this);
        authItem.setOnClickListener(this);
        serviceItem.setOnClickListener(this);
        vipItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_manage_area:
                TrackUtils.reportEvent("banner_area_administrator_open");
                // The banner opens a fixed URL instead of an app id, titled with the screen's own
                // title string.
                WebLauncher.openUrlWithTitle(mActivity, AppUrls.ADMIN_AREA_URL, this.getString(R.string.ext_243));
                break;
            case R.id.item_company_data:
                WebLauncher.openApp(mActivity, "10168");
                break;
            case R.id.item_company_auth:
                TrackUtils.reportEvent("EnterpriseAuthentication_open");
                // The current open token is appended as a query string to app 10203; it is
                // concatenated as-is, with no encoding here.
                WebLauncher.openAppUrl(mActivity, "10203",
                        "?openToken=" + EmpAccountManager.getInstance().getOpenToken());
                break;
            case R.id.item_company_service:
                TrackUtils.reportEvent("appointment_services_open ");
                // This is the only item launched with an explicit title, taken from
                // me_setting_visiting_service.
                WebLauncher.openAppWithTitle(mActivity, "10282", getResources().getString(R.string.me_setting_visiting_service));
                break;
            case R.id.item_company_vip:
                WebLauncher.openApp(mActivity, "10151");
                break;
        }
    }

    private void setupCallHint() {
        // The full footer text comes from company_call, and the R.string.call text inside it is
        // what highlightText is asked to make clickable.
        SpannableString spannableString = new SpannableString(ResourceUtils.getStringById(R.string.company_call));
        ActivityUtils.highlightText(mActivity, footerTips, spannableString,
                ResourceUtils.getStringById(R.string.call),
                new ClickableLinkSpan.LinkClickListener() {
                    @Override
                    public void onClick(String uri) {
                        // The uri argument is ignored, and a click always dials entry 0, so
                        // CUSTOMER_SERVICE_NUMBERS must not be empty.
                        CommonUtils.dialPhone(ManagerAreaActivity.this, ServiceHotlines.CUSTOMER_SERVICE_NUMBERS[0]);
                    }
                }, R.color.fc5);

    }

}
