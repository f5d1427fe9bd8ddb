/*
 * Builds the general settings screen, where each row is a CommonListItem whose switch is seeded
 * from stored preferences and wired so that toggling it writes the preference back and, for some
 * rows, reports an analytics event. onCreate runs in a fixed order: layout, title bar, the
 * telephone permission helper, view binding, initial switch states, listeners, then feature-flag
 * hiding. A row click either opens another screen or flips that row's switch, leaving the saving
 * to the switch's checked-change listener. Switching the fold-screen row restarts the app in a
 * fresh task so the new window mode takes effect.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.settings.LoginCache;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.oppo.im.autosize.fold.FoldUIConfigUtils;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.domain.LabEntry;
import com.galvonex.filemanager.StorageNavigator;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.logupload.XlogUploadManager;
import com.galvonex.mediapicker.utils.MediaPickerConfig;
import com.galvonex.telephone_rec.TelephonePermissionHelper;
import com.galvonex.ui.common.CommonListItem;

public class GeneralSettingActivity extends SwipeBackActivity implements View.OnClickListener {
    private CommonListItem changeLanguageItem;
    private CommonListItem callRemindItem;
    private CommonListItem showDesktopIconItem;
    private CommonListItem enterKeySendItem;
    private CommonListItem customCameraItem;
    private CommonListItem screenshotItem;
    private CommonListItem clearCacheItem;
    private CommonListItem noDisturbGroupFoldingItem;
    private CommonListItem externalGroupFoldingItem;
    private CommonListItem autoTranslationItem;
    private CommonListItem foldChangeItem;
    private CommonListItem uploadLogItem;
    /**
     * Drives the call-remind row: it supplies the initial state through isEnable(), runs the
     * call-log permission request, and receives request codes from onActivityResult.
     */
    private TelephonePermissionHelper callRecordManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_general_setting);
        initActionBar(this);
        // Created before initView, which queries it for the call-remind switch state.
        callRecordManager = new TelephonePermissionHelper(this);
        bindViews();
        initView();
        initListener();
        // Runs after binding so the rows it hides are already looked up.
        applyDisabledFeatures();
    }

    /**
     * Hides rows by configuration: a package-name condition hides four rows, each null-guarded,
     * and the remote disableFeatures string hides the auto-translation row.
     */
    private void applyDisabledFeatures() {
        if (getPackageName().equals("")) {
            if (noDisturbGroupFoldingItem != null) {
                noDisturbGroupFoldingItem.setVisibility(View.GONE);
            }
            if (autoTranslationItem != null) {
                autoTranslationItem.setVisibility(View.GONE);
            }
            if (customCameraItem != null) {
                customCameraItem.setVisibility(View.GONE);
            }
            if (clearCacheItem != null) {
                clearCacheItem.setVisibility(View.GONE);

            }
        }
        // This is a plain substring match, so any entry that contains autoTranslate, such as a
        // longer flag name, also hides the row.
        String disablesFeatures = FeatureConfigsManager.getInstance().getString("disableFeatures", "");
        if (disablesFeatures.contains("autoTranslate")) {
            autoTranslationItem.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.general_setting));
    }

    /**
     * Looks up each row and seeds the switches whose values live outside AccountHelper: custom
     * camera from MediaPickerConfig, external-group folding from LoginCache, and auto translation
     * and fold window from AppPrefs.
     */
    private void bindViews() {
        changeLanguageItem = findViewById(R.id.layout_change_language);
        callRemindItem = findViewById(R.id.layout_call_remind);
        showDesktopIconItem = findViewById(R.id.layout_showdesktopicon);
        enterKeySendItem = findViewById(R.id.layout_enter_key_send_msg);
        customCameraItem = findViewById(R.id.layout_custom_camera);
        screenshotItem = findViewById(R.id.layout_screenshot);
        clearCacheItem = findViewById(R.id.layout_clear_cache);
        externalGroupFoldingItem = findViewById(R.id.layout_external_group_folding);
        autoTranslationItem = findViewById(R.id.layout_auto_translation);
        foldChangeItem = findViewById(R.id.layout_fold_change);
        setCustomCameraChecked(MediaPickerConfig.useCameraPicker());
        externalGroupFoldingItem.getSingleHolder().setSwitchCheck(LoginCache.isFoldExternalGroupsOn());
        autoTranslationItem.getSingleHolder().setSwitchCheck(AppPrefs.isAutoTranslationEnable());
        foldChangeItem.getSingleHolder().setSwitchCheck(AppPrefs.isInMagicWindowDefault(true));

        // When disableFeatures contains imSetting, the messaging rows are hidden: group folding,
        // call remind and voice-to-text.
        String disablesFeatures = FeatureConfigsManager.getInstance().getString("disableFeatures", "");
        if (disablesFeatures.contains("imSetting")) {
            if (noDisturbGroupFoldingItem != null) {
                noDisturbGroupFoldingItem.setVisibility(View.GONE);
            }
            externalGroupFoldingItem.setVisibility(View.GONE);
            callRemindItem.setVisibility(View.GONE);
            findViewById(R.id.layout_voice_auto_to_text).setVisibility(View.GONE);
        }
        // The external-group row is hidden on every path, whatever the flag says, so its switch
        // and listeners are set up but the row does not show.
        externalGroupFoldingItem.setVisibility(View.GONE);
        // Styling must run after every visibility change above, because it picks the first row by
        // checking which one is visible.
        applyItemGroupStyle((ViewGroup) findViewById(R.id.general_set_itemgroup2));
        uploadLogItem = findViewById(R.id.layout_upload_log);
    }

    // The first visible item keeps its style; every other item gets the top divider
    private void applyItemGroupStyle(ViewGroup parent) {
        if (parent == null) return;

        // Worked example: children hidden A, visible B and visible C give A and C a top divider
        // and leave B alone, because a hidden row ahead of the first visible one falls into the
        // else branch.
        boolean isFirst = true;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);
            // Children that are not list items are skipped and never count as the first row.
            if (!(childView instanceof CommonListItem)) continue;

            if (isFirst && childView.getVisibility() == View.VISIBLE) {
                isFirst = false;
            } else {
                CommonListItem itemView = (CommonListItem) childView;
                if (itemView.getSingleHolder() != null) {
                    itemView.getSingleHolder().setTopDividerVisible(true);

                }
            }
        }
    }

    /**
     * Registers switch listeners that persist each change, then routes row clicks to onClick. The
     * fold row is hidden here when the device is not a real foldable, but its listener is still
     * attached.
     */
    private void initListener() {
        callRemindItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes needCheck false, so the change goes through the permission flow in
                // setCallRemindEnabled instead of being applied directly.
                setCallRemindEnabled(false, isChecked);
            }
        });
        showDesktopIconItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccountHelper.setEnableShowiconDesktop(isChecked);
                // The preference is written first because updateShowDesktopIcon reads the stored
                // value back for its tracking event.
                updateShowDesktopIcon(isChecked);
            }
        });
        enterKeySendItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccountHelper.setEnableEnterKeySendMsg(isChecked);
            }
        });
        customCameraItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignores isChecked and instead writes and shows the inverse of what
                // useCameraPicker returned before the change.
                boolean isCamera = MediaPickerConfig.useCameraPicker();
                AccountHelper.setEnableCustomCamera(!isCamera);
                setCustomCameraChecked(!isCamera);
            }
        });
        if (noDisturbGroupFoldingItem != null) {
            noDisturbGroupFoldingItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LoginCache.setFoldDoNotDisturbGroups(isChecked);
                    noDisturbGroupFoldingItem.getSingleHolder().setSwitchCheck(isChecked);
                    // Records whether folding was switched on or off.
                    AnalyticsTracker.trackWithArgs("Me", "fold mute notifications groups_set", isChecked ? "开启" : "关闭");
                }
            });
        }
        externalGroupFoldingItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LoginCache.setFoldExternalGroups(isChecked);
                externalGroupFoldingItem.getSingleHolder().setSwitchCheck(isChecked);
            }
        });

        autoTranslationItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.setAutoTranslationEnable(isChecked);
                autoTranslationItem.getSingleHolder().setSwitchCheck(isChecked);
                AnalyticsTracker.trackWithArgs("Me", "auto translate", isChecked ? "开启" : "关闭");
            }
        });

        if (!FoldUIConfigUtils.isRealFoldPhone(this)) {
            foldChangeItem.setVisibility(View.GONE);
        }
        foldChangeItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the choice and updates the static FoldUIConfigUtils flag, then restarts so
                // the UI is rebuilt in the chosen mode.
                AppPrefs.setInMagicWindow(isChecked);
                foldChangeItem.getSingleHolder().setSwitchCheck(isChecked);
                FoldUIConfigUtils.IS_IN_MAGIC_WINDOW = isChecked;
                restart();
            }
        });

        changeLanguageItem.setOnClickListener(this);
        callRemindItem.setOnClickListener(this);
        showDesktopIconItem.setOnClickListener(this);
        customCameraItem.setOnClickListener(this);
        screenshotItem.setOnClickListener(this);
        clearCacheItem.setOnClickListener(this);
        findViewById(R.id.layout_voice_auto_to_text).setOnClickListener(this);
        if (noDisturbGroupFoldingItem != null) {
            noDisturbGroupFoldingItem.setOnClickListener(this);
        }
        externalGroupFoldingItem.setOnClickListener(this);
        autoTranslationItem.setOnClickListener(this);
        foldChangeItem.setOnClickListener(this);
        uploadLogItem.setOnClickListener(this);
    }

    /**
     * Picks the home screen from FoldUtils when logged in. Otherwise it picks the login screen,
     * with an extra that asks it to show PhoneLoginFragment.
     */
    private static void restart() {
        Intent intent;
        if (PortalHelper.isLoggedIn()) {
            intent = new Intent(MelvenixApplication.getContext(), FoldUtils.getHomeClass());
        } else {
            intent = new Intent(MelvenixApplication.getContext(), LoginActivity.class);
            intent.putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
        }
        // NEW_TASK is needed because the start comes from the application object rather than an
        // activity, and CLEAR_TASK drops the existing stack, including this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MelvenixApplication.getInstance().startActivity(intent);
    }

    /**
     * Reads the preference back instead of using isChecked, so callers must store the new value
     * first, as both the listener and onClick do.
     */
    private void updateShowDesktopIcon(boolean isChecked) {
        showDesktopIconItem.getSingleHolder().setSwitchCheck(isChecked);
        if (AccountHelper.isEnableShowiconDesktop()) {
            TrackUtils.traceEvent("settings_showicon_ondesktop", "开启状态");
        } else {
            TrackUtils.traceEvent("settings_showicon_ondesktop", "关闭状态");
        }
    }

    private void setCustomCameraChecked(boolean isChecked) {
        customCameraItem.getSingleHolder().setSwitchCheck(isChecked);
    }

    /**
     * Seeds the switches not set in bindViews. Call remind comes from the permission helper rather
     * than from a stored flag.
     */
    private void initView() {
        callRemindItem.getSingleHolder().setSwitchCheck(callRecordManager.isEnable());
        showDesktopIconItem.getSingleHolder().setSwitchCheck(AccountHelper.isEnableShowiconDesktop());
        screenshotItem.getSingleHolder().setSwitchCheck(AccountHelper.isEnableAutoUploadScrrenshot());
        enterKeySendItem.getSingleHolder().setSwitchCheck(AccountHelper.isEnableEnterKeySendMsg());
    }

    /**
     * Works in two phases. With needCheck false it handles a user request: enabling asks for
     * call-log permission, and disabling stores false straight away. Either way it then re-enters
     * with needCheck true to set the switch to the outcome. Example: enabling with permission
     * denied stores false and shows the switch off. With needCheck true and enabled, it also calls
     * showMiuiPermissionIfNeeded.
     */
    private void setCallRemindEnabled(boolean needCheck, boolean isEnabled) {
        if (needCheck) {
            callRemindItem.getSingleHolder().setSwitchCheck(isEnabled);
            if (isEnabled) {
                TelephonePermissionHelper.showMiuiPermissionIfNeeded(this);
            }
        } else if (isEnabled) {
            callRecordManager.requestCallLogPermission(new TelephonePermissionHelper.PermissionResultCallback() {
                @Override
                public void onSuccess() {
                    AccountHelper.setEnablePhoneReceiver(true);
                    setCallRemindEnabled(true, true);
                }

                @Override
                public void onFail() {
                    AccountHelper.setEnablePhoneReceiver(false);
                    setCallRemindEnabled(true, false);
                }
            });
        } else {
            AccountHelper.setEnablePhoneReceiver(false);
            setCallRemindEnabled(true, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is forwarded to the helper; resultCode and data are not passed on.
        callRecordManager.setAlertPosition(requestCode);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 切换语言
            case R.id.layout_change_language:
                TrackUtils.reportEvent("settings_language_button_click");
                ChangeLanguageActivity.start(this);
                AnalyticsTracker.trackSimple("Me", "change language");
                break;

            // 切换呼入提醒
            case R.id.layout_call_remind:
                // Requests the opposite of the current switch state through the permission flow.
                setCallRemindEnabled(false, !callRemindItem.getSingleHolder().isSwitchChecked());
                break;

            // 切换显示桌面图标
            case R.id.layout_showdesktopicon:
                // Reads the stored flag rather than the switch, then stores and shows its inverse.
                boolean isChecked = AccountHelper.isEnableShowiconDesktop();
                AccountHelper.setEnableShowiconDesktop(!isChecked);
                updateShowDesktopIcon(!isChecked);
                break;

            // 自定义相机
            case R.id.layout_custom_camera:
                // Only flips the switch; the checked-change listener does the saving.
                setCustomCameraChecked(!customCameraItem.getSingleHolder().isSwitchChecked());
                break;

            // 截屏自动
            case R.id.layout_screenshot:
                // Opens the shared switch-setting screen described by a LabEntry; the
                // voice-to-text case below uses the same screen with a different entry.
                SwitchSettingActivity.start(this,
                        new LabEntry(
                                4,
                                getString(R.string.feature_setting_layout_screenshot_left_text),
                                getString(R.string.feature_setting_layout_screenshot_left_text),
                                getString(R.string.setting_screenshot_auto_upload),
                                R.drawable.setting_screenshot_auto_upload
                        ));
                break;

            // 清除缓存
            case R.id.layout_clear_cache:
                StorageNavigator.openStoreManage(this);
                TrackUtils.reportEvent("settings_wipecache");
                AnalyticsTracker.trackSimple("Me", "storage");
                break;

            case R.id.layout_voice_auto_to_text:
                SwitchSettingActivity.start(this,
                        new LabEntry(
                                1,
                                ResourceUtils.getStringById(R.string.voice_auto_to_text),
                                ResourceUtils.getStringById(R.string.voice_auto_switch_tip),
                                ResourceUtils.getStringById(R.string.voice_auto_switch_info),
                                R.drawable.lab_voice_big
                        ));
                break;
            // The folding, translation and fold-screen cases only invert the switch. Storing,
            // tracking and, for the fold row, the restart happen in the listeners from
            // initListener.
            case R.id.layout_no_disturb_group_folding:
                boolean noDisturbGroupCheck = noDisturbGroupFoldingItem.getSingleHolder().isSwitchChecked();
                noDisturbGroupFoldingItem.getSingleHolder().setSwitchCheck(!noDisturbGroupCheck);
                break;
            // 外部人员群折叠
            case R.id.layout_external_group_folding:
                boolean isChecked2 = externalGroupFoldingItem.getSingleHolder().isSwitchChecked();
                externalGroupFoldingItem.getSingleHolder().setSwitchCheck(!isChecked2);
                break;

            // 翻译
            case R.id.layout_auto_translation:
                boolean isChecked3 = autoTranslationItem.getSingleHolder().isSwitchChecked();
                autoTranslationItem.getSingleHolder().setSwitchCheck(!isChecked3);
                break;

            // 折叠屏切换
            case R.id.layout_fold_change:
                boolean isChecked4 = foldChangeItem.getSingleHolder().isSwitchChecked();
                foldChangeItem.getSingleHolder().setSwitchCheck(!isChecked4);
                break;

            case R.id.layout_upload_log:
                // Uploads logs immediately, passing this activity as the context.
                XlogUploadManager.getInstance().uploadLogNow(this);
                break;
            default:
                break;
        }
    }
}
