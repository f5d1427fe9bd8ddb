/*
 * Settings screen for new-message notifications, where each switch starts from a locally stored
 * flag and writes its new value back when toggled. The strong-reminder and hide-push-content
 * switches are loaded from and saved to the server through NetManager requests. Do-not-disturb and
 * important-only changes go through FocusAttentionManager. Their results come back as otto events,
 * which store the reply and call refreshAllStates to rebuild the switches, time rows and tip text
 * from stored values. The activity registers with EventBus in onCreate before any fetch is started
 * and unregisters in onDestroy. Switch listeners are bound only after initViews has set the
 * initial values.
 */
package com.melvenix.android.ui.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.PrefsManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.ui.push.PushRegistrar;
import com.melvenix.android.ui.push.PushSettingActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.RomUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.ViewUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.util.DateUtils;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.im.focusAttention.FocusAttentionManager;
import com.galvonex.im.focusAttention.FocusEvent;
import com.galvonex.im.focusAttention.NoDisturbDetailEvent;
import com.galvonex.navigatorlib.NavigatorManager;
import com.galvonex.navigatorlib.permissionguide.PermissionPhoneBean;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.EcliteUserGetStatusRequest;
import com.galvonex.request.EcliteUserSetStatusRequest;
import com.galvonex.todonoticenew.data.StrongReminderSettingResult;
import com.galvonex.todonoticenew.request.TodoStrongReminderQueryRequest;
import com.galvonex.todonoticenew.request.TodoStrongReminderSaveRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.UrlConstants;
import com.galvonex.web.ui.WebLauncher;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新消息通知
 */
public class NewMsgNotifyActivity extends SwipeBackActivity {
    private CommonListItem receiveNewMsgItem;
    private CommonListItem showPushDialogItem;
    private CommonListItem showDesktopIconItem;
    private CommonListItem interceptModeItem;
    private CommonListItem justNotifyImportantItem;
    /**
     * Holds the start and end time rows; refreshInterceptState shows it only while do-not-disturb
     * is stored as enabled.
     */
    private LinearLayout timeEditLayout;
    private CommonListItem startTimeItem;
    private CommonListItem endTimeItem;
    private CommonListItem voiceItem;
    private CommonListItem vibrationItem;
    private CommonListItem notificationChannelItem;
    private CommonListItem permissionGuideItem;
    private TextView importantMsgTipView;

    private CommonListItem strongReminderItem;
    private TextView strongReminderTipView;
    private CommonListItem hidePushContentItem;

    /**
     * Shared across the recursive calls of updateItemDividers: true means the next visible
     * CommonListItem opens a group and gets no divider.
     */
    private boolean firstItemPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initViews so that events posted for the fetches started there can
        // reach onFocusEvent and onDisallowDisturbEvent.
        EventBus.register(this);
        setContentView(R.layout.act_newmsg_notify);
        initActionBar(this);

        initViews();
        // Bound after initViews, so the setSwitchCheck calls made there for the initial values
        // happen before any listener is attached and write nothing back.
        bindSwitchListeners();

        updateItemDividers((ViewGroup) findViewById(R.id.newmsg_viewgroup));

