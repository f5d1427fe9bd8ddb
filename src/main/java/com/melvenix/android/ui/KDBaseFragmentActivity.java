/*
 * Base activity for screens that host fragments, repeating KDBaseActivity's lifecycle hooks. These
 * are analytics tagged with user ids, screenshot handling while resumed, the background timer in
 * onStop and the duplicate-start guard. It has no smart-bar handling, permission check or start
 * transition. It adds thin wrappers around FragmentManager transactions and wraps its base context
 * in the app's effective language.
 */
package com.melvenix.android.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.ui.model.MessageModel;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.alnedex.im.R;
import com.alnedex.im.report.CountlyTracker;
import com.galvonex.language.LanguageManager;
import com.galvonex.language.LocaleContextWrapper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KDBaseFragmentActivity extends BaseFragmentActivity implements ScreenShotModel.ScreenshotListener {
  /**
   * A one-element array lets DisplayHelper.isDuplicateStart read and overwrite the stored time
   * through the reference.
   */
  private long[] lastStartTimeInMs = new long[]{0};
  private String lastStartActivityName;

  private void initLayout() {
  }

  private void initListener() {

  }

  private Map<String, String> extraSegments;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only non-empty ids are stored, so the segments may be empty for a user without ids.
    extraSegments = new HashMap<>();
    String userID = Me.get().userId;
    if (!TextUtils.isEmpty(userID)) {
      extraSegments.put("userId", Me.get().userId);
    }
    String userEid = Me.get().open_eid;
    if (!TextUtils.isEmpty(userEid)) {
      extraSegments.put("eid", Me.get().open_eid);
    }

    CountlyTracker.init(this);

  }

  @Override
  protected void onStart() {
    super.onStart();
    CountlyTracker.getInstance().trackStart(this, extraSegments);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The application is told about the pause before the screenshot listener is removed.
    EContactApplication.activityPaused();
    ScreenShotModel.getInstance().unregister(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    CommonUtils.stopTimer();
    ScreenShotModel.getInstance().register(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (!ActivityIntentTools.isForeground(this)) {
      // Example: a timerCount of 10 gives a delay of 9, and the timer restarts with 9. In the
      // foreground the delay is reset to 200 instead.
      AppConfig2.screenshotDelay = CommonUtils.timerCount - 1;
      CommonUtils.stopTimer();
      CommonUtils.startTimer(AppConfig2.screenshotDelay);
    } else {
      AppConfig2.screenshotDelay = 200;
    }

    try {
      // Exceptions from trackStop are swallowed so onStop always completes.
      CountlyTracker.getInstance().trackStop(extraSegments);
    } catch (Exception e) {

    }
  }

  @Override
  public void finish() {
    // ActivityUtils is told before super.finish, matching finish(int, int).
    ActivityUtils.onActivityFinish(this);
    super.finish();
  }

  /**
   * Finishes with the given enter and exit animations. It does not go through finish(), so a
   * subclass's finish() may call this one.
   */
  public void finish(int enterAnim, int exitAnim) {
    ActivityUtils.onActivityFinish(this);
    super.finish();
    // overridePendingTransition is called right after finish, so these animations replace the
    // default exit animation.
    overridePendingTransition(enterAnim, exitAnim);
  }

  /**
   * Added to the container without a back-stack entry. commit runs the transaction asynchronously,
   * so the fragment is not in the manager when this returns.
   */
  public void addAndShowFragment(Fragment fragment, int viewId) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.add(viewId, fragment);
    ft.commit();
  }

  /**
   * Added without a container, so the fragment has no place in the layout and is reached by its
   * tag.
   */
  public void addFragment(Fragment fragment, String tag) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.add(fragment, tag);
    ft.commit();
  }

  public void addAndShowFragment(int viewid, Fragment fragment, String tag) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.add(viewid, fragment, tag);
    // The back-stack entry lets Back undo this add.
    ft.addToBackStack(null);
    ft.commit();
  }

  public void addAndShowFragment(int viewid, Fragment fragment, String tag, boolean addStack) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.add(viewid, fragment, tag);
    if (addStack) {
      ft.addToBackStack(null);
    }
    // Example: with addStack false, Back does not remove the fragment.
    ft.commit();
  }

  public void showFragment(Fragment fragment) {
    // A null fragment is ignored, as in removeFragment, attach and detach.
    if (fragment == null) {
      return;
    }
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.show(fragment);
    ft.commit();
  }

  public void removeFragment(Fragment f) {
    if (f == null) {
      return;
    }
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.remove(f);
    ft.commit();
  }

  public void attach(Fragment fragment) {
    if (fragment == null) {
      return;
    }
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.attach(fragment);
    // commitAllowingStateLoss lets this run after the state is saved. The other wrappers use
    // commit, which throws in that case.
    ft.commitAllowingStateLoss();
  }

  public void detach(Fragment fragment) {
    if (fragment == null) {
      return;
    }
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.detach(fragment);
    ft.commit();
  }

  /**
   * Whatever getFragment returns for the tag is removed in the same transaction that adds the new
   * fragment. Example: with fragment A under tag "x", calling this with B leaves only B under "x".
   */
  public void changeFragment(int viewid, Fragment fragment, String tag, boolean isAnim, boolean isReplace) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    Fragment fr = getFragment(tag);
    if (fr != null) {
      ft.remove(fr);
    }
    ft.add(viewid, fragment, tag);
    ft.commit();
  }

  public void addFragmentThenHide(int viewId, Fragment fragment, String tag) {
    if (fragment == null) {
      return;
    }
    Fragment fragmentNow = getFragment(tag);
    if (fragmentNow != null) {
      // If getFragment already returns a fragment for the tag, nothing is added, so a repeat call
      // with the same tag is a no-op.
      return;
    }
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.add(viewId, fragment, tag);
    // Adding and hiding in one transaction creates the fragment without showing it; showFragment
    // can reveal it later.
    ft.hide(fragment);
    ft.commitAllowingStateLoss();
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    ComponentName component = intent.getComponent();
    // Only intents with an explicit component are checked; implicit ones always go to super.
    if (component != null) {
      String componentClassName = component.getClassName();
      boolean isEqual = TextUtils.equals(componentClassName, lastStartActivityName);
      // A start reported as a duplicate is dropped without calling super, and the stored name is
      // left unchanged.
      if (DisplayHelper.isDuplicateStart(lastStartTimeInMs, isEqual))
        return;
      lastStartActivityName = componentClassName;
    }
    super.startActivityForResult(intent, requestCode, options);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void screenshot(final String path) {
    // Sends the screenshot if auto upload is on, shows the opt-in dialog if the tip is still on,
    // and otherwise does nothing.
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
              // Declining turns only the tip off, so later screenshots are ignored while auto
              // upload stays off.
              AccountHelper.setEnableAutoUploadScrrenshotTip(false);
              ScreenShotModel.getInstance().setAutoUpload(false, true, new ScreenShotModel.ScreenShotListener() {});
            }
          },
          positiveButton,
          new MyDialogBase.ButtonClickListener() {
            @Override
            public void onBtnClick(View v) {
              // Accepting turns auto upload on in ScreenShotModel and the saved settings, turns
              // the tip off, and then sends this screenshot.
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

  public void disableDuplicateCheckOnce() {
    // Zeroing the stored time means the next isDuplicateStart call compares against zero instead
    // of the previous start.
    lastStartTimeInMs[0] = 0;
  }

  @Override
  protected void attachBaseContext(Context newBase) {

    // The context is wrapped before super.attachBaseContext, so this activity's resources resolve
    // in the effective app language rather than the device locale.
    Context context = LocaleContextWrapper.wrapWithLocale(
        newBase,
        LanguageManager.getEffectiveLanguage().toLocale()
    );
    super.attachBaseContext(context);
  }
}
