/*
 * Asks the user to approve or reject a scanned QR-code login, using the key and app id passed in
 * the intent. The confirm and cancel buttons post state "2" or "3" to the auth endpoint. The reply
 * is handled on the main thread: code 0 closes the screen, and other codes map to message toasts
 * and leave it open. Requests are tracked in a disposable container that onDestroy clears.
 */
package com.galvonex.func.scan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.SafeToast;
import com.oppo.im.config.UrlConstant;
import com.oppo.im.utils.UrlUtils;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.func.scan.R;
import com.galvonex.func.scan.bean.ResLoginQRcodeBean;
import com.galvonex.func.scan.net.ScanNet;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ConfirmPCLoginActivity extends SwipeBackActivity implements View.OnClickListener {

    private String key;

    private String appId;
    private ImageView mCloseBtn;
    private TextView mConfirmBtn;
    private TextView mCancelBtn;
    private boolean confirmFlag = false;//区分是取消按钮finish,还是确定按钮finish
    private boolean isClosing = false;

    private Toast mToast;

    /**
     * Tracks in-flight auth requests so that onDestroy can stop their reply handlers from running
     * on a finished screen.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pc_login);
        initActionBar(this);

        // The fields must be filled before any click can reach authKey, which sends key and appId
        // as they are.
        initIntentData();
        initView();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark,
                getResources().getString(R.string.nav_back));
        this.mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes the screen without sending a cancel state.
                finish();
            }
        });
        this.mTitleBar.setRightBtnStatus(View.GONE);
    }

    private void initIntentData() {
        // Missing extras leave these fields null.
        key = getIntent().getStringExtra("SCAN_QRCODE_APPKEY");
        appId = getIntent().getStringExtra("SCAN_QRCODE_APPID");
    }

    private void initView() {
        mConfirmBtn = (TextView) findViewById(R.id.confirm_login_tv);
        mCancelBtn = (TextView) findViewById(R.id.cancel_login_tv);
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm_login_tv) {
            // Each click logs, then sends the matching state: "2" for confirm, "3" for cancel.
            Logger2.debug("im-qrLogin click confirm btn");
            confirmFlag = true;
            authKey("2");
        } else if (id == R.id.cancel_login_tv) {
            Logger2.debug("im-qrLogin click cancel btn");
            confirmFlag = false;
            authKey("3");
        }
    }

    private void authKey(final String state) {
        // When offline, nothing is sent, and the screen stays open for a retry.
        if (!ConnectivityUtils.isConnected()) {
            showToast(R.string.no_network_notification);
            return;
        }

        // 发送通知
        Map param = UrlUtils.getUrlPrivateParamForScanLogin();
        param.put("qr_key", key);
        param.put("qr_appid", appId);
        param.put("qr_state", state);
        // The endpoint and parameters match the other scan-login screen, so both screens report to
        // the same server path.
        String url = UrlUtils.createPostUrl("" + UrlConstant.TTAPT_MYOAS, param, "/c/api/qrcode/auth_key");
        // IO thread for the request and main thread for the reply, since the handlers toast and
        // finish.
        mDisposables.add(ScanNet.sendPostRequest(url, ResLoginQRcodeBean.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ResLoginQRcodeBean>>() {
                    @Override
                    public void accept(Response<ResLoginQRcodeBean> response) throws Exception {
                        ResLoginQRcodeBean resLoginQRcodeBean = response.getResult();
                        int code = resLoginQRcodeBean.getCode();
                        // Success closes the screen after either state, and the cancel toast shows
                        // only for "3".
                        if (code == 0) {
                            Logger2.debug("im-qrLogin onNext loginPC　"
                                    + "code: " + resLoginQRcodeBean.getCode()
                                    + ", msg: " + resLoginQRcodeBean.getMsg()
                                    + "");
                            if ("3".equals(state) && !isClosing) {
                                showToast(R.string.scan_manager_login_cancel);
                            }
                            finish();
                        } else {
                            // For example, 60020 maps to the not-exist message and any unlisted
                            // code maps to the generic error, and the screen remains open.
                            int messageId;
                            if (code == 60020) {
                                messageId = R.string.scan_manager_login_faild_recode_not_exit;
                            } else if (code == 60021) {
                                messageId = R.string.scan_manager_login_faild_recode_time_out;
                            } else if (code == 60024) {
                                messageId = R.string.scan_manager_login_faild_unbound;
                            } else if (code == 60025) {
                                messageId = R.string.scan_manager_login_faild_undount_user_request;
                            } else {
                                messageId = R.string.scan_manager_other_errors;
                            }
                            if (!isClosing) {
                                // 关闭页面不需要再显示拒绝刚刚的登陆请求
                                showToast(messageId);
                            }

                            Logger2.debug("im-qrLogin onNext　"
                                    + "code: " + resLoginQRcodeBean.getCode()
                                    + ", msg: " + resLoginQRcodeBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Network or parse errors show the generic message and are logged, without
                        // closing the screen.
                        e.printStackTrace();
                        if (!isClosing) {
                            showToast(R.string.scan_manager_other_errors);
                        }
                        Logger2.error("im-qrLogin onError　" + "e: %s", e.getMessage());
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposing first keeps late replies from calling finish or showing toasts after
        // destruction.
        mDisposables.clear();
        super.onDestroy();
    }

    /**
     * Shows a short toast from a string resource id.
     */
    public void showToast(int messageId) {
        SafeToast.showShortToast(this, messageId);
    }
}
