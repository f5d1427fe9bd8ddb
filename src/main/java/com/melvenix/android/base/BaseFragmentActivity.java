/*
 * Base activity that logs each lifecycle step, keeps the window's orientation in step with fold
 * and rotation events, and offers helpers for fragments, runtime permissions and the soft
 * keyboard. onCreate attaches the activity to UIConfigMonitor before the superclass runs, and the
 * monitor then calls back into onUIConfigChanged and onUIRotationChanged. onResume and onPause
 * register and unregister the activity with EventBus as a matched pair, depending on one flag.
 * checkPermission keeps a single listener that onRequestPermissionsResult later hands the system's
 * answer to.
 */
package com.melvenix.android.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.fold.UIConfigMonitor;
import com.melvenix.android.ui.ScreenNameProvider;
import com.melvenix.android.util.EventBus;
import com.dornemex.xuntong.lightapp.runtime.sa.model.CalendarPermissionModel;
import com.oppo.im.autosize.fold.FoldUIConfigUtils;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.permission.PermissionListener;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.language.LanguageManager;
import com.galvonex.language.LocaleContextWrapper;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 功能：基类
 */
public class BaseFragmentActivity extends AppCompatActivity implements ScreenNameProvider, UIConfigMonitor.OnUIConfigChangeListener {

    /**
     * Reused scratch buffer for log lines: each logging step clears it before appending, so no
     * message carries text from an earlier one.
     */
    protected StringBuffer mBuffer = new StringBuffer();
    /**
     * Set in onCreate, so log lines written before onCreate would show null here.
     */
    protected String mClassName;
    /**
     * Request code passed by requestStoragePermission, so its result can be told apart in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 0x1A01;
    /**
     * Only one listener is held: each checkPermission call replaces it, so only the most recent
     * caller hears later results.
     */
    private PermissionListener permissionListener = null;

