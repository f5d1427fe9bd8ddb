/*
 * Lets the user connect to a receiver by typing a numeric PIN. onCreate wires the views, listeners
 * and view model, observes the Wi-Fi state, and may show a one-time search tip. A connect tap
 * checks Wi-Fi, requests the system alert permission, shows a loading dialog and calls
 * connectByPin. PinConnectCallback, registered with MirrorManager for the activity's lifetime,
 * dismisses the dialog on success or error and shows an error toast on failure.
 */
package com.galvonex.cast.pin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.V10TipsPopWindow;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.alert.AlertPermission;
import com.galvonex.common.AppContext;
import com.galvonex.cast.CastResources;
import com.galvonex.cast.CastTipPrefs;
import com.galvonex.cast.help.CastHelpActivity;
import com.galvonex.cast.home.CastHomeActivity;
import com.galvonex.cast.home.WifiInfo;
import com.galvonex.cast.wifi.AbsCastConnectActivity;
import com.galvonex.common.floatwindow.SystemAlertHelper;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.hpplay.MirrorManager;
import com.galvonex.hpplay.listener.OnConnectAdapter;
import com.galvonex.utils.ViewClickUtils;

public class CastPinActivity extends AbsCastConnectActivity {
    private TextView connectButton;
    private TextView wifiStateView;
    private CastPinViewModel pinViewModel;
    private EditText pinEditText;
    /**
     * Kept as a field so the same instance added in initPinInput is removed in onDestroy.
     */
    private PinConnectCallback connectCallback = new PinConnectCallback();
    /**
     * Needs onActivityResult forwarded to it; see onActivityResult below.
     */
    private SystemAlertHelper systemAlertHelper = new SystemAlertHelper();

