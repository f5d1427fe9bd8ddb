/*
 * Shows two attendance switches, exception feedback and outside check-in, and keeps them in step
 * with the server and a local flag store. On create, the switches first show the flags cached in
 * AppAdminChecker. A state request then refreshes those flags from the server and redraws the
 * switches. A tap sends the switch's new value to the server; only a successful reply writes it to
 * the cache, and every outcome redraws from the cache, so a failed change snaps the switch back.
 * Each server field pairs with one local key, for example isOutWorkFeedbackOn with
 * CAN_CHECK_SIGN_OUTSIDE.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.request.DAttendStateChangeRequest;
import com.galvonex.checkin.request.DAttendStateRequest;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

/**
 * 签到设置
 */
public class SignStateManageActivity extends SwipeBackActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * 签到异常反馈开关
     */
    private SwitchCompat feedbackSwitch;
    /**
     * 外勤签到开关
     */
    private SwitchCompat outsideCheckSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_state_manage);
        initActionBar(this);

        // Views must be bound before initData sets them; the cached flags show at once and the
        // network load overwrites them later.
        initViews();
        initData();
        loadAttendState();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.sign_state_manage);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
    }

    private void initViews() {
        feedbackSwitch = findViewById(R.id.sign_feedback_sw);
        outsideCheckSwitch = findViewById(R.id.sign_outside_check_sw);
        SwitchCompat individualSwitch = findViewById(R.id.sign_bind_sw); // 个人绑定
        feedbackSwitch.setOnClickListener(this);
        outsideCheckSwitch.setOnClickListener(this);
        individualSwitch.setOnClickListener(this);
        // The touch listener blocks drag gestures so the switches change only by tap, which sends
        // every change through onClick.
        feedbackSwitch.setOnTouchListener(this);
        outsideCheckSwitch.setOnTouchListener(this);
        individualSwitch.setOnTouchListener(this);
    }

    /**
     * 拦截滑动事件，开关只能通过点击切换
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for ACTION_MOVE consumes the drag; down and up events pass through, so a
        // tap still toggles the switch.
        return (event.getAction() == MotionEvent.ACTION_MOVE);
    }

    @Override
    public void onClick(View v) {
        // By the time onClick runs the switch has already toggled, so isChecked gives the value
        // the user asked for, not the old one.
        SwitchCompat switchCompat = (SwitchCompat) v;
        int id = v.getId();
        if (id == R.id.sign_feedback_sw) {
            updateAttendSetting("isExceptionFeedbackOn", "CAN_FEEDBACK_SIGN_EXC", switchCompat.isChecked());
        } else if (id == R.id.sign_outside_check_sw) {
            updateAttendSetting("isOutWorkFeedbackOn", "CAN_CHECK_SIGN_OUTSIDE", switchCompat.isChecked());
        }
    }

    private void initData() {
        // Redraws both switches purely from the local store; it is called after each load or
        // update reply so the UI matches the store.
        feedbackSwitch.setChecked(AppAdminChecker.getBoolean("CAN_FEEDBACK_SIGN_EXC"));
        outsideCheckSwitch.setChecked(AppAdminChecker.getBoolean("CAN_CHECK_SIGN_OUTSIDE"));
    }

    private void loadAttendState() {
        DAttendStateRequest request = new DAttendStateRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                parseResponse((JSONObject) data);
            }

            @Override
            protected boolean handledBefore() {
                return ActivityUtils.isActivityFinished(SignStateManageActivity.this);
            }

            @Override
            protected void onFail(NetworkException e) {
                SafeToast.showShortToast(SignStateManageActivity.this, e.getErrorMessage());
            }

            protected void parseResponse(JSONObject jsonObject) {
                // A null body is reported as a parse failure, which only shows a toast; the
                // switches keep their cached state.
                if (jsonObject == null) {
                    Logger2.error("SignStateManageActivity", "jsonObject == null!!!");
                    onFail(new ParseException(null));
                    return;
                }
                String errorMsg = jsonObject.optString("errorMsg");
                // Any non-empty errorMsg takes precedence over the data and is raised as a server
                // error with code -1.
                if (!StringUtils2.isEmpty(errorMsg)) {
                    onFail(new ServerException(-1, errorMsg));
                    return;
                }
                try {
                    // If data is absent, optJSONObject returns null and the next line throws,
                    // which the catch turns into a ParseException; an absent boolean field reads
                    // as false.
                    JSONObject data = jsonObject.optJSONObject("data");
                    AppAdminChecker.putBoolean("CAN_FEEDBACK_SIGN_EXC", data.optBoolean("isExceptionFeedbackOn"));
                    AppAdminChecker.putBoolean("CAN_CHECK_SIGN_OUTSIDE", data.optBoolean("isOutWorkFeedbackOn"));
                    initData();
                } catch (Exception e) {
                    Logger2.error("SignStateManageActivity", e.getMessage());
                    onFail(new ParseException(e));
                }
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * key is the server field name, local the matching cache key, and flag the value to request.
     */
    private void updateAttendSetting(String key, String local, boolean flag) {
        DAttendStateChangeRequest request = new DAttendStateChangeRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                parseResponse((JSONObject) data);
            }

            @Override
            protected boolean handledBefore() {
                return ActivityUtils.isActivityFinished(SignStateManageActivity.this);
            }

            @Override
            protected void onFail(NetworkException e) {
                // Failure never writes the cache, so initData restores the switch to its previous
                // stored value.
                SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getStringById(R.string.ext_128));
                initData();
            }

            protected void parseResponse(JSONObject jsonObject) {
                try {
                    // getBoolean throws when success is missing or not a boolean; the catch then
                    // routes to onFail, which reverts the switch.
                    if (jsonObject != null && jsonObject.getBoolean("success")) {
                        AppAdminChecker.putBoolean(local, flag);
                        SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getStringById(R.string.ext_127));
                    } else {
                        SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getStringById(R.string.ext_128));
                    }
                    initData();
                } catch (Exception e) {
                    Logger2.error(e.getMessage());
                    onFail(new NetworkException(ResourceUtils.getStringById(R.string.ext_128)));
                }
            }
        });
        // Sends the requested value as the string "true" or "false" under the server field name.
        request.setParams(key, String.valueOf(flag));
        NetManager.getInstance().enqueue(request);
    }
}
