/*
 * Shows one sign-in tip at a time in a banner with a text, an optional divider and an optional
 * action button, choosing among competing tips by numeric id, where a smaller id wins. Callers use
 * showTip and hideTip, which keep the active id in currentTipPriority and hand off to
 * showTipOfType. showTipOfType then routes each id to a helper that reports a tracking event,
 * fills the banner through showTipWithButton or showTipWithoutButton, and may attach a click
 * handler that opens a settings page, the Wi-Fi list page or calls the presenter.
 */
package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.activity.DAttendWiFiListActivity;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.homepage.DailyAttendPresenter;
import com.galvonex.log.Logger2;

import java.util.ArrayList;

/**
 * 签到提示
 */
public class CheckinTipController {

    //提示
    private RelativeLayout tipsLayout;
    /**
     * Action button on the right of the banner; its text and click listener are replaced each time
     * a tip with a button is shown.
     */
    private TextView tipsButton;
    /**
     * Divider between content and button; it is visible or invisible according to whether the
     * current tip has a button.
     */
    private View tipsDivider;
    private TextView tipsContent;

    /**
     * Taken from the banner view and used to start every settings or list activity opened from a
     * button.
     */
    private Context mContext;
    /**
     * Supplies the Wi-Fi list and the relocate action; both button handlers check it for null
     * before use.
     */
    private DailyAttendPresenter presenter;

    /**
     * 当前提示优先级，0 表示无提示
     */
    private int currentTipPriority = 0;

    /**
     * Views are looked up once here, so the activity must already have a layout containing
     * rl_checkin_tips, otherwise the nested lookups fail on a null banner.
     */
    public CheckinTipController(Activity activity, DailyAttendPresenter presenter) {
        tipsLayout = activity.findViewById(R.id.rl_checkin_tips);
        tipsButton = tipsLayout.findViewById(R.id.tv_tips_btn);
        tipsDivider = tipsLayout.findViewById(R.id.v_tips_splite);
        tipsContent = tipsLayout.findViewById(R.id.tv_tips_content);
        mContext = tipsLayout.getContext();
        this.presenter = presenter;
    }

    /**
     * A new tip replaces the current one only when nothing is shown (priority 0) or its id is
     * strictly smaller; for example, with tip 4 showing, showTip(2) replaces it while showTip(4)
     * or showTip(7) returns without change. Synchronization makes the check and update atomic, but
     * the view calls still need the UI thread, as Android requires.
     */
    public synchronized void showTip(int tipId, String tag){
        if(tipId >= currentTipPriority && currentTipPriority != 0){
            return;
        }
        showTipOfType(tipId,tag,true);
        currentTipPriority = tipId;
    }

    /**
     * Hiding is keyed by id, so a caller can only clear its own tip; hideTip(5) while tip 2 is
     * showing does nothing and tip 2 stays.
     */
    public synchronized void hideTip(int tipId){
        if(tipId == currentTipPriority){
            showTipOfType(0,null,false);
            currentTipPriority = 0;
        }
    }


