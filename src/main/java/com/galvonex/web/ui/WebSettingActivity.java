/*
 * Shows a settings screen for the web core used by the app's pages. Three checkboxes and a radio
 * group each read their current value from WebDebugConfig or AppAdminChecker and write every
 * change straight back, with no separate save step. Two text lines report whether the device
 * should use X5 and whether QbSdk can load the X5 core. A link opens a fixed URL inside the app's
 * own web screen through WebLauncher.
 */
package com.galvonex.web.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.tencent.smtt.sdk.QbSdk;
import com.textlink.span.TextLinkHelper;
import com.melvenix.android.callback.ViewActionListener;
import com.galvonex.web.hybrid.WebDebugConfig;

public class WebSettingActivity extends SwipeBackActivity {
    private static final String TAG = "WebSettingActivity";

    /**
     * Starts the screen with a plain Intent and no extras; the screen reads no input.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WebSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_setting);

        initActionBar(this);

        CheckBox cbLog = findViewById(R.id.act_web_setting_cb_log);
        // The saved value is applied before the listener is attached, so restoring it does not
        // write it back; the same order holds for the other two checkboxes and the radio group.
        cbLog.setChecked(WebDebugConfig.getInstance().isEnableLog());
        cbLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WebDebugConfig.getInstance().setEnableLog(isChecked);
            }
        });
        CheckBox cbShowCore = findViewById(R.id.act_web_setting_cb_show_core);
        cbShowCore.setChecked(WebDebugConfig.getInstance().isShowCore());
        cbShowCore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WebDebugConfig.getInstance().setShowCore(isChecked);
            }
        });
        CheckBox cbRemoteDebug = findViewById(R.id.act_web_setting_cb_remote_debug);
        // Remote debugging is read and written through AppAdminChecker rather than WebDebugConfig.
        cbRemoteDebug.setChecked(AppAdminChecker.isWebViewRemoteDebugOpen());
        cbRemoteDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppAdminChecker.setWebViewRemoteDebugOpen(isChecked);
            }
        });

        TextView deviceEnableTxt = findViewById(R.id.act_web_setting_device_enable);
        // The answer string is chosen from shouldUseX5 and formatted into the resource text.
        String deviceEnable = ResourceUtils.formatResString(R.string.web_x5_device_enable,
                WebDebugConfig.getInstance().shouldUseX5() ? R.string.web_x5_enable_y : R.string.web_x5_enable_n);
        // The span from length - 1 to length colors only the final character: for a 12-character
        // text it covers index 11.
        TextLinkHelper.with(deviceEnableTxt, deviceEnable)
                .colorSpan(R.color.red, deviceEnable.length() - 1, deviceEnable.length())
                .build();

        TextView coreEnableTxt = findViewById(R.id.act_web_setting_core_enable);
        // The same pattern reports whether QbSdk can load the X5 core, checked with the
        // application context.
        String coreEnable = ResourceUtils.formatResString(R.string.web_x5_core_enable,
                QbSdk.canLoadX5(getApplicationContext()) ? R.string.web_x5_enable_y : R.string.web_x5_enable_n);
        TextLinkHelper.with(coreEnableTxt, coreEnable)
                .colorSpan(R.color.red, coreEnable.length() - 1, coreEnable.length())
                .build();
        RadioGroup coreRG = findViewById(R.id.act_web_setting_core_rg);
        // core type: 0 = auto, 1 = X5, 2 = system
        switch (WebDebugConfig.getInstance().getWebCoreSetting()) {
            // A stored value other than 0, 1 or 2 matches no case and leaves no button checked.
            case 0:
                RadioButton rb = findViewById(R.id.act_web_setting_core_auto);
                rb.setChecked(true);
                break;
            case 1:
                rb = findViewById(R.id.act_web_setting_core_x5);
                rb.setChecked(true);
                break;
            case 2:
                rb = findViewById(R.id.act_web_setting_core_sys);
                rb.setChecked(true);
                break;
        }
        coreRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each checked id maps back to the number used to preselect the button above, so a
                // button chosen here shows as checked again when the screen reopens.
                switch (checkedId) {
                    case R.id.act_web_setting_core_auto:
                        WebDebugConfig.getInstance().setWebCoreSetting(0);
                        break;
                    case R.id.act_web_setting_core_x5:
                        WebDebugConfig.getInstance().setWebCoreSetting(1);
                        break;
                    case R.id.act_web_setting_core_sys:
                        WebDebugConfig.getInstance().setWebCoreSetting(2);
                        break;
                }
            }
        });

        TextView coreLinkTxt = findViewById(R.id.act_web_core_link);
        // This is the URL for which WebParams.getForceX5 always returns true, so the page opened
        // here gets true whatever its stored flag.
        String link = "http://debugtbs.qq.com";
        String linkText = ResourceUtils.formatString(R.string.web_core_link, link);
        TextLinkHelper.with(coreLinkTxt, linkText)
                .clickSpan(new ViewActionListener() {
                    @Override
                    public void onViewAction(View view, String text) {
                        // The activity is passed as the context, which openWeb requires before it
                        // opens anything.
                        WebLauncher.openUrl(WebSettingActivity.this, link);
                    }
                }, true, new String[]{link})
                .build();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.web_core);
    }
}