        hideUnsupportedItems();
    }

    private void hideUnsupportedItems() {
        if (getPackageName().equals("")) {
            strongReminderItem.setVisibility(View.GONE);
            strongReminderTipView.setVisibility(View.GONE);
        }

        // With the default empty string nothing matches, so both strong-reminder views stay as the
        // layout declares them.
        String disableFeatures = FeatureConfigsManager.getInstance().getString("disableFeatures", "");
        if (disableFeatures.contains("forceReminder")) {
            strongReminderItem.setVisibility(View.GONE);
            strongReminderTipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used by the battery-optimization row when it opens the system
        // dialog, so this re-reads the exemption after the user answers and updates the row's
        // right text.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CommonListItem item = findViewById(R.id.line_battery_optimize);
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                boolean ignoringBattery = pm != null && pm.isIgnoringBatteryOptimizations(getPackageName());

                item.getSingleHolder().setRightTextRes(ignoringBattery ? R.string.battery_optimize_added : R.string.battery_optimize_not_added);
                if (getPackageName().equals("")) {
                    if (ignoringBattery) {
                        AnalyticsTracker.trackWithArgs("Me", "power_saving_set", "开启");
                    } else {
                        AnalyticsTracker.trackWithArgs("Me", "power_saving_set", "关闭");
                    }
                }
            }
        }
    }

    private void initViews() {
        receiveNewMsgItem = (CommonListItem) findViewById(R.id.layout_receive_newmsg);
        showPushDialogItem = (CommonListItem) findViewById(R.id.layout_newmsg_show_pushdialog);
        // The floating push-dialog switch is offered only below Lollipop; on newer releases the
        // row is hidden, but its listener is still bound.
        showPushDialogItem.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? View.GONE : View.VISIBLE);
        showDesktopIconItem = (CommonListItem) findViewById(R.id.layout_newmsg_showdesktopicon);
        interceptModeItem = (CommonListItem) findViewById(R.id.layout_intercept_mode);
        justNotifyImportantItem = (CommonListItem) findViewById(R.id.layout_just_notify_important_msg);
        voiceItem = (CommonListItem) findViewById(R.id.layout_notify_voice);
        vibrationItem = (CommonListItem) findViewById(R.id.layout_notify_vibration);
        startTimeItem = (CommonListItem) findViewById(R.id.layout_newmsg_starttime);
        endTimeItem = (CommonListItem) findViewById(R.id.layout_newmsg_endtime);
        timeEditLayout = (LinearLayout) findViewById(R.id.layout_timeedit);
        permissionGuideItem = (CommonListItem) findViewById(R.id.layout_permission_setting_guide);
        importantMsgTipView = findViewById(R.id.tv_just_notify_important_msg);
        notificationChannelItem = findViewById(R.id.v_goto_notification_channel_setting);

        strongReminderItem = (CommonListItem) findViewById(R.id.todo_message_strong_reminder_mode);
        strongReminderTipView = (TextView) findViewById(R.id.todo_msg_strong_reminder_tip);
        hidePushContentItem = (CommonListItem) findViewById(R.id.notice_hide_mode);

        receiveNewMsgItem.getSingleHolder().setLeftTextRes(R.string.newmsg_notify_receive_newmsg);
        showPushDialogItem.getSingleHolder().setLeftTextRes(R.string.newmsg_notify_show_pushdialog);
        showDesktopIconItem.getSingleHolder().setLeftTextRes(R.string.general_setting_show_desktop_icon);
        interceptModeItem.getSingleHolder().setLeftTextRes(R.string.newmsg_notify_intercept_mode);
        justNotifyImportantItem.getSingleHolder().setLeftTextRes(R.string.newmsg_notify_just_important_msg);
        voiceItem.getSingleHolder().setLeftTextRes(R.string.newmsg_notify_voice);
        vibrationItem.getSingleHolder().setLeftTextRes(R.string.newmsg_notify_vibration);
        startTimeItem.getSingleHolder().setLeftTextRes(R.string.create_zoom_start_time);
        endTimeItem.getSingleHolder().setLeftTextRes(R.string.newmsg_notify_end_time);
        notificationChannelItem.getSingleHolder().setLeftTextRes(R.string.newmsg_notify_channel_setting);
        strongReminderItem.getSingleHolder().setLeftTextRes(R.string.newmsg_notify_strong_reminder);
        hidePushContentItem.getSingleHolder().setLeftTextRes(R.string.newmsg_notify_hide_push_content);

        receiveNewMsgItem.getSingleHolder().setSwitchCheck(AccountHelper.isEnableReceiveMsg());
        showDesktopIconItem.getSingleHolder().setSwitchCheck(AccountHelper.isEnableShowiconDesktop());
        showPushDialogItem.getSingleHolder().setSwitchCheck(AccountHelper.isEnableShowPushdialog());
        voiceItem.getSingleHolder().setSwitchCheck(AccountHelper.isNotifyVoice());
        vibrationItem.getSingleHolder().setSwitchCheck(AccountHelper.isNotifyVibration());
        interceptModeItem.getSingleHolder().setSwitchCheck(AccountHelper.isEnableInterpetMode());
        // Important-only state lives in AppAdminChecker under "is_focus_attention", not in
        // AccountHelper like the other switches.
        justNotifyImportantItem.getSingleHolder().setSwitchCheck(AppAdminChecker.getBoolean("is_focus_attention"));

        // Fills the do-not-disturb switch, time rows and tip from stored values before the fetches
        // below return fresher data through the event handlers.
        refreshAllStates();

        requestFocusAttentionData();

        showPermissionGuide();

        loadStrongReminderState();

        loadHidePushContentState();

        // The push-setting row is shown only when the current user's open_eid equals this fixed
        // value.
        findViewById(R.id.layout_pushsetting).setVisibility("12001905".equals(Me.get().open_eid) ? View.VISIBLE : View.GONE);

        View ll_voice_vib_pre_android_o = findViewById(R.id.ll_voice_vib_pre_android_o);
        View ll_voice_vib_android_o = findViewById(R.id.ll_voice_vib_android_o);

        // From Android O onward sound and vibration are set per notification channel, so the
        // channel-settings group replaces the in-app voice and vibration switches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ll_voice_vib_android_o.setVisibility(View.VISIBLE);
            ll_voice_vib_pre_android_o.setVisibility(View.GONE);
        } else {
            ll_voice_vib_android_o.setVisibility(View.GONE);
            ll_voice_vib_pre_android_o.setVisibility(View.VISIBLE);
        }

        // isIgnoringBatteryOptimizations and the matching system dialog exist only from API 23
        // (M), so the whole battery row is hidden below it.
        findViewById(R.id.ll_battery_optimize).setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.VISIBLE : View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CommonListItem item = findViewById(R.id.line_battery_optimize);
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean ignoringBattery = pm != null && pm.isIgnoringBatteryOptimizations(getPackageName());

            item.getSingleHolder().setLeftTextRes(R.string.newmsg_notify_battery_optimize);
            item.getSingleHolder().setRightTextRes(ignoringBattery ? R.string.battery_optimize_added : R.string.battery_optimize_not_added);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The exemption is read again on every click rather than using the value from
                    // setup, so a change made elsewhere in system settings is respected.
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    boolean ignoringBattery = pm != null && pm.isIgnoringBatteryOptimizations(getPackageName());
                    if (!ignoringBattery) {
                        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // Opens the system prompt asking to exempt this package; the answer is
                        // handled in onActivityResult under request code 1.
                        startActivityForResult(intent, 1);
                    } else {
                        Toast.makeText(NewMsgNotifyActivity.this, R.string.battery_optimize_already_set, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void showPermissionGuide() {
        PermissionPhoneBean permissionPhoneBean = NavigatorManager.getInstance().getPhoneBean();
        // With no phone profile from NavigatorManager the guide row keeps its layout visibility;
        // otherwise its text is formatted with that phone's name and the row is shown.
        if (permissionPhoneBean != null) {
            String guide = String.format(getResources().getString(R.string.feature_setting_layout_permission_setting_guide_left_text), permissionPhoneBean.phoneName);
            permissionGuideItem.getSingleHolder().setLeftText(guide);

            permissionGuideItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载定时强提醒开关状态
     */
    private void loadStrongReminderState() {
        TodoStrongReminderQueryRequest request = new TodoStrongReminderQueryRequest("strongRemindSwitch", new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                StrongReminderSettingResult data1 = (StrongReminderSettingResult) data;
                applyStrongRemindResult(data1);
            }

            @Override
            protected void onFail(NetworkException e) {

            }

            protected void applyStrongRemindResult(StrongReminderSettingResult result) {
                // Only the exact string "on" checks the switch; "off", any other value or null
                // leaves it unchecked. On failure the switch keeps whatever initViews left it at.
                strongReminderItem.getSingleHolder().setSwitchCheck(TextUtils.equals("on", result.getStrongRemindSwitch()));
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 加载是否隐藏推送内容
     */
    private void loadHidePushContentState() {
        String configKey = "hidePushContent";
        // Builds the query body {"name":"hidePushContent"}; Locale.US keeps the format independent
        // of the device locale.
        String names = String.format(Locale.US, "{\"name\":\"%s\"}", configKey);
        NetManager.getInstance().enqueue(new EcliteUserGetStatusRequest(names, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                applyHidePushContent((JSONObject) data);
            }

            @Override
            protected void onFail(NetworkException error) {

            }

            protected void applyHidePushContent(JSONObject jsonStr) {
                // optBoolean gives false when the key is missing or not a boolean, so an
                // incomplete reply shows the switch off.
                hidePushContentItem.getSingleHolder().setSwitchCheck(jsonStr.optBoolean(configKey));
            }
        }));
    }

    /**
     * 每组中首个可见条目不设置分割线，其余条目设置分割线
     */
    private void updateItemDividers(ViewGroup vg) {
        if (vg == null) {
            return;
        }

        // Example: children [header TextView, item A visible, item B, header TextView, item C
        // visible] give A no divider, B a divider and C no divider, because each plain view resets
        // firstItemPending.
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            // Tested before the ViewGroup branch, so a CommonListItem is treated as a single row
            // and never searched for nested items.
            if (child instanceof CommonListItem) {
                if (firstItemPending && child.getVisibility() == View.VISIBLE) {
                    firstItemPending = false;
                } else {
                    CommonListItem item = (CommonListItem) child;
                    if (item.getSingleHolder() != null) {
                        item.getSingleHolder().setDividerVisible(true);
                    }
                }
            } else if (child instanceof ViewGroup) {
                // Nested containers share the same firstItemPending flag, so a group can span
                // layout levels.
                updateItemDividers((ViewGroup) child);
            } else {
                // Any view that is neither a list item nor a container, such as a section header,
                // marks the start of a new group.
                firstItemPending = true;
            }
        }
    }

    private void bindSwitchListeners() {
        strongReminderItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The switch state is sent as "on" or "off", the same strings
                // loadStrongReminderState reads back.
                TodoStrongReminderSaveRequest request = new TodoStrongReminderSaveRequest(isChecked ? "on" : "off", new Response.ResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        // synchronized current status
                        if (TextUtils.equals(data, "true")) {
                            // The local copy is updated only when the server answers "true"; the
                            // analytics event below is sent on every successful reply.
                            PrefsManager.getUserPrefs().putString("biz_todo_strong_reminder", isChecked ? "on" : "off");
                        }
                        AnalyticsTracker.trackWithArgs("Me", "strong reminder mode_set", (isChecked ? "开启" : "关闭"));
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                    }
                });
                NetManager.getInstance().enqueue(request);
            }
        });

        hidePushContentItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // With no network the change is not sent and the switch keeps its new position.
                if (!ViewUtils2.isNetworkConnected(NewMsgNotifyActivity.this)) {
                    return;
                }
                JSONObject jsonStr = new JSONObject();
                try {
                    jsonStr.put("name", "hidePushContent");
                    // Produces a body such as {"name":"hidePushContent","value":true}, mirroring
                    // the key read in loadHidePushContentState.
                    jsonStr.put("value", isChecked);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetManager.getInstance().enqueue(new EcliteUserSetStatusRequest(jsonStr.toString(), new Response.ResponseCallback() {
                    @Override
                    protected void onSuccess(Object data) {
                        applyHidePushContent((JSONObject) data);
                    }

                    @Override
                    protected void onFail(NetworkException error) {

                    }

                    protected void applyHidePushContent(JSONObject result) {

                    }
                }));

                if (NewMsgNotifyActivity.this.getPackageName().equals("")) {
                    if (isChecked) {
                        AnalyticsTracker.trackWithArgs("Me", "detail_hide_set", "开启");
                    } else {
                        AnalyticsTracker.trackWithArgs("Me", "detail_hide_set", "关闭");
                    }
                }
            }
        });

        receiveNewMsgItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored before onReceiveMsgChanged runs, because that method reads the flag back
                // from AccountHelper to choose between registering and unregistering push.
                AccountHelper.setEnableReceiveMsg(isChecked);
                onReceiveMsgChanged(isChecked);
                AnalyticsTracker.trackWithArgs("Me", "notification_set", (isChecked ? "开启" : "关闭"));
            }
        });
        interceptModeItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean lastStatus = AccountHelper.isEnableInterpetMode();
                // The stored flag changes only when onDisallowDisturbEvent handles a successful
                // reply, so when refreshInterceptState resets the switch to the stored value no
                // request is sent.
                if (lastStatus != isChecked) {
                    // false picks the open or close failure text for the error toast in
                    // onDisallowDisturbEvent.
                    applyInterceptTime(isChecked, false);
                }
                AnalyticsTracker.trackWithArgs("Me", "cyclic mute notification_set", (isChecked ? "开启" : "关闭"));
            }
        });
        voiceItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccountHelper.setNotifyVoice(isChecked);
                // Called after the flag is stored, so the push registration runs with the new
                // sound setting in AccountHelper; the vibration switch below does the same.
                PushRegistrar.registerPush(NewMsgNotifyActivity.this);
            }
        });
        vibrationItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccountHelper.setNotifyVibration(isChecked);
                PushRegistrar.registerPush(NewMsgNotifyActivity.this);
            }
        });

        showPushDialogItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccountHelper.setEnableShowPushdialog(isChecked);
                // The helper reads the flag back from AccountHelper rather than using its
                // argument, so the store must come first.
                onShowPushDialogChanged(isChecked);
            }
        });
        showDesktopIconItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccountHelper.setEnableShowiconDesktop(isChecked);
                onShowIconChanged(isChecked);
            }
        });
        justNotifyImportantItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean last = AppAdminChecker.getBoolean("is_focus_attention");
                // As with do-not-disturb, a switch already matching the stored value, for example
                // after refreshJustNotifyState, sends nothing.
                if (last != isChecked) {
                    FocusAttentionManager.setFocusAttention(isChecked);
                }
            }
        });

        interceptModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEnable = AccountHelper.isEnableInterpetMode();
                // Tapping the row flips the switch from the stored value, which then goes through
                // the checked-change listener above; the next three rows work the same way.
                interceptModeItem.getSingleHolder().setSwitchCheck(!isEnable);
            }
        });

        receiveNewMsgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEnable = AccountHelper.isEnableReceiveMsg();
                receiveNewMsgItem.getSingleHolder().setSwitchCheck(!isEnable);
            }
        });

        showDesktopIconItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEnable = AccountHelper.isEnableShowiconDesktop();
                showDesktopIconItem.getSingleHolder().setSwitchCheck(!isEnable);
            }
        });

        showPushDialogItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEnable = AccountHelper.isEnableShowPushdialog();
                showPushDialogItem.getSingleHolder().setSwitchCheck(!isEnable);
            }
        });

        startTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(true);
            }
        });
        endTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(false);
            }
        });

        permissionGuideItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebLauncher.openUrlWithTitle(NewMsgNotifyActivity.this, UrlConstants.PERMISSION_GUIDE_URL, ResourceUtils.getStringById(R.string.ext_320));
            }
        });

        justNotifyImportantItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, a tap asks FocusAttentionManager directly for the
                // opposite of the switch's current position and leaves the switch itself
                // untouched; it changes only when a FocusEvent leads to refreshAllStates.
                boolean isEnabled = !justNotifyImportantItem.getSingleHolder().isSwitchChecked();
                FocusAttentionManager.setFocusAttention(isEnabled);
            }
        });
        notificationChannelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android O the row does nothing, since the notification settings intents
                // used here need API 26.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // On EMUI the page for the COMMON channel is opened directly; elsewhere
                        // the app-level notification page is opened.
                        if (RomUtils.isEmui()) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName());
                            intent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, NotifyChannelType.COMMON.getValue());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName());
                            startActivity(intent);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(NewMsgNotifyActivity.this, R.string.cannot_jump_to_app_notification_setting, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void requestFocusAttentionData() {
        // Both fetches report back through EventBus, to onDisallowDisturbEvent and onFocusEvent,
        // which store the results and refresh the screen.
        FocusAttentionManager.fetchNoDisturbSetting();
        FocusAttentionManager.fetchFocusAttention();
    }

    private void refreshTimeTip() {
        String timeTipA = ResourceUtils.getStringById(R.string.focus_push_timer_notify_tip1);
        String timeTipB = ResourceUtils.getStringById(R.string.focus_push_timer_notify_tip2);
        String timeTipC = ResourceUtils.getStringById(R.string.focus_push_timer_notify_tip3);
        String from = AccountHelper.getInterpetModeStartTime();
        String to = AccountHelper.getInterpetModeEndTime();
        String timezone = AccountHelper.getDoNotDisturbModeTimezoneOffset();
        // Stored times are converted with the stored timezone offset before they are formatted
        // into the tips, matching what refreshInterceptState shows in the time rows.
        String start = DateUtils.convertTimeOfDay(from, timezone);
        String end = DateUtils.convertTimeOfDay(to, timezone);
        timeTipA = String.format(timeTipA, start, end);
        timeTipB = String.format(timeTipB, start, end);

        boolean focusAttention = AppAdminChecker.getBoolean("is_focus_attention");
        boolean noDisturbEnable = AccountHelper.isEnableInterpetMode();
        // Picks the tip: do-not-disturb off gives tip3, which is left unformatted; on with
        // important-only gives tip1; on without it gives tip2. Tips 1 and 2 receive the start and
        // end time, in that order.
        if (!noDisturbEnable) {
            importantMsgTipView.setText(timeTipC);
        } else if (focusAttention) {
            importantMsgTipView.setText(timeTipA);
        } else {
            importantMsgTipView.setText(timeTipB);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    @com.squareup.otto.Subscribe
    public void onFocusEvent(FocusEvent event) {
        // Events can arrive after the screen has finished, so they are dropped rather than
        // touching views.
        if (ActivityUtils.isActivityFinished(this)) {
            return;
        }
        if (!event.isSuccess()) {
            // On failure the screen is redrawn from stored values, which reverts a switch the user
            // had just moved; the error is shown only for a committed update that carries a
            // message.
            refreshAllStates();
            if (event.isCommitUpdate() && !TextUtils.isEmpty(event.getErrorMsg())) {
                SafeToast.showShortToast(this, event.getErrorMsg());
            }
        } else {
            // Stored first so that refreshAllStates, which reads AppAdminChecker, shows the
            // server's answer.
            AppAdminChecker.putBoolean("is_focus_attention", event.isFocus());
            refreshAllStates();
        }
    }

    @com.squareup.otto.Subscribe
    public void onDisallowDisturbEvent(NoDisturbDetailEvent event) {
        if (ActivityUtils.isActivityFinished(this)) {
            return;
        }
        if (!event.isSuccess()) {
            refreshAllStates();
            if (event.isCommitUpdate() && !TextUtils.isEmpty(event.getErrorMsg())) {
                SafeToast.showShortToast(this, event.getErrorMsg());
            }
        } else {
            // Enable is 1 for on; any other value is stored as off. The timezone offset is stored
            // on every success.
            AccountHelper.setEnableInterpetMode(event.getEnable() == 1);
            AccountHelper.setDoNotDisturbModeTimezoneOffset(event.getTimezone());
            // Start and end times are replaced only when both are present, so a reply missing
            // either keeps the previously stored pair.
            if (!TextUtils.isEmpty(event.getFrom()) && !TextUtils.isEmpty(event.getTo())) {
                AccountHelper.setInterpetModeStartTime(event.getFrom());
                AccountHelper.setInterpetModeEndTime(event.getTo());
            }
            refreshAllStates();
            // After a committed update that turned do-not-disturb on, focus attention is fetched
            // again so the important-only switch and tip reflect the server.
            if (event.isCommitUpdate()) {
                if (event.getEnable() == 1) {
                    FocusAttentionManager.fetchFocusAttention();
                }
            }
        }
    }

    private void onShowPushDialogChanged(boolean enable) {
        if (AccountHelper.isEnableShowPushdialog()) {
            TrackUtils.traceEvent("settings_show_pushdialog", "开启状态");
        } else {
            TrackUtils.traceEvent("settings_show_pushdialog", "关闭状态");
        }
    }

    private void onReceiveMsgChanged(boolean enable) {
        if (AccountHelper.isEnableReceiveMsg()) {
            TrackUtils.traceEvent("settings_receive_msg", "开启状态");
        } else {
            TrackUtils.traceEvent("settings_receive_msg", "关闭状态");
        }

        // Registers push when receiving is on and unregisters it when off, using the flag just
        // stored by the listener.
        updatePushService(AccountHelper.isEnableReceiveMsg());
    }

    private void onShowIconChanged(boolean enable) {
        if (AccountHelper.isEnableShowiconDesktop()) {
            TrackUtils.traceEvent("settings_showicon_ondesktop", "开启状态");
        } else {
            TrackUtils.traceEvent("settings_showicon_ondesktop", "关闭状态");
        }
    }

    /**
     * Each refresh reads only stored values, so it can be called after any event, successful or
     * not, to bring the views back in line with storage.
     */
    private void refreshAllStates() {
        refreshInterceptState();
        refreshJustNotifyState();
        refreshTimeTip();
    }

    private void refreshInterceptState() {
        boolean enabled = AccountHelper.isEnableInterpetMode();
        interceptModeItem.getSingleHolder().setSwitchCheck(enabled);
        // The analytics state event is sent on every refresh, not only when the user changes the
        // switch.
        TrackUtils.traceEvent("settings_intermode", enabled ? "开启状态" : "关闭状态");

        String startTime = AccountHelper.getInterpetModeStartTime();
        String endTime = AccountHelper.getInterpetModeEndTime();
        String timezone = AccountHelper.getDoNotDisturbModeTimezoneOffset();
        startTime = DateUtils.convertTimeOfDay(startTime, timezone);
        endTime = DateUtils.convertTimeOfDay(endTime, timezone);
        // These right texts are what applyInterceptTime later reads and sends as the
        // do-not-disturb times.
        startTimeItem.getSingleHolder().setRightText(startTime);
        endTimeItem.getSingleHolder().setRightText(endTime);

        if (enabled) {
            timeEditLayout.setVisibility(View.VISIBLE);
        } else {
            timeEditLayout.setVisibility(View.GONE);
        }
    }

    private void refreshJustNotifyState() {
        justNotifyImportantItem.getSingleHolder().setSwitchCheck(AppAdminChecker.getBoolean("is_focus_attention"));
    }

    private void showTimePicker(final boolean startTime) {
        // The picker opens at the current time of day, not at the time already shown in the row,
        // and the true argument below selects the 24-hour view.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String time = FocusAttentionManager.formatTime(hourOfDay, minute);
                if (startTime) {
                    // The chosen time is written into the row's right text, which acts as the only
                    // store for the times until the server confirms them.
                    startTimeItem.getSingleHolder().setRightText(time);
                } else {
                    endTimeItem.getSingleHolder().setRightText(time);
                }
                // When do-not-disturb is off the picked time is only displayed, and the next
                // refreshInterceptState replaces it with the stored time.
                if (interceptModeItem.getSingleHolder().isSwitchChecked()) {
                    // Passes true for commitUpdate, so a failure shows the server's error text
                    // through onDisallowDisturbEvent.
                    applyInterceptTime(true, true);
                }
            }
        }, hour, minute, true) {
            @Override
            protected void onStop() {
            }
        }.show();
    }

    private void applyInterceptTime(boolean enable, boolean commitUpdate) {
        // Times are taken from the displayed rows, so they are sent in the form produced by
        // convertTimeOfDay or by FocusAttentionManager.formatTime.
        String start = startTimeItem.getSingleHolder().getRightText();
        String end = endTimeItem.getSingleHolder().getRightText();
        // commitUpdate is passed through to FocusAttentionManager; onDisallowDisturbEvent shows
        // error toasts and refetches focus attention only for events reporting isCommitUpdate.
        FocusAttentionManager.updateNoDisturb(enable, start, end, commitUpdate);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title bar's right button is made invisible but still takes its space, since
        // INVISIBLE rather than GONE is used.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.ext_147);
    }

    private void updatePushService(Boolean enable) {
        // The Boolean is auto-unboxed; the only caller passes a primitive, so it is never null
        // here.
        if (enable)
            PushRegistrar.registerPush(this);
        else
            PushRegistrar.unregisterPush(this);
    }

    /**
     * Public and taking a View, the signature needed for a click handler named in a layout; it
     * opens PushSettingActivity.
     */
    public void onClickPushSetting(View v) {
        ActivityIntentTools.gotoActivity(this, PushSettingActivity.class);
    }
}
