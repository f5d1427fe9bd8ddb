/*
 * Debug and test settings screen that sends each row tap through one onClick switch, which opens a
 * test activity, toggles a stored flag or launches a web page. Toggle rows keep their SwitchCompat
 * in step with a flag in AppPrefs or AccountHelper: the switch is seeded from the stored value at
 * setup, and each click writes the new state back. The team push reminder row stays hidden unless
 * the bound phone is on a fixed list. The activity joins ListenerRegistry in onCreate and leaves
 * it in onDestroy. The public onClick methods that take a View open further tools, such as a dump
 * of MMKV stores.
 */
package com.melvenix.android.ui.push;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.PrefsManager;
import com.melvenix.android.service.binderpool.BinderPool;
import com.melvenix.android.service.remote.IRemoteWebView;
import com.melvenix.android.ui.DebugDataActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.TrafficMobileBytesActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ViewUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.tencent.mmkv.MMKV;
import com.galvonex.checkin.activity.ContLocationTestActivity;
import com.galvonex.database.DbSchemaHelper;
import com.galvonex.ui.activity.DebugActivity_yimin;
import com.galvonex.ui.activity.DebugShowLongTextActivity;
import com.galvonex.ui.activity.DebugSqliteActivity;
import com.galvonex.ui.d.ListenerRegistry;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.HookAlertDialog;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebSettingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 关于--检测bug bug反馈调试.
 */

public class FindBugsActivity extends SwipeBackActivity implements View.OnClickListener, View.OnLongClickListener, ListenerRegistry.Callback2 {

    private RelativeLayout pushSettingLayout;

    private RelativeLayout locateSettingLayout;
    private RelativeLayout jsBridgeLayout;
    private RelativeLayout remoteWebviewLayout;
    private RelativeLayout x5WebviewLayout;
    private RelativeLayout h5CaseLayout;
    private RelativeLayout debugDataLayout;

    private RelativeLayout leakCanaryLayout;
    private SwitchCompat leakCanarySwitch;

    private RelativeLayout recommendTestLayout;

    private RelativeLayout dbEncryptLayout;
    private SwitchCompat dbEncryptSwitch;

    private RelativeLayout pushTeamRemindLayout;
    private SwitchCompat pushTeamRemindSwitch;
    private RelativeLayout mobileBytesLayout;
    private RelativeLayout newCheckinLayout;
    private TextView teamPushInfoView;

    /**
     * Base URL of the change-team page; the current open_eid is appended when the h5 case row is
     * tapped.
     */
    private String changeTeamUrl = AppConfig.host + "/manage/changeTeam/index.html?eid=";

    private SwitchCompat customCameraSwitch;

