/*
 * Shows one lab feature toggle described by a LabEntry passed serialized in the launching intent
 * under "template_param", and flips the matching stored setting when the switch row is tapped.
 * onCreate finds the views, installs the click listener, then reads the entry. After each toggle,
 * refreshSwitchState rereads the stored value, so the switch shows what was saved rather than the
 * tap itself. Some toggles also send the new state to the server through NewFeaturesRequest.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.domain.LabEntry;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.NewFeaturesRequest;
import com.galvonex.ui.common.CommonListItem;

public class SwitchSettingActivity extends SwipeBackActivity {

    private CommonListItem switchItem;
    private TextView mText;
    private ImageView mImage;

    /**
     * Set in initView from the intent. Its id selects the setting that both the click handler and
     * refreshSwitchState read; ids 0, 1, 2 and 4 have cases.
     */
    private LabEntry labEntry;
    /**
     * The same listener is attached to the whole row and to its single holder, so tapping either
     * runs the same toggle.
     */
    private View.OnClickListener mClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_switch_setting);

        initActionBar(this);
        findViews();
        // The listener reads labEntry only when clicked, so it can be installed before initView
        // assigns labEntry.
        initListener();
        initView();
    }

    private void findViews() {
        switchItem = findViewById(R.id.switch_id);
        mText = findViewById(R.id.tv_content);
        mImage = findViewById(R.id.image);
    }

    private void initListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ids 0 and 1 set an upload key. Ids 2 and 4 change local settings and reach
                // the empty-key return below without a server call.
                boolean state = false;
                String uploadParam = null;
                switch (labEntry.getId()) {
                    case 0: // group classify
                        // Each case builds the new state by negating the stored value, so stored
                        // false gives true, and then writes it back.
                        state = !AppAdminChecker.getBoolean("group_filter");
                        if (state) {
                            // The open event is reported only when the filter is being turned on.
                            TrackUtils.reportEvent("lab_msgclassify_open");
                        }
                        AppAdminChecker.putBoolean("group_filter", state);
                        uploadParam = "msgClassify";
                        break;
                    case 1: // voice transfer
                        state = !AppAdminChecker.isVoiceRecognizeEnabled();
                        AppAdminChecker.setVoiceTransfer(state);
                        uploadParam = "voiceTransfer";
                        break;
                    case 2: // voice assistant wake up
                        state = !AppAdminChecker.isVoiceAssistantWakeUp();
                        AppAdminChecker.setVoiceAssistantWakeUp(state);
                        break;
                    case 4: // auto screenshot upload
                        state = !AccountHelper.isEnableAutoUploadScrrenshot();
                        AccountHelper.setEnableAutoUploadScrrenshot(state);
                        // Passes the value reread from AccountHelper rather than the local state,
                        // so the screenshot model receives what was stored.
                        ScreenShotModel.getInstance().setAutoUpload(AccountHelper.isEnableAutoUploadScrrenshot(), true,
                                new ScreenShotModel.ScreenShotListener() {
                                    @Override
                                    public void success() {
                                        super.success();
                                    }
                                });
                        AccountHelper.setEnableAutoUploadScrrenshotTip(true);
                        // The event label is chosen by the new state.
                        AnalyticsTracker.trackWithArgs("Me", "change language", state ? "开启" : "关闭");
                        break;
                    default:
                        // Ids without a case return here, leaving settings, the switch and the
                        // server untouched.
                        return;
                }
                // The refresh comes before the upload check, so the switch also updates for ids 2
                // and 4, which return just below.
                refreshSwitchState();

                if (TextUtils.isEmpty(uploadParam)) {
                    return;
                }
                NewFeaturesRequest request = new NewFeaturesRequest(null);
                request.setParam(uploadParam, state);
                // The response is not observed here; the subscription only starts the request.
                NetManager.getInstance().executeRx(request).subscribe();
            }
        };
        switchItem.setOnClickListener(mClickListener);
        switchItem.getSingleHolder().setClickListener(mClickListener);
    }

    private void initView() {
        Intent intent = getIntent();
        // Nothing here checks the extra for null. initView and every later click dereference it,
        // so callers must launch through start() or supply the same key.
        labEntry = (LabEntry) intent.getSerializableExtra("template_param");
        mTitleBar.setTopTitle(labEntry.getLabTitle());
        switchItem.getSingleHolder().setLeftText(labEntry.getLabTitle());
        switchItem.getSingleHolder().setTips(labEntry.getSwitchTips());
        mText.setText(labEntry.getInfo());
        mImage.setImageResource(labEntry.getBigResId());
        refreshSwitchState();
    }

    private void refreshSwitchState() {
        // An id without a case leaves isChecked false, so the switch shows off.
        boolean isChecked = false;
        switch (labEntry.getId()) {
            case 0:
                isChecked = AppAdminChecker.getBoolean("group_filter");
                break;
            case 1:
                isChecked = AppAdminChecker.isVoiceRecognizeEnabled();
                break;
            case 2:
                isChecked = AppAdminChecker.isVoiceAssistantWakeUp();
                break;
            case 4:
                isChecked = AccountHelper.isEnableAutoUploadScrrenshot();
                break;
        }
        switchItem.getSingleHolder().setSwitchCheck(isChecked);
    }

    public static void start(Activity activity, LabEntry labEntry) {
        Intent intent = new Intent(activity, SwitchSettingActivity.class);
        // Stored under the same key that initView reads back with getSerializableExtra.
        intent.putExtra("template_param", labEntry);
        activity.startActivity(intent);
    }
}
