/*
 * Base activity that hooks shared behaviour into the lifecycle. Analytics start and stop events
 * are tagged with the current user's ids. A screenshot listener is registered only while the
 * activity is resumed, and a timer is restarted in onStop when the app leaves the foreground.
 * startActivityForResult drops a repeated start of the same screen and adds a slide-in transition.
 * checkPermission keeps a single listener that onRequestPermissionsResult reports to. A screenshot
 * is either uploaded at once or, while the tip is enabled, triggers a dialog offering to turn auto
 * upload on.
 */
package com.melvenix.android.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.ui.model.MessageModel;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.SmartBarUtils;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.alnedex.im.report.CountlyTracker;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.permission.PermissionListener;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KDBaseActivity extends BaseFragmentActivity implements ScreenShotModel.ScreenshotListener {

  /**
   * Read in onCreate right after super.onCreate. A subclass must set it before then, for example
   * in a field initializer, to keep the smart bar visible.
   */
  protected boolean isShowSmartBar = false;
  /**
   * Held in a one-element array, so DisplayHelper.isDuplicateStart can read and overwrite the
   * stored time through the reference it is given.
   */
  private long[] lastStartTimeInMs = new long[] { 0 };
  /**
   * Class name of the last activity allowed through startActivityForResult. The next target is
   * compared against it to tell isDuplicateStart whether the same screen is being started again.
   */
  private String lastStartActivityName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must come before any content view is set. Subclasses set theirs after
    // calling super.onCreate, so placing it here keeps that order.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    if (!isShowSmartBar) {
      SmartBarUtils.hide(getWindow().getDecorView());
    }
    // Built once per creation. Null or empty ids are left out instead of being stored as empty
    // values, so the map may hold zero, one or two entries.
    extraSegments = new HashMap<>();
    String userID = Me.get().userId;
    if (!TextUtils.isEmpty(userID)) {
      extraSegments.put("userId", Me.get().userId);
    }
    String userEid = Me.get().open_eid;
    if (!TextUtils.isEmpty(userEid)) {
      extraSegments.put("eid", Me.get().open_eid);
    }
    // Initialized here because onCreate always precedes onStart, where getInstance().trackStart is
    // used.
    CountlyTracker.init(this);
  }

  /**
   * The same map is sent with trackStart and trackStop. It stays null until onCreate assigns it.
   */
  private Map<String, String> extraSegments;

  @Override
  protected void onStart() {
    super.onStart();
    CountlyTracker.getInstance().trackStart(this, extraSegments);
  }

  @Override
  public void finish() {
    // ActivityUtils is told before super.finish, while the activity is not yet finishing.
    ActivityUtils.onActivityFinish(this);
    super.finish();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Unregistering here and registering again in onResume means only the resumed activity
    // receives screenshot callbacks.
    ScreenShotModel.getInstance().unregister(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // When the app has left the foreground, the delay becomes the current timer count minus one
    // and the timer restarts with it. For example, a timerCount of 5 restarts the timer with 4.
    // While still in the foreground, the delay is reset to 200.
    if (!ActivityIntentTools.isForeground(this)) {
      AppConfig2.screenshotDelay = CommonUtils.timerCount - 1;
      CommonUtils.stopTimer();
      CommonUtils.startTimer(AppConfig2.screenshotDelay);
    } else {
      AppConfig2.screenshotDelay = 200;
    }

    // Any exception from trackStop is swallowed, so the stop path continues even if analytics
    // fails.
    try {
      CountlyTracker.getInstance().trackStop(extraSegments);
    } catch (Exception e) {

    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Coming back stops the timer that onStop may have started.
    CommonUtils.stopTimer();
    ScreenShotModel.getInstance().register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * 让activity可选，可进行滑动返回
   */
  public boolean allowsSwipeBack() {
    return true;
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    // Only intents with an explicit component are checked. Implicit intents go straight to super.
    ComponentName componentName = intent.getComponent();
    if (componentName != null) {
      String className = componentName.getClassName();
      boolean isEqual = TextUtils.equals(className, lastStartActivityName);
      // When isDuplicateStart reports a duplicate, the start is dropped silently: no super call
      // and no transition. The stored name is updated only for starts that pass.
      if (DisplayHelper.isDuplicateStart(lastStartTimeInMs, isEqual)) return;
      lastStartActivityName = className;
    }
    super.startActivityForResult(intent, requestCode, options);
    // The platform routes plain startActivity calls through this method as well, so they also get
    // the duplicate check and this transition.
    overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
  }

  @Override
  public void screenshot(final String path) {
    // With auto upload on, the screenshot is sent at once. Otherwise a dialog appears while the
    // tip is still enabled. With both settings off, nothing happens.
    if (AccountHelper.isEnableAutoUploadScrrenshot()) {
      List<Object> fileList = new ArrayList<Object>();
      fileList.add(path);
      MessageModel.getInstance().sendImages(fileList, false, true, null);
    } else if (AccountHelper.isEnableAutoUploadScrrenshotTip()) {
      String content = getString(R.string.setting_auto_upload_screenshot_tip_content);
      String negativeButton = getString(R.string.setting_auto_upload_screenshot_tip_btn_left);
      String positiveButton = getString(R.string.setting_auto_upload_screenshot_tip_btn_right);
      Dialog dialog = DialogUtils.createDialogWithButtonsForContext(
          (Context) this,
          (String) null,
          content,
          negativeButton,
          new MyDialogBase.ButtonClickListener() {
            @Override
            public void onBtnClick(View v) {
              // Declining turns the tip off and auto upload stays off, so later screenshots are
              // ignored by this method.
              AccountHelper.setEnableAutoUploadScrrenshotTip(false);
              ScreenShotModel.getInstance().setAutoUpload(false, true, new ScreenShotModel.ScreenShotListener() {});
            }
          },
          positiveButton,
          new MyDialogBase.ButtonClickListener() {
            @Override
            public void onBtnClick(View v) {
              // Accepting enables auto upload both in ScreenShotModel and in the saved settings,
              // turns the tip off, and then sends this same screenshot.
              ScreenShotModel.getInstance().setAutoUpload(true, true, new ScreenShotModel.ScreenShotListener() {});

              AccountHelper.setEnableAutoUploadScrrenshot(true);
              AccountHelper.setEnableAutoUploadScrrenshotTip(false);

              List<Object> fileList = new ArrayList<Object>();
              fileList.add(path);
              MessageModel.getInstance().sendImages(fileList, false, true, null);
            }
          }, false, false);
      dialog.show();
    }
  }

  /**
   * Resets the stored start time to zero, so the next isDuplicateStart call compares against zero
   * instead of the last real start.
   */
  public void disableDuplicateCheckOnce() {
    lastStartTimeInMs[0] = 0;
  }

  /**
   * Only one listener is held. A second checkPermission call before a result arrives replaces the
   * first, so only the latest caller is reported to.
   */
  private PermissionListener permissionListener = null;
  private boolean pendingPermissionFlag = false;

  @Override
  public void checkPermission(int requestCode, PermissionListener permissionListener, String... permissions) {
    this.permissionListener = permissionListener;
    // If hasPermissions is true, the listener is called immediately with every requested
    // permission. Otherwise the request is started and the answer comes through
    // onRequestPermissionsResult.
    if (ConfirmDialogUtils.hasPermissions(this, permissions)) {
      List<String> allowedList = new ArrayList<>();
      for (int i = 0; i < permissions.length; i++) {
        allowedList.add(permissions[i]);
      }
      permissionListener.onSucceed(requestCode, allowedList);
    } else {
      ConfirmDialogUtils.requestPermissions(this, requestCode, permissions);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResult);
    // The listener is not cleared after a result here, so it stays set until the next
    // checkPermission call.
    if (permissionListener != null) {
      ConfirmDialogUtils.handlePermissionResult(requestCode
          , permissions
          , grantResult
          , permissionListener);
    }

  }
}