    /**
     * 根据提示类型显示提示
     */
    private void showTipOfType(int tipId, String tag, boolean show) {
        switch (tipId) {
            case 0:
                tipsLayout.setVisibility(View.GONE);
                break;
            case 1://请开启摄像头权限
                showOpenCameraTip(show);
                break;
            case 2://网络连接不平稳
                showNetworkLowTip(show);
                break;
            case 3://不在签到组，无法签到
                showNoSignGroupTip(show);
                break;
            case 4://wifi未连接
                showNoWifiConnectTip(show);
                break;
            case 5://GPS信号弱
                showGpsUnavailableTip(show);
                break;
            case 6://请连接wifi获取准确位置
                showPreferWifiTip(show);
                break;
            case 7://位置信息获取失败
                showGpsOrWifiUnavailableTip(show);
                break;
            case 8://请连接wifi
                showWifiUnavailableTip(show);
                break;
            case 9://请校对无线MAC地址权限
                showNoAvailableWifiMacTip(show);
                break;
            case 10://wifi不在签到组
            // Ids 10 and 11 share one banner, but they keep separate priorities in showTip, so 10
            // can replace 11.
            case 11:
                showWifiListMismatchTip(show);
                break;
            case 12://位置过期
                showRelocationTip(show);
                break;
            case 13://定位失败
                showLocationFailedTip(show);
                break;
            // An unknown id hides the banner, yet showTip still records it as the current
            // priority, so only smaller ids can show afterwards.
            default:
                tipsLayout.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * The button re-runs location through the presenter; the tip stays up until the caller hides
     * id 12 or a smaller id replaces it.
     */
    private void showRelocationTip(boolean show) {
        showTipWithButton(show, ResourceUtils.getStringById(R.string.daily_attend_tip_location_failed_1), ResourceUtils.getStringById(R.string.checkin_relocation_text), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenter != null){
                    presenter.relocate();
                }
            }
        });
    }

    private void showLocationFailedTip(boolean show) {
        showTipWithoutButton(show, ResourceUtils.getStringById(R.string.daily_attend_tip_location_failed_2));
    }


    /**
     * The tracking event is sent before the banner is filled, on each accepted show of this id.
     */
    private void showWifiUnavailableTip(boolean show) {
        TrackUtils.reportSigninPopNoWifi();
        showTipWithoutButton(show, ResourceUtils.getStringById(R.string.daily_attend_tip_wifi_unavailable));
    }

    private void showGpsOrWifiUnavailableTip(boolean show) {
        TrackUtils.reportSigninPopLocationFailed();
        showTipWithoutButton(show, ResourceUtils.getStringById(R.string.daily_attend_tip_gps_or_wifi_unavailable));
    }


    private void showPreferWifiTip(boolean show) {
        TrackUtils.reportSigninPopNoWifi();
        showTipWithoutButton(show, ResourceUtils.getStringById(R.string.daily_attend_tip_prefer_wifi_connect));
    }

    /**
     * Same tracking event family as tip 9, with a button that opens the group's Wi-Fi list page.
     */
    private void showWifiListMismatchTip(boolean show) {
        TrackUtils.reportSigninPopWrongWifi();
        showTipWithButton(show, ResourceUtils.getStringById(R.string.daily_attend_tip_wifi_list_not_match), ResourceUtils.getStringById(R.string.daily_attend_tip_wifi_list), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.reportSigninPopWrongWifiOpen();
                openWifiListPage();
            }
        });
    }

    private void showNoWifiConnectTip(boolean show) {
        TrackUtils.reportSigninPopNoWifi();
        showTipWithButton(show, ResourceUtils.getStringById(R.string.daily_attend_tip_no_wifi_connect), ResourceUtils.getStringById(R.string.daily_attend_connect_wifi), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.reportSigninPopNoWifiOpen();
                openWifiSettings();
            }
        });
    }

    private void showNetworkLowTip(boolean show) {
        TrackUtils.reportSigninPopLocationFailed();
        showTipWithoutButton(show, ResourceUtils.getStringById(R.string.daily_attend_tip_network_low));
    }

    private void showGpsUnavailableTip(boolean show) {
        TrackUtils.reportSigninPopLocationFailed();
        showTipWithoutButton(show
                , ResourceUtils.getStringById(R.string.daily_attend_tip_gps_unavailable));
    }

    private void showNoSignGroupTip(boolean show) {
        TrackUtils.reportSigninPopLocationFailed();
        showTipWithButton(show, ResourceUtils.getStringById(R.string.daily_attend_tip_no_sign_group), ResourceUtils.getStringById(R.string.checkin_ignore_tip), true, new View.OnClickListener() {
            // Stores the ignore flag first and then hides the tip through hideTip(3), which also
            // clears currentTipPriority so lower-priority tips can show again.
            @Override
            public void onClick(View v) {
                AccountHelper.setNoSignGroupTipIgnored(true);
                hideTip(3);
            }
        });
    }

    /**
     * The button goes to system location settings, which falls back to this app's detail settings
     * when that page cannot be opened.
     */
    private void showNoAvailableWifiMacTip(boolean show) {
        TrackUtils.reportSigninPopWrongWifi();
        showTipWithButton(show, ResourceUtils.getStringById(R.string.daily_attend_tip_no_available_wifi_mac), ResourceUtils.getStringById(R.string.daily_attend_tip_set), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.reportSigninPopWrongWifiOpen();
                openLocationSettings();
            }
        });
    }

    /**
     * Directs the user to this app's detail settings page, where permissions such as the camera
     * can be granted.
     */
    private void showOpenCameraTip(boolean show) {
        TrackUtils.reportSigninPopLocationFailed();
        showTipWithButton(show, ResourceUtils.getStringById(R.string.daily_attend_tip_open_camera), ResourceUtils.getStringById(R.string.daily_attend_tip_set), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppDetailSettings();
            }
        });
    }

    private void openLocationSettings() {
        if (mContext != null) {
            try {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            } catch (Exception e) {
                // Fallback when the location settings intent fails to start, so the button still
                // leads somewhere instead of doing nothing.
                openAppDetailSettings();
            }
        }
    }

    private void openWifiSettings() {
        if (mContext != null) {
            try {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                mContext.startActivity(intent);
            } catch (Exception e) {
                // Failure is only logged; the tip stays as it was.
                Logger2.error(e.getMessage());
            }
        }
    }

    /**
     * 应用详情设置页面
     */
    private void openAppDetailSettings() {
        if (mContext != null) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package scheme URI picks this app's own entry on the application details
                // page.
                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                intent.setData(uri);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Logger2.error(e.getMessage());
            }
        }
    }

    /**
     * 跳转到wifi列表界面
     */
    private void openWifiListPage() {
        if (mContext != null && presenter != null) {
            // The cast is needed because putParcelableArrayListExtra only accepts an ArrayList.
            ArrayList<DWifiAttendSetsBean> wifiList = (ArrayList<DWifiAttendSetsBean>) presenter.getWifiAttendSets();
            // A null or empty list opens nothing, so the button press has no visible effect in
            // that case.
            if (wifiList != null && wifiList.size() > 0) {
                try {
                    Intent intent = new Intent(mContext, DAttendWiFiListActivity.class);
                    intent.putParcelableArrayListExtra("checkin_group_wifi_list", wifiList);

                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Logger2.error(e.getMessage());
                }
            }
        }
    }

    /**
     * 显示无按钮的签到额提示
     */
    private void showTipWithoutButton(boolean show, String contentText) {
        // Visibility is set first because setTipVisible makes the button and divider visible; the
        // two lines after it then override them.
        setTipVisible(show);
        tipsButton.setText("");
        // INVISIBLE rather than GONE keeps the button's space, so the content text keeps the same
        // width as in tips with a button.
        tipsButton.setVisibility(View.INVISIBLE);
        tipsDivider.setVisibility(View.INVISIBLE);
        tipsContent.setText(contentText);
    }

    /**
     * 显示带按钮的签到提示
     */
    private void showTipWithButton(boolean show, String text, String btnText, boolean containsSplite, View.OnClickListener onClickListener) {
        // As in showTipWithoutButton, setTipVisible runs first so the divider setting below
        // decides the final divider state.
        setTipVisible(show);
        tipsButton.setText(btnText);
        tipsContent.setText(text);
        // Every caller in this class passes true, so the divider shows whenever a button tip is
        // displayed.
        tipsDivider.setVisibility(containsSplite ? View.VISIBLE : View.INVISIBLE);
        tipsContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tipsButton.setOnClickListener(onClickListener);
    }

    /**
     * 设置提示可见性
     */
    private void setTipVisible(boolean show) {
        // If any of these views is missing, the whole visibility update is skipped and the banner
        // keeps its previous state.
        if (tipsLayout == null || tipsButton == null || tipsContent == null) {
            return;
        }
        // With show false the button and divider are GONE; callers that show a tip then set their
        // own button and divider state afterwards.
        tipsButton.setVisibility(show ? View.VISIBLE : View.GONE);
        tipsDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        tipsLayout.setVisibility(!show ? View.GONE : View.VISIBLE);
    }

}
