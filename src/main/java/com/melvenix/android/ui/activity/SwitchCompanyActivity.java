/*
 * Drives the switch from the current enterprise network to another one while a splash layout is
 * shown. onCreate tears down meeting audio, the send dispatcher and push registration, then
 * schedules a timer that reveals a back image after 3.5 s, and init wires that image and calls
 * checkNetworkId. If the requested network id matches the current one the screen leaves at once;
 * otherwise the IM client is disconnected and switchCompany logs in again with the stored token,
 * clearing per-enterprise caches on success before broadcasting login success and finishing. The
 * back image, the error dialog and the same-network case all leave through leaveToHome, which
 * either logs out to the login screen when opened from login or starts the home class.
 */
package com.melvenix.android.ui.activity;

import android.text.TextUtils;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.LogoutHelper;
import com.melvenix.android.dao.MelvenixDbManager;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.secure.SensitiveInfoStore;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.request.ChangeEnterpriseRequest;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.homemain.menu.source.MenuDataSource;
import com.melvenix.android.ui.push.PushRegistrar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppSchemeHandler;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.dispatch.SendDispatcher;
import com.dornemex.eas.eclite.support.net.RequestChain;
import com.dornemex.eas.eclite.ui.utils.GlobalState;
import com.dornemex.eas.eclite.ui.utils.UiHelper;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.alnedex.im.R;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.XTLoginFragment;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.contact.sync.DBIndexChecker;
import com.galvonex.erp.model.ErpManager;
import com.galvonex.im.client.IMClient;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.shortcut.TodoShortcutManager;
import com.galvonex.update.mtp.UpdateChecker;
import com.galvonex.utils.DbMigrationHelper;
import com.galvonex.utils.ShortcutBadgeUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.hybrid.WebDebugConfig;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SwitchCompanyActivity extends MelveNixFragmentActivity {
    private EmpConfig connectionConfig = EmpConfig.getInstance();
    /**
     * Read from the "BUNDLE_COM_FROM_LOGIN" extra; leaveToHome uses it to choose between logging
     * out to the login screen and going to the home screen.
     */
    private boolean fromLogin = false;
    /**
     * Target network id from the "networkid" extra, set in checkNetworkId and passed to the login
     * call in switchCompany.
     */
    private String networkId;
    private ImageView splashImage;
    /**
     * Timer tasks run on the timer's own thread, so this handler, created on the main thread in
     * onCreate, carries the view change back to the UI thread; onDestroy cancels the timer.
     */
    private Handler mHandler;
    private Timer mTimer;

    /**
     * Login request chain; stays null when no token is stored, and exitPage destroys it so its
     * callbacks cannot run after the user leaves.
     */
    private RequestChain switchTask;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.switch_network);
        GlobalState.enabled = false;
        fromLogin = getIntent().getBooleanExtra("BUNDLE_COM_FROM_LOGIN", false);
        // Meeting audio, the send dispatcher and push registration are released before any network
        // change starts.
        SendDispatcher.releaseMeetingAudio();
        SendDispatcher.destroy();
        PushRegistrar.unregisterPush(this);

        mHandler = new Handler();
        mTimer = new Timer();
        // Fires once, 3500 ms after onCreate, to make the back image tappable; splashImage is
        // assigned by init, which runs right after scheduling and well before the delay ends.
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        splashImage.setVisibility(View.VISIBLE);
                    }
                });

            }
        };
        mTimer.schedule(task, 3500);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed so the switch cannot be abandoned by it; the only manual exit
        // is tapping the back image once it appears.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        splashImage = (ImageView) this.findViewById(R.id.switch_network_back);
        splashImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        checkNetworkId();
    }

    private void exitPage() {
        // Destroy the pending login before navigating so none of its success or failure callbacks
        // act on a finished screen.
        if (switchTask != null) switchTask.destroy();
        leaveToHome();
        finish();
    }


    private void leaveToHome() {
        // From login: logout runs on a background thread, and both outcomes end fold state and
        // open LoginActivity showing XTLoginFragment; only the success path also clears the badge.
        if (fromLogin) {
            AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
                @Override
                public void run(Object o) throws AbsException {
                    LogoutHelper.logout(SwitchCompanyActivity.this);
                }

                @Override
                public void success(Object o) {
                    // 刷新桌面红点
                    ShortcutBadgeUtils.applyBadgeCount(getApplicationContext(), 0);
                    FoldUtils.finishSelf();
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_show_fagment", XTLoginFragment.class.getSimpleName());
                    ActivityIntentTools.startActivity(SwitchCompanyActivity.this, LoginActivity.class, bundle);
                }

                @Override
                public void onError(Object o, AbsException e) {
                    FoldUtils.finishSelf();
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_show_fagment", XTLoginFragment.class.getSimpleName());
                    ActivityIntentTools.startActivity(SwitchCompanyActivity.this, LoginActivity.class, bundle);
                }
            });

        } else {
            // Not from login: reinitialise app config and start the home class chosen by
            // FoldUtils; this method never finishes the activity itself, so every caller calls
            // finish afterwards.
            AppConfig2.init();

            Intent mainTab = new Intent(getApplicationContext(), FoldUtils.getHomeClass());
            startActivity(mainTab);
        }
    }

    private void checkNetworkId() {
        networkId = getIntent().getStringExtra("networkid");
        // Same network: nothing to switch, so leave and reset both relation flags. Example: extra
        // "123" with current id "123" leaves at once; a null or empty extra always takes the
        // switch path.
        if (!TextUtils.isEmpty(networkId) && networkId.equals(AccountHelper.getNetworkId())) {
            leaveToHome();
            finish();
            AccountHelper.setChgRelation(false);
            AccountHelper.setRelation(false);
            return;

        } else {
            IMClient.getInstance().disconnect();
            switchCompany();
        }

    }

    private void switchCompany() {
        // With a null token no login starts and switchTask stays null, yet cookie clearing and the
        // database helper call below still run.
        String openid = AccountHelper.getToken();
        String openToken = AccountHelper.getTokenSecret();
        if (openid != null) {
            switchTask = AppSchemeHandler.loginWithCallback(SwitchCompanyActivity.this, openid, openToken, networkId, null, new AppSchemeHandler.LoginCallback() {
                @Override
                public void onSuccess2() {
                    IMClient.getInstance().innerFetching.set(false);

                    // The person cache is reset only when the database migration check reports it
                    // is needed.
                    if (DbMigrationHelper.checkDbMigrationNeeded()) {
                        DbMigrationHelper.resetPersonCache();
                    }

                    // After the index check (needRebuild is not used), the jump callback waits 200
                    // ms, then clears the account and notifications, broadcasts login success,
                    // finishes, and moves the pending relation flag into the relation flag.
                    // Example: isChgRelation true gives setRelation(true) then
                    // setChgRelation(false).
                    DBIndexChecker.getInstance().checkIndexes(new DBIndexChecker.IndexCheckCallback() {
                        @Override
                        public void onIndexChecked(boolean needRebuild) {
                            ActivityIntentTools.invokeJumpCallback(SwitchCompanyActivity.this, null, new AppSchemeHandler.JumpCallback() {

                                @Override
                                public void onJump() {
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            AccountManager.getInstance().clearAccount(SwitchCompanyActivity.this);
                                            PushRegistrar.clearNotifications(SwitchCompanyActivity.this);

                                            sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                                            TrackUtils.reportEvent("band_switch_ok");
                                            finish();
                                            AccountHelper.setRelation(AccountHelper.isChgRelation());
                                            AccountHelper.setChgRelation(false);
                                        }
                                    }, 200);
                                }
                            }, false, false);
                        }
                    });

                    // Per-enterprise caches are cleared as soon as checkIndexes has been called,
                    // so data from the previous network is not reused.
                    WebDebugConfig.getInstance().clear();
                    ErpManager.clear();
                    MenuDataSource.getInstance().clear();
                    TodoShortcutManager.getInstance().reloadShortcuts();
                    SensitiveInfoStore.clearInfo();

                    if (SwitchCompanyActivity.this.getPackageName().equals("")
                            || SwitchCompanyActivity.this.getPackageName().equals("")
                            || SwitchCompanyActivity.this.getPackageName().equals("")) {
                        new UpdateChecker(SwitchCompanyActivity.this).checkUpdate(false, true);
                    }

                    NetManager.getInstance().enqueue(new ChangeEnterpriseRequest(new Response.ResponseCallback<JSONObject>() {
                        @Override
                        protected void onSuccess(JSONObject jsonObject) {
                            handleChangeResponse(jsonObject);
                        }

                        /**
                         * 获取修改企业信息成功
                         *
                         * @param resultObj
                         */
                        protected void handleChangeResponse(JSONObject resultObj) {
                        }

                        @Override
                        protected void onFail(NetworkException error) {
                        }
                    }));

                }

                @Override
                public void onFailure() {
                    // On failure both relation flags are reset so no pending relation change
                    // survives, then the error dialog leads back out.
                    AccountHelper.setChgRelation(false);
                    AccountHelper.setRelation(false);
                    showErrorDialog(getString(R.string.ext_162));
                }

                @Override
                public void onError(String error) {
                    // Same reset as onFailure, but the dialog shows the error text supplied by the
                    // login call.
                    AccountHelper.setChgRelation(false);
                    AccountHelper.setRelation(false);
                    showErrorDialog(error);

                }
            }, false);
        }

        // Cookie clearing runs on a background thread whether or not a login was started.
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {

            @Override
            public void run(Object params) throws AbsException {
                UiHelper.clearCookies(MelvenixApplication.getContext());
            }

            @Override
            public void onError(Object params, AbsException e) {

            }

            @Override
            public void success(Object params) {

            }
        });
        MelvenixDbManager.getDbHelper();

    }

    /**
     * 显示错误对话框
     */
    protected void showErrorDialog(String errorMessage) {
        // Single-button dialog whose button leaves through leaveToHome and finishes, like exitPage
        // but without destroying the login chain.
        DialogUtils.createSimpleActivityDialog(
                SwitchCompanyActivity.this, null, errorMessage, getString(R.string.sure),
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onBtnClick(View whichBtn) {
                        leaveToHome();
                        finish();
                    }

                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancel the timer so its task cannot post after the activity is destroyed; mTimer is
        // always set in onCreate.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