    /**
     * 标记是否在 onResume/onPause 中执行 EventBus 的注册/注销
     */
    private boolean stopListeningEventsOnPause = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the monitor has the activity and has applied an
        // orientation before the superclass creates anything.
        registerUIConfigChange();
        super.onCreate(savedInstanceState);
        mClassName = getClass().getSimpleName();
        mBuffer.delete(0, mBuffer.length()).append(mClassName).append(".onCreate()");
        Logger2.info(mBuffer.toString());
        Logger2.writeToChannel("yzj-base", mClassName + " onCreate, intent: " + (getIntent() == null ? "null" : getIntent().toUri(0)));
        // The config default is true, so a missing key leaves screenshots allowed; only an
        // explicit false sets FLAG_SECURE and blocks captures of the window.
        if (!FeatureConfigsManager.getInstance().getBoolean("screenshotEnable", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private void initTheme() {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mBuffer.delete(0, mBuffer.length()).append(mClassName).append(".onAttachedToWindow()");
        Logger2.info(mBuffer.toString());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.writeToChannel("yzj-base", mClassName + " onNewIntent");
        mBuffer.delete(0, mBuffer.length()).append(mClassName).append(".onNewIntent()");
        Logger2.info(mBuffer.toString());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mBuffer.delete(0, mBuffer.length()).append(mClassName).append(".onRestart()");
        Logger2.info(mBuffer.toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger2.writeToChannel("yzj-base", mClassName + " onStart");
        mBuffer.delete(0, mBuffer.length()).append(mClassName).append(".onStart()");
        Logger2.info(mBuffer.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the same check in onPause; when the flag is false this class neither
        // registers nor unregisters, and the subclass manages EventBus itself.
        if (stopListeningEventsOnPause) {
            EventBus.register(this);
        }
        Logger2.writeToChannel("yzj-base", mClassName + " onResume");
        mBuffer.delete(0, mBuffer.length()).append(mClassName).append(".onResume()");
        Logger2.info(mBuffer.toString());

    }

    @Override
    public boolean onSearchRequested() {
        mBuffer.delete(0, mBuffer.length()).append(mClassName).append(".onSearchRequested()");
        Logger2.info(mBuffer.toString());

        return super.onSearchRequested();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mBuffer.delete(0, mBuffer.length()).append(mClassName).append(".onConfigurationChanged()").
                append(newConfig.toString());
        Logger2.info(mBuffer.toString());
        // Fold events are forwarded to the shared monitor only on devices the fold utility reports
        // as foldable.
        if (FoldUIConfigUtils.isFoldPhone(this)) {
            UIConfigMonitor.INSTANCE.onActivityConfigChanged(newConfig);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mBuffer.delete(0, mBuffer.length()).append(mClassName).append(".onSaveInstanceState()");
        Logger2.info(mBuffer.toString());

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mBuffer.delete(0, mBuffer.length()).append(mClassName).append(".onRestoreInstanceState()");
        Logger2.info(mBuffer.toString());
        // Writes an extra string entry into the incoming bundle before the superclass restores
        // state from it.
        savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        mBuffer.delete(0, mBuffer.length()).append(mClassName).append(".onBackPressed()");
        Logger2.info(mBuffer.toString());
        super.onBackPressed();
    }

    @Override
    public void finish() {
        mBuffer.delete(0, mBuffer.length()).append(mClassName).append(".finish()");
        Logger2.info(mBuffer.toString());
        super.finish();
    }

    @Override
    protected void onPause() {
        mBuffer.delete(0, mBuffer.length()).append(mClassName).append(".onPause()");
        Logger2.info(mBuffer.toString());
        super.onPause();
        // Unregisters after super.onPause, reading the flag again, so the value at pause time
        // decides.
        if (stopListeningEventsOnPause) {
            EventBus.unregister(this);
        }
        Logger2.writeToChannel("yzj-base", mClassName + " onPause");
    }

    @Override
    protected void onStop() {
        mBuffer.delete(0, mBuffer.length()).append(mClassName).append(".onStop()");
        Logger2.info(mBuffer.toString());
        super.onStop();
        Logger2.writeToChannel("yzj-base", mClassName + " onStop");
    }

    @Override
    protected void onDestroy() {
        mBuffer.delete(0, mBuffer.length()).append(mClassName).append(".onDestroy()");
        Logger2.info(mBuffer.toString());
        super.onDestroy();
        Logger2.writeToChannel("yzj-base", mClassName + " onDestroy");
    }

    /**
     * Finds a fragment added with the tag passed to changeFragment, or null if none has it.
     */
    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 隐藏所有fragment
     */
    public void hideAllFragment() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null) {
            // All fragments are hidden in one transaction; null entries in the list are skipped.
            // commitAllowingStateLoss lets this run after onSaveInstanceState, at the cost that
            // the hide may not survive a restore.
            FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
            for (Fragment item : list) {
                if (item != null) {
                    fts.hide(item);
                }
            }
            fts.commitAllowingStateLoss();
        }
    }

    public void changeFragment(int id, Fragment currentFragment, Fragment toFragment, String tag) {

        // Passing the same instance twice does nothing, so a repeated tab tap builds no
        // transaction.
        if (currentFragment == toFragment) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The current fragment is hidden, not removed, so its view and state stay in memory for a
        // later show.
        if (currentFragment != null && currentFragment.isAdded()) {
            ft.hide(currentFragment);

        }

        if (toFragment != null) {
            // A fragment already added is only shown; a new one is added to container id under
            // tag. Example: first switch to B adds B, switching back to A shows A and hides B.
            if (toFragment.isAdded()) {
                ft.show(toFragment);
            } else {
                ft.add(id, toFragment, tag);
            }

        }
        ft.commitAllowingStateLoss();
    }


    @Override
    public void setContentView(int layoutResID) {
        initTheme();
        // Runs the empty theme hook, then hands the layout straight to the AppCompat delegate.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From API 23 (M) up, the base context is wrapped with the locale from LanguageManager so
        // resources load in the app's chosen language; older versions get the context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.attachBaseContext(LocaleContextWrapper.wrapWithLocale(newBase, LanguageManager.getLocale()));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * If every permission is already granted, the listener's onSucceed runs at once with the
     * requested names in order; otherwise the system dialog is requested and the answer arrives in
     * onRequestPermissionsResult.
     */
    public void checkPermission(int requestCode, PermissionListener listener, String... permission) {
        permissionListener = listener;
        if (ConfirmDialogUtils.hasPermissions(this, permission)) {
            ArrayList<String> list = new ArrayList<>();
            Collections.addAll(list, permission);
            permissionListener.onSucceed(requestCode, list);
        } else {
            ConfirmDialogUtils.requestPermissions(this, requestCode, permission);
        }
    }

    /** Asks for the storage permissions through checkPermission. */
    public void requestStoragePermission(PermissionListener listener) {
        checkPermission(REQUEST_STORAGE_PERMISSION, listener, CaptureConstants.STORAGE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result goes to the calendar permission model first, whatever the request code,
        // then to the stored listener if one was set by checkPermission. The listener is not
        // cleared afterwards.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        CalendarPermissionModel.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        if (permissionListener != null) {
            ConfirmDialogUtils.handlePermissionResult(requestCode, permissions, grantResults, permissionListener);
        }
    }

    /**
     * Changing this between onResume and onPause means the unregister uses the new value.
     */
    public void setStopListeningEventsOnPause(boolean stopListeningEventsOnPause) {
        this.stopListeningEventsOnPause = stopListeningEventsOnPause;
    }

    @Override
    public String getScreenName() {
        // Returns an empty name by default; subclasses override it to report their own screen
        // name.
        return "";
    }

    @Override
    public void onUIConfigChanged(Collection<UIConfigMonitor.ScreenFoldConfig> configs) {
        // hook for page change with fold event
        Iterator<UIConfigMonitor.ScreenFoldConfig> iterator = configs.iterator();
        // Orientation is updated once per non-null config, so an empty collection causes no
        // update.
        while (iterator.hasNext()) {
            UIConfigMonitor.ScreenFoldConfig next = iterator.next();
            if (next != null) {
                // this implement is for orientation update if need
                UIConfigMonitor.INSTANCE.updateUIOrientation(this);
            }
        }
    }

    @Override
    public void onUIRotationChanged() {
        // hook for page change with fold event
        // this implement is for orientation update if need
        UIConfigMonitor.INSTANCE.updateUIOrientation(this);
    }

    /**
     * Order matters: attach, then listen, then apply a default orientation once, so the window is
     * oriented before any fold or rotation event arrives.
     */
    private void registerUIConfigChange() {
        UIConfigMonitor.INSTANCE.attachActivity(this);
        UIConfigMonitor.INSTANCE.addOnUIConfigChangeListener(this);
        // default orientation update
        UIConfigMonitor.INSTANCE.updateUIOrientation(this);
    }

    protected void hideInputManager() {
        // Returns quietly when there is no input service, it is inactive, or no view has focus;
        // any exception while hiding the keyboard is swallowed.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            if (!imm.isActive()) {
                return;
            }
            View v = getCurrentFocus();
            if (v == null)
                return;
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user forced it open explicitly.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            // ignore this exception
        }
    }
}
