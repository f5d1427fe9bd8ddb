/*
 * Shows the result of a scanned QR code and, when the scan carries a key, lets the user approve or
 * decline a login request. Intent extras are read first, and the view then picks one of two
 * layouts: a login panel with the requester's name and logo, or a content panel that shows a
 * scanned link or plain text. The confirm and cancel buttons send the key, app id and a state of
 * "2" or "3" to the auth endpoint. Replies are handled on the main thread: success closes the
 * screen, and each failure code gets its own toast. Pending requests are held in one disposable
 * container that is cleared when the screen is destroyed.
 */
package com.galvonex.func.scan.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.image.ImageLoader;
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

public class AuthKeyActivity extends SwipeBackActivity implements View.OnClickListener {
    private String key;
    private String appid;
    private String urlContent;
    private String content;
    private boolean confirmFlag = false;//区分是取消按钮finish,还是确定按钮finish
    /**
     * When true, the result and error toasts are suppressed; the success path still finishes the
     * screen either way.
     */
    private boolean isClosing = false;
    private boolean isLogin = true;//是平台登入流程，还是链接跳转流程

    private View mLoginRl;
    private View mContentRl;
    private TextView mTopText;
    private TextView mContentText;
    private TextView mBottomText;
    private TextView mCancleBtn;
    private TextView mLoginBtn;
    private TextView mLoginErrorText;

    private TextView mTopHintContent;
    private ImageView avatar;
    private TextView mLoginName;
    private TextView mLoginNotify;

    private String desc;
    private String logoUrl;
    private String mName;


    private Toast mToast;