    public static void launch(Context context) {
        Intent intent = new Intent(context, CastPinActivity.class);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CastResources.layout.cast_act_pin);
        initActionBar(this);
        // initView must run first, because the click listeners and the text watcher dereference
        // connectButton and wifiStateView.
        initView();
        initClickListeners();
        initPinInput();
        // The view model must exist before bindViewModel and observeWifiState use it.
        pinViewModel = CastPinViewModel.obtain(this);
        bindViewModel(pinViewModel);
        observeWifiState();
        showSearchTip();
    }

    private void showSearchTip() {
        // 之前已经展示过
        if (CastTipPrefs.isSearchTipShown()) {
            return;
        }
        // Posted 500 ms later through the title bar and anchored to its second right icon. The tip
        // is marked as shown only when it is dismissed, so it appears again if the screen closes
        // before that.
        mTitleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                V10TipsPopWindow tipsPopWindow = new V10TipsPopWindow(CastPinActivity.this,
                        V10TipsPopWindow.ShowType.SHOW_TITLE_ONLY);
                tipsPopWindow.setTitle(ResourceUtils.getStringById(CastResources.string.cast_pin_tip_search));
                tipsPopWindow.setArrowPosition(1);
                tipsPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 全局只展示一次
                        CastTipPrefs.markSearchTipShown();
                    }
                });
                // Drops below the anchor icon and is shifted 40 px upward.
                tipsPopWindow.showAsDropDown(mTitleBar.getRightBtnIconTwo(), 0, -40);
            }
        }, 500);
    }

    private void observeWifiState() {
        pinViewModel.getWifiInfo().observe(this, new Observer<WifiInfo>() {
            @Override
            public void onChanged(WifiInfo wifiInfo) {
                switch (wifiInfo.getInfoType()) {
                    case YES:
                        wifiStateView.setText(getString(CastResources.string.cast_pin_format_wifi, wifiInfo.getSsid()));
                        wifiStateView.setTextColor(ContextCompat.getColor(CastPinActivity.this, CastResources.color.meeting_768893_ys9));
                        wifiStateView.setClickable(false);
                        break;
                    case NO:
                        wifiStateView.setText(CastResources.string.cast_pin_wifi_no);
                        wifiStateView.setTextColor(ContextCompat.getColor(CastPinActivity.this, CastResources.color.meeting_ea5e56));
                        wifiStateView.setClickable(false);
                        break;
                    // Only this case makes the label clickable. A tap then triggers
                    // refreshLocationState through the listener in initClickListeners.
                    case NO_NAME:
                        wifiStateView.setText(CastResources.string.cast_pin_wifi_unknown);
                        wifiStateView.setTextColor(ContextCompat.getColor(CastPinActivity.this, CastResources.color.cast_00a094));
                        wifiStateView.setClickable(true);
                        break;
                }
            }
        });
    }

    private void initPinInput() {
        pinEditText = (EditText) findViewById(CastResources.id.act_pin_et);
        pinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The connect button follows the text: it is enabled only while the field is
                // non-empty.
                connectButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        // Registered here, and removed in onDestroy.
        MirrorManager.getInstance().addConnectListener(connectCallback);
    }

    private void initClickListeners() {
        ViewClickUtils.setOnClick(connectButton, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                ActivityHelper.hideSoftInput(CastPinActivity.this);
                pinEditText.clearFocus();
                // The typed text is parsed as an integer PIN.
                connectWithPin(Integer.valueOf(pinEditText.getText().toString()));
            }
        });

        ViewClickUtils.setOnClick(wifiStateView, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                ActivityHelper.hideSoftInput(CastPinActivity.this);
                // This fires only when the label is clickable, which is the NO_NAME state.
                pinViewModel.refreshLocationState();
            }
        });

        ViewClickUtils.setOnActivityClick(this, CastResources.id.cast_act_pin_hp, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                Bundle bundle = new Bundle();
                // 帮助文档
                String manualPath = UrlUtils.getFullUrl("/meeting-book/projection.html");
                bundle.putString("webviewUrl", manualPath);
                bundle.putString("titleName", ResourceUtils.getStringById(CastResources.string.cast_pin_hp_desc));
                CloudRouter.navigate(AppContext.getApplication(), "cloudhub://web/new").withBundle(bundle).start();
            }
        });
    }

    private void connectWithPin(final int pin) {
        // Connects only while on Wi-Fi. Otherwise the toast distinguishes a non-Wi-Fi connection
        // (cast_pin_error_other) from having no network at all (cast_pin_error_notwork).
        if (ConnectivityUtils.isWifiConnected()) {
            systemAlertHelper.requestPermission(this, new AlertPermission.AlertCallback() {
                @Override
                public void onSuccess(boolean show, boolean pined) {
                    super.onSuccess(show, pined);
                    // The loading dialog stays up until PinConnectCallback sees the service added
                    // or an error.
                    LoadingDialogHelper.getInstance().showActivityLoadingWithMessage(CastPinActivity.this, null, true, true);
                    MirrorManager.getInstance().connectByPin(CastPinActivity.this, pin, false);
                }
            });
        } else {
            SafeToast.showShortToast(CastPinActivity.this,
                    ConnectivityUtils.isConnected() ? CastResources.string.cast_pin_error_other : CastResources.string.cast_pin_error_notwork);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MirrorManager.getInstance().removeConnectListener(connectCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen loses focus.
        ActivityHelper.hideSoftInput(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the request code on so the helper can react when the user returns from the
        // permission screen.
        systemAlertHelper.onActivityResult(requestCode);
    }

    private void initView() {
        connectButton = (TextView) findViewById(CastResources.id.cast_act_pin_connect);
        wifiStateView = (TextView) findViewById(CastResources.id.cast_act_pin_wifi_state);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        DisplayHelper.applyStatusBarColor(this, CastResources.color.fc6);
        mTitleBar.setTitleBackgroundResource(android.R.color.transparent);
        mTitleBar.setTopTitle(CastResources.string.cast_pin_title);
        // The help icon opens CastHelpActivity. The second, search icon opens CastHomeActivity,
        // which is also the anchor for the search tip.
        mTitleBar.setRightBtnIcon(CastResources.drawable.cast_icon_help);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CastHelpActivity.start(CastPinActivity.this);
            }
        });
        mTitleBar.setRightBtnIconTwo(CastResources.drawable.cast_icon_search);
        mTitleBar.setTopRightTwoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CastHomeActivity.start(CastPinActivity.this);
            }
        });
    }

    /**
     * Closes the loading dialog for both outcomes. Errors show a PIN-specific message only for
     * Error.PIN; any other error shows the generic one.
     */
    private class PinConnectCallback extends OnConnectAdapter {
        @Override
        public void onError(Error error, String s) {
            super.onError(error, s);
            LoadingDialogHelper.getInstance().dismissLoading();
            SafeToast.showShortToast(CastPinActivity.this,
                    error == Error.PIN ? CastResources.string.cast_pin_error_code : CastResources.string.cast_pin_error_other);
        }

        @Override
        public void onServiceAdded(LelinkServiceInfo lelinkServiceInfo) {
            super.onServiceAdded(lelinkServiceInfo);
            LoadingDialogHelper.getInstance().dismissLoading();
        }
    }
}
