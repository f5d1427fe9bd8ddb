/*
 * Screen that lists the app languages and applies the one picked. Tapping a row only records the
 * choice and reports a tracking event. The title bar's right button saves and applies it through
 * LanguageManager, then notifies the server, cached data, modules and a receiver, and restarts
 * into a fresh task. Five quick taps on the title start a log upload.
 */
package com.galvonex.language;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.emotion.RecyclerItemClickListener;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.ui.IMAppLanguageReceiver;
import com.dornemex.eas.eclite.ui.utils.UiHelper;
import com.dornemex.eas.eclite.ui.widget.DividerDecorations;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.logupload.XlogUploadManager;
import com.galvonex.module.sdk.ModuleManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SaveUserExtendOfUserLanguageRequest;

import java.util.ArrayList;
import java.util.List;

public class ChangeLanguageActivity extends SwipeBackActivity implements RecyclerItemClickListener.OnItemClickListener {
    /**
     * Null until a row is tapped. While it is null, the confirm button only closes the screen.
     */
    AppLanguage selectedLanguage = null;
    private long firstTapTime = 0;
    private long lastTapTime = 0;
    /**
     * Static, so the tap countdown is shared by every instance of this screen and persists between
     * them.
     */
    private static int COUNT = 6;
    private static int TAP_INTERVAL_MS = 1000;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ChangeLanguageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.act_change_language);
        initActionBar(this);

        // Names are added in AppLanguage.values() order. onItemClick relies on that order to map a
        // row position back to its constant.
        List<String> languageNames = new ArrayList<>();
        for (AppLanguage language : AppLanguage.values()) {
            languageNames.add(getString(language.textResId));
        }
        ChangeLanguageAdapter adapter = new ChangeLanguageAdapter(languageNames);
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.language_list);
        recyclerView.addItemDecoration(
                DividerDecorations.createDividerWithPadding(this, 0, 0, R.dimen.dimen_16_dp));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.about_findbugs_148902877738841902_text);
        mTitleBar.getTopTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTitleTap();
            }
        });
        mTitleBar.setRightBtnText(R.string.ext_523);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is applied when the pick matches the saved language. The restart only
                // follows a successful apply, and the screen closes in every case.
                if (selectedLanguage != null &&
                        !selectedLanguage.equals(LanguageManager.getSavedLanguage())) {
                    if (LanguageManager.applyLanguage(selectedLanguage)) {
                        applyLanguageChange();
                        restartApp();
                    }
                }
                finish();
            }
        });

    }

    /**
     * Opens the home screen when logged in. Otherwise it opens the login screen with an extra
     * naming the phone-login fragment.
     */
    public static void restartApp() {
        Intent intent;
		if (PortalHelper.isLoggedIn()) {
            intent = new Intent(MelvenixApplication.getContext(), FoldUtils.getHomeClass());
        } else {
            intent = new Intent(MelvenixApplication.getContext(),
                    LoginActivity.class);
            intent.putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
        }
        // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK drops
        // the existing back stack, so every screen is rebuilt with the newly applied resources.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MelvenixApplication.getInstance().startActivity(intent);
    }

    /**
     * Must run after LanguageManager.applyLanguage has saved the choice, because the tag passed to
     * modules and the receiver is read back from the saved preference.
     */
    public static void applyLanguageChange() {
        // The request's success and failure callbacks are empty, so its outcome is not acted on.
        NetManager.getInstance().enqueue(
                new SaveUserExtendOfUserLanguageRequest(new Response.ResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String data) { }
                    @Override
                    protected void onFail(NetworkException e) { }
                })
        );
        UiHelper.clearCompanyList();
        AppAdminChecker.setAppUpdateTime(0);
        AppAdminChecker.setWatermarkCheckTime(0);
        ModuleManager.getInstance().notifyLanguageChange(LanguageManager.getLanguageTag());

        Context context = MelvenixApplication.getContext();
        // Explicit broadcast to the receiver class, carrying the new tag (for example "en-US")
        // under "new_language".
        Intent localIntent = new Intent(context, IMAppLanguageReceiver.class);
        localIntent.putExtra("new_language", LanguageManager.getLanguageTag());
        context.sendBroadcast(localIntent);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Row position indexes values() directly, so position 2 is ENGLISH. The choice is only
        // stored here; the confirm button applies it.
        selectedLanguage = AppLanguage.values()[position];
        switch (selectedLanguage) {
            case AUTO:
                TrackUtils.reportEvent("language_follow_system_click");
                if (getPackageName().equals("")) {
                    AnalyticsTracker.trackWithArgs("Me", "change_language", "跟随系统");
                }
                break;
            case CHINESE:
                TrackUtils.reportEvent("language_Chinese_Simplified_click");
                if (getPackageName().equals("")) {
                    AnalyticsTracker.trackWithArgs("Me", "change_language", "简体中文");
                }
                break;
            case ENGLISH:
                TrackUtils.reportEvent("language_English_click");
                if (getPackageName().equals("")) {
                    AnalyticsTracker.trackWithArgs("Me", "change_language", "English");
                }
                break;
        }
    }

    /**
     * Counts rapid taps. A tap within 1000 ms of the previous one decrements COUNT, and a slower
     * one resets it to 5. The first tap is always slow relative to a lastTapTime of 0, so it sets
     * 5. Four more quick taps take it through 4, 3, 2 to 1, which resets all tap state and asks to
     * upload logs.
     */
    private void handleTitleTap() {
        long tapTime = System.currentTimeMillis();
        firstTapTime = tapTime;
        if ((tapTime - lastTapTime) <= TAP_INTERVAL_MS) {
            COUNT--;
        } else {
            COUNT = 5;
        }
        lastTapTime = tapTime;
        if (COUNT == 1) {
            COUNT = 5;
            firstTapTime = 0;
            lastTapTime = 0;
            XlogUploadManager.getInstance().uploadLogWithConfirm(this);
        }
    }
}