    private View fileManagerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because every findViewById below reads from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_findbugs);
        initActionBar(this);
        // Views are looked up first so that bindClickListeners and showRemindIfTester find
        // non-null fields.
        initViews();
        bindClickListeners();
        showRemindIfTester();
        // Registered here and removed in onDestroy, so the registry holds this activity only while
        // it is alive.
        ListenerRegistry.addListener(this);
    }

    private void initViews() {
        // Only fetches views and seeds the leak canary switch; most listeners are attached later
        // in bindClickListeners.
        recommendTestLayout = (RelativeLayout) findViewById(R.id.layout_recommend_test);

        pushSettingLayout = (RelativeLayout) findViewById(R.id.layout_pushsetting);
        locateSettingLayout = (RelativeLayout) findViewById(R.id.layout_locatesetting);

        pushTeamRemindLayout = (RelativeLayout) findViewById(R.id.layout_push_team_remind);
        teamPushInfoView = (TextView) findViewById(R.id.tv_team_push_info);
        pushTeamRemindSwitch = (SwitchCompat) findViewById(R.id.iv_push_team_remind);
        mobileBytesLayout = (RelativeLayout) findViewById(R.id.layout_mobilebytes);

        jsBridgeLayout = (RelativeLayout) findViewById(R.id.layout_jsbridge);
        remoteWebviewLayout = (RelativeLayout) findViewById(R.id.layout_remote_webview);
        x5WebviewLayout = (RelativeLayout) findViewById(R.id.layout_jswebview_x5);

        h5CaseLayout = (RelativeLayout) findViewById(R.id.layout_debug_case_h5);
        debugDataLayout = (RelativeLayout) findViewById(R.id.layout_debug_data);

        leakCanaryLayout = (RelativeLayout) findViewById(R.id.layout_switch_leakcanary_mode);
        leakCanarySwitch = (SwitchCompat) findViewById(R.id.sw_leakcanary_mode);
        newCheckinLayout = (RelativeLayout) findViewById(R.id.layout_newcheckin);

        // The switch starts from the stored flag, and a click on the row or the switch writes it
        // back in onClick.
        boolean isLeakCanaryEnable = AppPrefs.isLeakCanaryEnable();
        leakCanarySwitch.setChecked(isLeakCanaryEnable);

        dbEncryptLayout = (RelativeLayout) findViewById(R.id.layout_db_encrypt);
        dbEncryptSwitch = (SwitchCompat) findViewById(R.id.sw_db_encrypt);

        // The explicit cast is not needed here, since the generic findViewById infers SwitchCompat
        // from the field type.
        customCameraSwitch = findViewById(R.id.sw_custom_camera);

        findViewById(R.id.layout_test).setOnClickListener(this);
        // This row gets its own listener and so never reaches the shared onClick switch.
        findViewById(R.id.wan_jian_yi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindBugsActivity.this, ZyfAsosActivity.class);
                FindBugsActivity.this.startActivity(intent);
            }
        });

        // APP唤醒第三方app的功能
        findViewById(R.id.layout_awake_app).setOnClickListener(this);
        // 测试文件选择器
        fileManagerView = findViewById(R.id.layout_file_manager);
    }

    /**
     * Assumes initViews has already run; any field still null here would throw on its first call.
     */
    private void bindClickListeners() {
        pushSettingLayout.setOnClickListener(this);

        locateSettingLayout.setOnClickListener(this);

        pushTeamRemindLayout.setOnClickListener(this);
        teamPushInfoView.setOnLongClickListener(this);
        mobileBytesLayout.setOnClickListener(this);
        // The switch and its row both lead to the same onClick branch, so tapping either one flips
        // the stored choice.
        pushTeamRemindSwitch.setOnClickListener(this);

        jsBridgeLayout.setOnClickListener(this);
        remoteWebviewLayout.setOnClickListener(this);
        x5WebviewLayout.setOnClickListener(this);

        debugDataLayout.setOnClickListener(this);
        h5CaseLayout.setOnClickListener(this);

        leakCanarySwitch.setOnClickListener(this);
        leakCanaryLayout.setOnClickListener(this);
        recommendTestLayout.setOnClickListener(this);
        dbEncryptLayout.setOnClickListener(this);
        // The switch ignores direct taps, so only the row can change it; onClick toggles the
        // switch and then saves its new state.
        dbEncryptSwitch.setClickable(false);
        dbEncryptSwitch.setChecked(AppPrefs.isEncryptDbEnable());
        // Same pattern as the encryption switch: the view cannot be tapped, shows the stored
        // value, and changes only through the row click.
        customCameraSwitch.setClickable(false);
        customCameraSwitch.setChecked(AppPrefs.isEnableCustomCamera());
        findViewById(R.id.layout_custom_camera).setOnClickListener(this);

        newCheckinLayout.setOnClickListener(this);

        //文件选择器
        fileManagerView.setOnClickListener(this);
    }

    /**
     * Always shows the fixed no-messages text, whatever is stored.
     */
    private void showNoPushMessages() {
        List<String> messages = new ArrayList<>();

        teamPushInfoView.setText("暂时没有来自云之家团队与的推送消息。");
    }

    /**
     * Confirming only hides the info text; nothing stored is changed, so the next
     * refreshPushTeamRemind with the choice on makes it visible again.
     */
    private void confirmClearPushMessages() {
        DialogUtils.createDefaultDialog(this,
                ResourceUtils.getStringById(R.string.tip),
                "你确定清除云之家团队推送消息吗？",
                ResourceUtils.getStringById(R.string.timeline_menu_cancel),
                (MyDialogBase.ButtonClickListener) null,
                ResourceUtils.getStringById(R.string.btn_dialog_ok),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        teamPushInfoView.setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * Bound only to the team push info text, so any long press there asks to clear it.
     */
    @Override
    public boolean onLongClick(View v) {
        confirmClearPushMessages();
        // Returning false leaves the long press unconsumed for the view framework.
        return false;
    }

    /**
     * Brings the switch and info text into line with the stored choice, so after the onClick
     * toggle the screen shows the new value even if the switch had flipped itself.
     */
    private void refreshPushTeamRemind() {
        if (AccountHelper.isReceivePushMessageChoice()) {
            pushTeamRemindSwitch.setChecked(true);
            teamPushInfoView.setVisibility(View.VISIBLE);
            showNoPushMessages();
        } else {
            pushTeamRemindSwitch.setChecked(false);
            teamPushInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Bound phone numbers that reveal the team push reminder row; matching is exact string
     * equality.
     */
    private static String[] testerPhones = {
            "13000000001",
            "13000000002",
            "13000000003",
            "13000000004",
    };
    /**
     * Returns early when no phone is bound; otherwise the row appears and is refreshed when the
     * bound phone equals an entry in testerPhones.
     */
    private void showRemindIfTester() {
        String bindPhone = AccountHelper.getBindPhone();
        if (bindPhone == null) {
            return;
        }

        for (int i = 0; i < testerPhones.length; ++i) {
            if (testerPhones[i].equals(bindPhone)) {
                pushTeamRemindLayout.setVisibility(View.VISIBLE);
                refreshPushTeamRemind();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_pushsetting:
                ActivityIntentTools.open(this, PushSettingActivity.class);
                break;
            case R.id.layout_locatesetting:
                ActivityIntentTools.open(this, LocateSettingActivity.class);
                break;

            case R.id.layout_awake_app:
                startActivity(new Intent(this, AwakeAppActivity.class));
                break;
            // Toggling first and then saving isChecked stores the new state; for example a switch
            // showing off becomes on and true is written.
            case R.id.layout_custom_camera:
                customCameraSwitch.toggle();
                AppPrefs.setEnableCustomCamera(customCameraSwitch.isChecked());
                break;
            // For a tap on the switch itself, the switch has already flipped, but
            // refreshPushTeamRemind then sets it from the stored value, which ends in the same
            // state.
            case R.id.layout_push_team_remind:
            case R.id.iv_push_team_remind:
                // Inverts the stored choice rather than reading the switch, so row and switch taps
                // behave the same.
                AccountHelper.setReceivePushMessageChoice(!AccountHelper.isReceivePushMessageChoice());
                refreshPushTeamRemind();
                break;

            case R.id.layout_mobilebytes:
                ActivityIntentTools.open(this, TrafficMobileBytesActivity.class);
                break;

            case R.id.layout_jsbridge:
                openJsBridgeDemo();
                break;
            case R.id.layout_remote_webview:
                toggleRemoteWebview();
                break;
            case R.id.layout_jswebview_x5:
                openX5WebView();
                break;
            case R.id.layout_db_encrypt:
                // On devices this check matches, the flag is not changed and only a toast appears.
                if (DbSchemaHelper.isIntelV891Device()) {
                    SafeToast.showShortToast(this, "该设备不支持数据库加密");
                } else {
                    dbEncryptSwitch.toggle();
                    AppPrefs.setEncryptDbEnable(dbEncryptSwitch.isChecked());
                    // The toast joins three resource strings, with the middle one chosen by the
                    // switch's new state.
                    SafeToast.showShortToast(this, ResourceUtils.getStringById(R.string.already_change)
                            + ResourceUtils.getStringById(dbEncryptSwitch.isChecked() ? R.string.encryption : R.string.unencryption)
                            + ResourceUtils.getStringById(R.string.restart_work));
                }
                break;

            // The switch has already flipped itself, so its new state is what gets saved.
            case R.id.sw_leakcanary_mode:
                AppPrefs.setLeakCanaryEnable(leakCanarySwitch.isChecked());
                break;
            case R.id.layout_switch_leakcanary_mode:
                // The row cannot rely on the switch toggling itself, so it flips the switch and
                // the stored flag together to keep both in step.
                if (leakCanarySwitch.isChecked()) {
                    leakCanarySwitch.setChecked(false);
                    AppPrefs.setLeakCanaryEnable(false);
                } else {
                    leakCanarySwitch.setChecked(true);
                    AppPrefs.setLeakCanaryEnable(true);
                }
                break;
            case R.id.layout_debug_data:
                ActivityIntentTools.open(this, DebugDataActivity.class);
                break;
            case R.id.layout_debug_case_h5:
                // The page receives the current open_eid as the eid query value.
                String eid = Me.get().open_eid;
                WebLauncher.openUrlWithTitle(this, changeTeamUrl + eid, getResources().getString(R.string.menu_left_create_team));
                break;
            case R.id.layout_recommend_test:
                // Each tap inverts the stored flag, and the toast names the mode being switched
                // to.
                if (AppPrefs.isRecommendShowContact()) {
                    SafeToast.showShortToast(this, ResourceUtils.getStringById(R.string.normal_type));
                    AppPrefs.setRecommendShowContact(false);
                } else {
                    SafeToast.showShortToast(this, ResourceUtils.getStringById(R.string.force_show_contacts));
                    AppPrefs.setRecommendShowContact(true);
                }
                break;
            case R.id.layout_newcheckin:
                ActivityIntentTools.open(this, ContLocationTestActivity.class);
                break;
            case R.id.layout_test:
                startActivity(new Intent(this, DebugActivity_yimin.class));
                break;
            case R.id.layout_file_manager:
                startActivity(new Intent(this, FileManageTestActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void initTitleBar() {
        // The base setup runs first so that mTitleBar exists before it is changed here.
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.contact_hide_setting);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindBugsActivity.this.finish();
            }
        });

        // The hidden title tap handler is attached only when the current open_eid equals this
        // fixed value; for anyone else, tapping the title does nothing.
        if("14504481".equals(com.dornemex.eas.eclite.model.Me.get().open_eid)){
            mTitleBar.setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag only once isMultiClick(v, 10, 2000) returns true, so a
                    // single tap has no effect.
                    if(ViewUtils2.isMultiClick(v,10,2000)){
                        AppPrefs.setLoginSkipAuthDevice(!AppPrefs.isLoginSkipAuthDevice());
                        // The stored value is read again after the toggle, so the toast reflects
                        // the new state: true shows the close-check message, false the open-check
                        // one.
                        if(AppPrefs.isLoginSkipAuthDevice()){
                            SafeToast.showShortToast(FindBugsActivity.this,ResourceUtils.getStringById(R.string.close_login_device_check));
                        }else{
                            SafeToast.showShortToast(FindBugsActivity.this,ResourceUtils.getStringById(R.string.open_login_device_check));
                        }
                    }
                }
            });
        }

    }

    /**
     * Where the page loads depends on the remote WebView flag: with it on, the page goes through a
     * binder from BinderPool, and with it off, it opens in this process through WebLauncher.
     */
    private void openJsBridgeDemo() {
        Intent intent = new Intent();
        if (AppPrefs.isRemoteWebViewEnable()) {
            // Binder index 0 is taken to be an IRemoteWebView; the page is loaded in
            // onBinderReady, when the callback delivers the binder.
            BinderPool.queryBinder(0, new BinderPool.BinderCallback<IRemoteWebView>() {
                @Override
                public void onBinderReady(IRemoteWebView remoteWebView) {
                    try {
                        // A RemoteException from the cross-process call is printed and not
                        // rethrown, so no page loads and nothing is shown to the user.
                        remoteWebView.loadUrl(null, null, "file:///android_asset/js/index.html", null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {

            // Opens the same bundled asset page under the app id "100000" through the in-process
            // launcher.
            WebLauncher.openAppUrl(this, "100000", "file:///android_asset/js/index.html");
        }
    }

    private void toggleRemoteWebview() {
        // The old value is kept so the toast can name the new state, !curEnable, without reading
        // the flag again.
        boolean curEnable = AppPrefs.isRemoteWebViewEnable();
        AppPrefs.setRemoteWebViewEnable(!curEnable);
        SafeToast.showShortToast(this.getBaseContext(),
                ResourceUtils.getStringById(R.string.about_findbugs_remote_webview) + "  " + ResourceUtils.getStringById(!curEnable ? R.string.open : R.string.close) + ")");
    }

    private void openX5WebView() {
        WebSettingActivity.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addListener call in onCreate.
        ListenerRegistry.removeListener(this);
    }

    /**
     * Takes a View, the signature a layout onClick attribute needs. Offers three immerse modes and
     * preselects the index stored in the "dev_sp" preferences, with 0 when none is stored.
     */
    public void onClickChatTitleBarImmerseMode(View view) {
        SharedPreferences sp = getSharedPreferences("dev_sp", MODE_PRIVATE);
        int immerseModeId = sp.getInt("chatPageTitleBarImmerseMode", 0);
        String[] immerseModeArrays = new String[]{"无效果", "飞书效果", "反向Chrome效果"};

        AlertDialog.Builder builder = new HookAlertDialog.Builder(this);
        builder.setSingleChoiceItems(immerseModeArrays, immerseModeId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each choice is saved at once with apply; the dialog stays open and the list
                // index, 0 to 2, is stored as it is.
                SharedPreferences sp = getSharedPreferences("dev_sp", MODE_PRIVATE);
                sp.edit().putInt("chatPageTitleBarImmerseMode", which).apply();
            }
        });
        Dialog d = builder.create();
        d.show();
    }

    public void onCLickContinuousVibTest(View view) {
    }

    public void onClickLocalDBDebugTool(View view) {
        startActivity(new Intent(this, DebugSqliteActivity.class));
    }

    public void onClickMiniAppActivity(View view) {
        // Hands a fixed miniapp scheme URL to AppSchemeHandler with a null callback.
        AppSchemeHandler.handleSchemeWithCallback(this, "cloudhub://miniapp?appid=10721&path=index.html", null);
    }

    /**
     * Lets the user pick one of four MMKV stores and shows every key with a guessed type and value
     * in a long text screen.
     */
    public void onClickDumpMMKV(View view) {
        AlertDialog.Builder builder = new HookAlertDialog.Builder(this);
        String[] items = new String[]{"user", "person", "company", "app"};
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The first three ids come from the matching prefs objects; "app" uses a fixed
                // store id.
                String mmkvId;
                switch (which) {
                    case 0:
                        mmkvId = PrefsManager.getUserPrefs().getMmkvId();
                        break;
                    case 1:
                        mmkvId = PrefsManager.getPersonPrefs().getMmkvId();
                        break;
                    case 2:
                        mmkvId = PrefsManager.getEidPrefs().getMmkvId();
                        break;
                    case 3:
                        mmkvId = "melvenix_app";
                        break;
                    default:
                        mmkvId = null;
                        break;
                }

                if (mmkvId == null) {
                    return;
                }

                // Opens the chosen store in multi-process mode so that values written by other
                // processes are visible too.
                MMKV mmkv = MMKV.mmkvWithID(mmkvId, MMKV.MULTI_PROCESS_MODE);
                String[] keys = mmkv.allKeys();
                String dumpContent = items[which] + " mmkv:\n\n";
                // A null or empty key array leaves only the header line in the dump.
                if (keys != null && keys.length > 0) {
                    for (String key : keys) {
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }

                        String strVal;
                        // Types are probed in order: string set, then string, then float, then
                        // long and boolean. The first read that differs from its default decides
                        // the label.
                        Set<String> setVal = mmkv.getStringSet(key, null);
                        if (setVal != null) {
                            strVal = key + "(StringSet): " + setVal.toString();
                        } else {
                            String stringVal = mmkv.getString(key, null);
                            if (stringVal != null) {
                                // An empty string is labelled as string or boolean, because the
                                // code cannot tell these two apart.
                                if (!TextUtils.isEmpty(stringVal)) {
                                    strVal = key + "(String): " + stringVal;
                                } else {
                                    strVal = key + "(String or bool): " + "\"\" or false";
                                }
                            } else {

                                // The float read uses an unusual default as a sentinel: any result
                                // different from it is treated as float or long data, and both
                                // readings are printed.
                                float val0 = mmkv.getFloat(key, (float) 0.012345);
                                if (val0 != (float) 0.012345) {
                                    strVal = key + "(float or long): " + val0 + " or " + mmkv.getLong(key, 0);
                                } else {
                                    // When the float read gives back the sentinel, the entry is
                                    // printed as both a long and a boolean, for example a key
                                    // holding true might show "1 or true".
                                    long val1 = mmkv.getLong(key, 0);
                                    boolean val2 = mmkv.getBoolean(key, false);
                                    strVal = key + "(int or bool): " + String.format(Locale.US, "%d or %s", val1, val2);
                                }
                            }
                        }

                        // Builds the dump by string concatenation in a loop, one line per key.
                        dumpContent += strVal + "\n";
                    }
                }

                // The whole dump is passed in the intent to DebugShowLongTextActivity for display.
                startActivity(DebugShowLongTextActivity.newIntent(FindBugsActivity.this, dumpContent));

            }
        });
        Dialog d = builder.create();
        d.show();
    }
}
