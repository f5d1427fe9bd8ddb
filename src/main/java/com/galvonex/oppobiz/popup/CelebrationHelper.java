/*
 * Decides when the celebration dialog appears, and keeps one pending model in per-person
 * preferences when the dialog cannot be shown at once. showPopupIfDue handles incoming updates and
 * is guarded by the stored time of the last accepted update. showPendingPopup later retries a
 * saved model against a given activity. A saved model is shown only on the day of its update time.
 */
package com.galvonex.oppobiz.popup;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.PrefsManager;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.common.util.DateUtils;
import com.galvonex.utils.dialog.DialogUtils;

import java.util.Date;

/**
 * 类描述：生日祝福弹框辅助类。
 *
 */
public class CelebrationHelper {
    /**
     * A missing img or url query parameter leaves the matching model field null.
     */
    public static CelebrationModel buildModelFromUri(Uri uri) {
        String img = uri.getQueryParameter("img");
        String url = uri.getQueryParameter("url");
        CelebrationModel model = new CelebrationModel();
        model.setLink(url);
        model.setImg(img);
        return model;
    }

    /**
     * Shows the dialog only on an AppCompatActivity that is not finishing, since that activity
     * supplies the fragment manager; the return value tells callers whether the pending model can
     * be cleared.
     */
    public static boolean showCelebrationDialog(Context context, CelebrationModel model) {
        if (context instanceof AppCompatActivity && !((AppCompatActivity) context).isFinishing()) {
            CelebrationDialog dialog = CelebrationDialog.newInstance(model);
            dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), CelebrationDialog.TAG);
            return true;
        }
        return false;
    }

    /**
     * 尝试实时显示弹框。
     * 如果应用不在前台、或者当前页面不可用，则存一份{@code model}以后再显示。
     *
     * @param model         弹框配置
     * @param cmdUpdateTime 弹框变更时间
     */
    public static void showPopupIfDue(CelebrationModel model,
                                      long cmdUpdateTime) {
        // Only a time newer than the stored one is handled. The stored time advances even when the
        // update is not for today, so replaying time 900 after 1000 is ignored.
        if (cmdUpdateTime > getLastUpdateCmdTime()) {
            if (DateUtils.isTodayDate(new Date(cmdUpdateTime))) {
                if (MelvenixApplication.isForeground()) {
                    Activity activity = ((MelvenixApplication) MelvenixApplication.getContext()).getCurrentActivity();
                    if (activity != null && !DialogUtils.isActivityFinished(activity)
                            && showCelebrationDialog(activity, model)) {
                        clearPendingPopupModel();
                    } else {
                        savePendingPopupModel(model);
                    }
                } else {
                    savePendingPopupModel(model);
                }
            }
            saveLastUpdateCmdTime(cmdUpdateTime);
        }
    }

    public static void showPendingPopup(Activity activity) {
        if (PortalHelper.isLoggedIn() && activity != null && !activity.isFinishing()) {
            if (hasPendingPopupModel()) {
                // The saved model is shown only when it has a positive update time that falls
                // today; any other saved model is discarded.
                CelebrationModel model = PrefsManager.getPersonPrefs().getParcelable("KEY_SHOW_POPUP_MODEL", CelebrationModel.class);
                if (model != null && model.getUpdateTime() > 0 && DateUtils.isTodayDate(new Date(model.getUpdateTime()))) {
                    showPopupAndClear(activity, model);
                } else {
                    clearPendingPopupModel();
                }
            } else {
                clearPendingPopupModel();
            }
        }
    }

    private static void showPopupAndClear(Activity activity, CelebrationModel model) {
        // If the dialog cannot be shown, the model stays saved for the next call.
        if (showCelebrationDialog(activity, model)) {
            clearPendingPopupModel();
        }
    }

    private static void saveLastUpdateCmdTime(long updateTime) {
        PrefsManager.getPersonPrefs().putLong("KEY_POPUP_LAST_UPDATE_CMD_TIME", updateTime);
    }

    private static long getLastUpdateCmdTime() {
        return PrefsManager.getPersonPrefs().getLong("KEY_POPUP_LAST_UPDATE_CMD_TIME");
    }

    private static boolean hasPendingPopupModel() {
        return PrefsManager.getPersonPrefs().contains("KEY_SHOW_POPUP_MODEL");
    }

    private static void clearPendingPopupModel() {
        PrefsManager.getPersonPrefs().putParcelable("KEY_SHOW_POPUP_MODEL", null);
    }

    /**
     * A model without a positive update time is stamped with the current time, so the today check
     * in showPendingPopup has a date to test; the passed model itself is changed.
     */
    private static void savePendingPopupModel(CelebrationModel model) {
        if (model != null) {
            if (model.getUpdateTime() <= 0) {
                model.setUpdateTime(System.currentTimeMillis());
            }
            PrefsManager.getPersonPrefs().putParcelable("KEY_SHOW_POPUP_MODEL", model);
        }
    }
}
