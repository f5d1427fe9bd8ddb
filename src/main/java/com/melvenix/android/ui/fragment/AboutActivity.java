/*
 * Shows the About screen: the version name and code, an update badge, and rows that open the intro
 * guide, download page, version notes, agreement pages and log upload. onCreate must run initViews
 * before initListeners, showVersionInfo, updateApkBadge and applyFeatureSwitches, because all of
 * them use the views that initViews looks up. Both update-check paths, checkUpdateMtp and
 * UpdateHelper, call updateApkBadge when they report a status. Tapping the version text five times
 * in quick succession unlocks and opens ColorEggsActivity. The tap count lives in a static field,
 * so every instance of this screen shares it.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.update.UpdateCallback;
import com.melvenix.android.update.UpdateListener;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.ViewUtils2;
import com.melvenix.client.channel.ChannelUtil;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.guide.GuideActivity;
import com.galvonex.language.LanguageManager;
import com.galvonex.log.Logger2;
import com.galvonex.logupload.XlogUploadManager;
import com.galvonex.ui.activity.ColorEggsActivity;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.update.UpdateHelper;
import com.galvonex.update.mtp.UpdateChecker;
import com.galvonex.web.ui.WebLauncher;

public class AboutActivity extends SwipeBackActivity {
    Boolean unusedFlag = false;
    /**
     * Time of the most recent version-text tap; handleVersionTap sets it and zeroes it after the
     * unlock.
     */
    private long lastClickTime = 0;
    /**
     * Time of the tap before the current one; handleVersionTap compares it with lastClickTime to
     * decide whether the taps are close enough to count.
     */
    private long firstClickTime = 0;
    /**
     * Static, so the countdown survives across instances of this screen until it is reset to 5.
     */
    private static int COUNT = 5;// 连点多少下
    /**
     * Upper bound, inclusive, on the gap between two taps for the second one to count down.
     */
    private static int clickIntervalMs = 1000;// 单击间隔时间(单位毫秒),

    ImageView logoView;
    View welcomeLayout;
    View versionDescView;
    TextView companyText;
    TextView versionText;
    TextView userAgreementText;
    View checkUpdateView;
    View checkUpdateContainer;
    private CommonListItem downloadAddressItem;

    private View privacyAgreementView;
    private CommonListItem devLogItem;

    private String userAgreementUrl = "http://portal.example/public/cloudhome/client-agreement.html";
    private String privacyUrl = "https://www.portal.example/public/agreement/privacy.html";
    /**
     * Opened by the privacy agreement row, under the version description title.
     */
    private String imprintUrl = "http://docs.example/opendocs/docs.html#/updata/index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        initActionBar(this);
        initViews();
        initListeners();
        showVersionInfo();
        updateApkBadge();

        // Runs last so that the visibility it sets is not undone by the earlier setup steps.
        applyFeatureSwitches();
    }

    private void applyFeatureSwitches() {
        if ("".equals(getPackageName())) {
            welcomeLayout.setVisibility(View.GONE);
            versionDescView.setVisibility(View.GONE);
        }
        // Matching is by substring on the comma-free config string, so any value containing
        // "introPage" hides the intro row; the default empty string hides nothing.
        if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("introPage")) {
            welcomeLayout.setVisibility(View.GONE);
        }
        if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("versionDesc")) {
            versionDescView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.feature_setting_layout_about_left_text);
        // The About screen has no right-side action, so the button is hidden but still takes up
        // its space.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        // 沉浸式标题栏
        mTitleBar.setSystemStatusBg(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void showVersionInfo() {
        // The version name fills the string resource's format, and the numeric code is then
        // appended in parentheses, for example name 1.2.3 and code 123 give "...1.2.3(123)".
        versionText.setText(String.format(getString(R.string.ext_321), ResourceUtils.getVersionName()));
        versionText.append("(" + ResourceUtils.getVersionCode() + ")");
    }

    public void initViews() {
        downloadAddressItem = (CommonListItem) findViewById(R.id.download_address);
        welcomeLayout = findViewById(R.id.layout_about_welcome);
        versionDescView = findViewById(R.id.version_description);
        versionText = (TextView) findViewById(R.id.tv_yzjversion);
        checkUpdateView = findViewById(R.id.about_check_update);
        checkUpdateContainer = findViewById(R.id.about_check_update_view);
        privacyAgreementView = findViewById(R.id.about_privacy_agreement);
        companyText = (TextView) findViewById(R.id.yzj_company_text);
        userAgreementText = (TextView) findViewById(R.id.user_agreement_tv);
        devLogItem = findViewById(R.id.layout_send_dev_log);
        //默认都把日志上传开放出来
        devLogItem.setVisibility(View.VISIBLE);
        logoView = (ImageView) findViewById(R.id.logo_iv);
        //修改privayurl

        if (!TextUtils.isEmpty("")) {
            userAgreementUrl = "";
        }
        if (!TextUtils.isEmpty("")) {
            privacyUrl = "";
        }

        // Google-channel builds hide the download address row.
        if (ChannelUtil.isGoogleChannel()) {
            downloadAddressItem.setVisibility(View.GONE);
        }

        CommonListItem switchForMagicWindow = findViewById(R.id.layout_change_fold_window);
        // The stored window mode defaults to true when nothing is saved, and the row title shows
        // the mode that is current when the screen is built.
        boolean isInMagicWindow = AppPrefs.isInMagicWindowDefault(true);
        switchForMagicWindow.getSingleHolder().setTitleText(isInMagicWindow ? "当前是折叠屏，点击变成正常屏" : "当前是正常屏，点击变成折叠屏");

        switchForMagicWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isInMagicWindow = AppPrefs.isInMagicWindowDefault(true);
                // Flips the stored flag; the toast tells the user that the new mode only applies
                // after a restart.
                AppPrefs.setInMagicWindow(!isInMagicWindow);
                if (!isInMagicWindow) {
                    SafeToast.showShortToast(AboutActivity.this, "已经变成折叠屏幕了，重启生效");
                } else {
                    SafeToast.showShortToast(AboutActivity.this, "已经变成正常屏幕了，重启生效");
                }
            }
        });
    }

    private void updateApkBadge() {
        // Passing null means a missing stored value comes back as null, which TextUtils.isEmpty
        // treats as empty, so code stays 0.
        String apkVersionCode = EmpAccountManager.getInstance().getPreVersionCode(null);
        int ver = ResourceUtils.getVersionCode();
        View leftIconLayout = checkUpdateContainer.findViewById(R.id.left_icon_layout);
        TextView rightTextView = (TextView) checkUpdateContainer.findViewById(R.id.right_text);
        int code = 0;
        try {
            if (!TextUtils.isEmpty(apkVersionCode)) {
                code = Integer.valueOf(apkVersionCode);
            }
        } catch (Exception ex) {
            // a stored code that is not a number counts as 0
        }
        Logger2.debug("showUpdateProcess#apkVersionCode:" + ver + ",code:" + code);
        // The badge shows only when the stored code is newer than the installed one. For example,
        // installed 120 with stored "125" shows "name(125)"; installed 125 with stored "125", or a
        // non-numeric value, hides it.
        if (ver < code) {
            String apkVersionName = EmpAccountManager.getInstance().getPreVersionName(null);
            leftIconLayout.setVisibility(View.VISIBLE);
            rightTextView.setText(apkVersionName + "(" + apkVersionCode + ")");
            rightTextView.setVisibility(View.VISIBLE);
        } else {
            // Hides only when the badge is currently shown, so the text view's state is left alone
            // otherwise.
            if (leftIconLayout.getVisibility() == View.VISIBLE) {
                leftIconLayout.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
            }
        }
    }


    public void initListeners() {
        downloadAddressItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The download page opens before the click event is tracked.
                DownloadAddressActivity.Launcher.start(AboutActivity.this);
                if (getPackageName().equals("")) {
                    AnalyticsTracker.trackSimple("Me", "download_click");
                } else {
                    AnalyticsTracker.trackSimple("Me", "download TT_click");
                }
            }
        });
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleVersionTap();
            }
        });
        welcomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide opens with the flags true and false, and the click is then tracked
                // under one of two event names chosen by the package check.
                GuideActivity.launch(AboutActivity.this, true, false);
                if (getPackageName().equals("")) {
                    AnalyticsTracker.trackSimple("Me", "introduction_click");
                } else {
                    AnalyticsTracker.trackSimple("Me", " TT introduction_click");
                }
            }
        });
        checkUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPackageName().equals("") || getPackageName().equals("") || getPackageName().equals("")) {
                    checkUpdateMtp(true);
                } else {
                    UpdateHelper updateHelper = new UpdateHelper(AboutActivity.this);
                    // UpdateHelper reports status codes, and the badge is refreshed only when the
                    // code is 6.
                    updateHelper.setListener(new UpdateCallback() {
                        @Override
                        public void onStatusChanged(int code) {
                            if (code == 6) {
                                updateApkBadge();
                            }
                        }
                    });
                    updateHelper.checkUpdate(true);
                }
                // Both tracking calls run on every tap, whichever update path was taken.
                TrackUtils.reportEvent("settings_about_checknewversion");
                AnalyticsTracker.trackSimple("Me", "check version_click");
            }
        });
        privacyAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WebLauncher.openUrlWithTitle(AboutActivity.this, imprintUrl,
                        getString(R.string.version_description));

                AnalyticsTracker.trackSimple("Me", "imprint_click");
            }
        });

        devLogItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated quick taps are ignored so that only one upload confirmation opens.
                if (ViewUtils2.isFastClick(v)) {
                    return;
                }
                // The manager shows a confirmation before uploading, so a tap never uploads
                // directly.
                XlogUploadManager.getInstance().uploadLogWithConfirm(AboutActivity.this);
            }
        });

        if ("".equals(getPackageName())) {
            companyText.setText(getResources().getText(R.string.about_privacy_policy));
            userAgreementText.setVisibility(View.VISIBLE);
            userAgreementText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any effective language other than "en" opens the -cn agreement page; "en"
                    // opens the -en page.
                    if (!TextUtils.equals(LanguageManager.getEffectiveLanguage().language, "en")) {
                        ActivityUtils.openUrlInContext(AboutActivity.this, UrlUtils.buildDefaultUrl("/ort-agreement/agreement/xbAgreement-cn.html"), getString(R.string.start_privacy_content_lbs_2), true);
                    } else {
                        ActivityUtils.openUrlInContext(AboutActivity.this, UrlUtils.buildDefaultUrl("/ort-agreement/agreement/xbAgreement-en.html"), getString(R.string.start_privacy_content_lbs_2), true);
                    }
                }
            });
        }
        companyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the -cn or -en document by effective language, then chooses the page
                // within that language by the package-name checks, falling back to the home
                // agreement page.
                if (!TextUtils.equals(LanguageManager.getEffectiveLanguage().language, "en")) {
                    if (getPackageName().equals("")) {
                        ActivityUtils.openUrlInContext(AboutActivity.this, UrlUtils.buildDefaultUrl("/ort-agreement/agreement/ort-cn.html"), getString(R.string.oppo_login_tips_string_4), true);
                    } else if (getPackageName().equals("")) {
                        ActivityUtils.openUrlInContext(AboutActivity.this, UrlUtils.buildDefaultUrl("/ort-agreement/agreement/xbPolicy-cn.html"), getString(R.string.start_privacy_content_lbs_1), true);
                    } else if (getPackageName().equals("")) {
                        ActivityUtils.openUrlInContext(AboutActivity.this, UrlUtils.buildDefaultUrl("/ort-agreement/agreement/iKnow-cn.html"), getString(R.string.oppo_login_tips_string_4), true);
                    } else {
                        ActivityUtils.openUrlInContext(AboutActivity.this, UrlUtils.buildDefaultUrl("/home/agreement/cn.html"), getString(R.string.oppo_login_tips_string_4), true);
                    }
                } else {
                    if (getPackageName().equals("")) {
                        ActivityUtils.openUrlInContext(AboutActivity.this, UrlUtils.buildDefaultUrl("/ort-agreement/agreement/ort-en.html"), getString(R.string.oppo_login_tips_string_4), true);
                    } else if (getPackageName().equals("")) {
                        ActivityUtils.openUrlInContext(AboutActivity.this, UrlUtils.buildDefaultUrl("/ort-agreement/agreement/xbPolicy-en.html"), getString(R.string.start_privacy_content_lbs_1), true);
                    } else if (getPackageName().equals("")) {
                        ActivityUtils.openUrlInContext(AboutActivity.this, UrlUtils.buildDefaultUrl("/ort-agreement/agreement/iKnow-en.html"), getString(R.string.oppo_login_tips_string_4), true);
                    } else {
                        ActivityUtils.openUrlInContext(AboutActivity.this, UrlUtils.buildDefaultUrl("/home/agreement/en.html"), getString(R.string.oppo_login_tips_string_4), true);
                    }
                }
            }
        });
        if ("".equals(getPackageName())
                || "".equals(getPackageName())
                || "".equals(getPackageName())) {
            // When the package test passes, a non-manual check starts as soon as the screen opens,
            // and its result refreshes the badge.
            checkUpdateMtp(false);
        }

    }

    private void checkUpdateMtp(boolean isManual) {
        UpdateChecker updateChecker = new UpdateChecker(this);
        // Unlike the UpdateHelper path, every status code reported here refreshes the badge.
        updateChecker.setListener(new UpdateListener() {
            @Override
            public void onUpdateStatus(int code) {
                updateApkBadge();
            }
        });
        // isManual separates the user's tap (true) from the automatic check on open (false).
        updateChecker.checkUpdate(true, isManual);
    }

    private void handleVersionTap() {
        lastClickTime = System.currentTimeMillis();
        // On the very first tap firstClickTime is 0, so the delay is huge and the count resets to
        // 5 instead of dropping.
        long delay = lastClickTime - firstClickTime;
        // A quick tap counts down and shows the remaining number. A slow tap silently restarts at
        // 5, so that tap is not counted, and the next one within the interval shows 4.
        if (delay <= clickIntervalMs) {
            COUNT--;
            SafeToast.showShortToast(AboutActivity.this, getString(R.string.contact_develop_setting_count_down, COUNT));
        } else {
            COUNT = 5;
        }
        // Each tap becomes the reference point for the next one, so the interval is measured
        // between consecutive taps and not from the first tap.
        firstClickTime = lastClickTime;
        // Five taps, each within 1000 ms of the one before, take the count 5→4→3→2→1 and trigger
        // the unlock. The counter and both times are then reset, so the next sequence starts
        // fresh.
        if (COUNT == 1) {
            COUNT = 5;
            lastClickTime = 0;
            firstClickTime = 0;
            AppAdminChecker.setColorEggsActivityOpen(true);//彩蛋开器开启
            ActivityIntentTools.gotoActivity(AboutActivity.this, ColorEggsActivity.class);
        }
    }

}