    /**
     * Holds every in-flight auth request so that onDestroy can drop their callbacks; otherwise a
     * reply that arrives after the screen is gone could still toast or call finish.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.tt_activity_authkey);
        initActionBar(this);
        // Must run before initView, which branches on key and reads logoUrl, mName, urlContent and
        // content from these fields.
        initIntentData();
        initView();
        initReciver();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops pending reply callbacks from touching a destroyed
        // activity.
        mDisposables.clear();
        super.onDestroy();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark,
                getResources().getString(R.string.nav_back));
        // The back button only closes the screen and sends no cancel state to the server.
        this.mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AuthKeyActivity.this.finish();
            }
        });

        this.mTitleBar.setRightBtnStatus(View.GONE);
    }

    private void initView() {
        mLoginRl = findViewById(R.id.scan_result_login_rl);
        mContentRl = findViewById(R.id.scan_result_content_rl);
        mTopText = (TextView) findViewById(R.id.scan_result_content_title);
        mContentText = (TextView) findViewById(R.id.scan_result_content);
        mBottomText = (TextView) findViewById(R.id.scan_result_content_bottom);
        mLoginBtn = (TextView) findViewById(R.id.scan_result_login_confirm);
        mCancleBtn = (TextView) findViewById(R.id.scan_result_login_cancle);
        mLoginErrorText = (TextView) findViewById(R.id.scan_result_login_qrcode_error);

        avatar = (ImageView) findViewById(R.id.scan_result_login_icon);
        mLoginName = (TextView) findViewById(R.id.scan_result_login_name);
        mLoginNotify = (TextView) findViewById(R.id.scan_result_login_notify);

        mTopHintContent = (TextView) findViewById(R.id.tv_hint_content);

        // A non-empty key selects the login flow; a null or empty key falls back to showing the
        // scanned content.
        if (key != null && !TextUtils.isEmpty(key)) {
            isLogin = true;
            mTitleBar.setTitle(R.string.scan_result_sso_login_title);

            mLoginRl.setVisibility(View.VISIBLE);
            mTopHintContent.setVisibility(View.GONE);
            mContentRl.setVisibility(View.GONE);

            avatar.setImageResource(R.drawable.tt_default_sso_login_icon);
            // The default icon is set before the load so the avatar is not blank while logoUrl
            // loads, and the same icon is passed to the loader as its placeholder.
            ImageLoader.loadImage((Context) this, logoUrl, avatar, R.drawable.tt_default_sso_login_icon);
            mLoginName.setText(mName);
        } else {
            isLogin = false;

            mTitleBar.setTitle(R.string.scan_result);
            mLoginRl.setVisibility(View.GONE);
            mContentRl.setVisibility(View.VISIBLE);
            mTopHintContent.setVisibility(View.VISIBLE);
            // A URL takes precedence over plain text; only when urlContent is null or empty is
            // content shown, with the copy hint instead of the jump hint.
            if (!TextUtils.isEmpty(urlContent)) {
                mContentText.setText(urlContent);
                mBottomText.setText(R.string.scan_result_content_bottom_jump);

                // The hint is hidden only when the URL's host is exactly one of these hosts.
                String host = Uri.parse(urlContent).getHost();
                if ("im.corp.example".equals(host)
                        || "imapi.corp.example".equals(host)) {
                    mTopHintContent.setVisibility(View.GONE);
                }
            } else {
                mContentText.setText(content);
                mBottomText.setText(R.string.scan_result_content_bottom_copy);
            }
        }

        // This activity handles every click itself, and onClick dispatches on the view id.
        mBottomText.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mCancleBtn.setOnClickListener(this);
    }

    private void initIntentData() {
        // Any extra that is absent comes back as null, which is why the view code checks key and
        // urlContent for emptiness.
        key = getIntent().getStringExtra("SCAN_QRCODE_APPKEY");
        appid = getIntent().getStringExtra("SCAN_QRCODE_APPID");
        urlContent = getIntent().getStringExtra("SCAN_QRCODE_URLCONTENT");
        content = getIntent().getStringExtra("SCAN_QRCODE_CONTENT");

        mName = getIntent().getStringExtra("SCAN_QRCODE_LOGIN_NAME");
        logoUrl = getIntent().getStringExtra("SCAN_QRCODE_LOGIN_LOGO");
        desc = getIntent().getStringExtra("SCAN_QRCODE_LOGIN_DESC");
    }

    /**
     * 发送二维码授权请求
     *
     * @param state 2确认授权   3取消授权
     */
    private void authKey(final String state) {
        // When offline, nothing is sent and the screen stays open, so the user can tap again.
        if (!ConnectivityUtils.isConnected()) {
            showToast(R.string.no_network_notification);
            return;
        }

        // 发送通知
        Map param = UrlUtils.getUrlPrivateParamForScanLogin();
        param.put("qr_key", key);
        param.put("qr_appid", appid);
        param.put("qr_state", state);
        // Key, app id and state ride in the parameter map on top of the shared scan-login
        // parameters, posted to the auth_key path on the configured base.
        String url = UrlUtils.createPostUrl("" + UrlConstant.TTAPT_MYOAS, param, "/c/api/qrcode/auth_key");
        // The request runs on the IO scheduler and its reply on the main thread, because the
        // handlers show toasts and call finish.
        mDisposables.add(ScanNet.sendPostRequest(url, ResLoginQRcodeBean.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ResLoginQRcodeBean>>() {
                    @Override
                    public void accept(Response<ResLoginQRcodeBean> response) throws Exception {
                        ResLoginQRcodeBean resLoginQRcodeBean = response.getResult();
                        int code = resLoginQRcodeBean.getCode();
                        // Code 0 means the server accepted the state; the screen closes for both
                        // confirm and cancel, but only a cancel ("3") also shows a toast.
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
                            // A nonzero code picks a message and leaves the screen open; e.g.
                            // 60021 yields the time-out message, while an unlisted code such as 1
                            // yields the generic error.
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
                        // Transport or parsing failures keep the screen open and show the generic
                        // error, the same toast as an unknown server code.
                        e.printStackTrace();
                        if (!isClosing) {
                            showToast(R.string.scan_manager_other_errors);
                        }
                        Logger2.error("im-qrLogin onError　" + "e: %s", e.getMessage());
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm sends state "2" and cancel sends "3", the two values authKey documents.
        if (id == R.id.scan_result_login_confirm) {
            confirmFlag = true;
            authKey("2");
        } else if (id == R.id.scan_result_login_cancle) {
            confirmFlag = false;
            authKey("3");
        }
    }


    /**
     * The toast is always short and uses a string resource id.
     */
    public void showToast(int messageId) {
        SafeToast.showShortToast(this, messageId);
    }


    private void initReciver() {
    }

}
