/*
 * Connects the app to an external fold-screen layout library. It registers a callback object
 * through which the library asks about the home activity, fragment popping, fold activities and
 * the fold-phone flag. It also wraps the library's status, fold-phone and fold-state queries.
 * printStatus seeds the library's static magic-window flag from preferences, and isFoldPhone later
 * reads that flag.
 */
package com.melvenix.android.foldablescreen.utils;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.oppo.im.autosize.fold.inter.IFoldExchangeDataWithApp;

public class FoldUIConfigUtils {
    private static Boolean isFoldPhone;

    public static void setFoldExchangeDataWithApp() {
        // Each callback delegates to FoldUtils, FoldJumpUtils or AppPrefs, so the fold-phone flag
        // the library reads and writes is kept in app preferences.
        com.oppo.im.autosize.fold.FoldUIConfigUtils.setFoldExchangeDataWithApp(new IFoldExchangeDataWithApp() {

            @Override
            public boolean isRightChatFragment() {
               // Reports whether the fold home activity, when present, shows a right chat
               // fragment.
               if(FoldUtils.isHoldHomeActivity(FoldUtils.getHomeActivity())){
                   // The cast depends on the isHoldHomeActivity check just above accepting this
                   // same home activity.
                   return ((FoldHomeMainActivity)FoldUtils.getHomeActivity()).isRightChatFragment();
               }
               return false;
            }

            @Override
            public void finishActivity(Activity act) {
                FoldUtils.doNotFinishHomeActivity(act);
            }

            @Override
            public boolean popLeftOrRightFragment(Activity act, String foldtag, boolean isLeft) {
                return FoldUtils.popLeftOrRightFragment(act,foldtag,isLeft);
            }

            @Override
            public boolean isAFoldActivity(Activity act) {
                return FoldJumpUtils.isAFoldActivity(act);
            }

            @Override
            public boolean isFoldPhone() {
                return AppPrefs.isFoldPhone();
            }

            @Override
            public void setFoldPhone(boolean b) {
                AppPrefs.setFoldPhone(b);
            }
        });
    }

    public static void printStatus(Activity activity) {
        // Passes no fragment context, so the library reports on the activity alone.
        printStatus(activity,null);
    }

    public static void printStatus(Activity activity,Context fragmentContext) {
        // The flag is seeded only while still null, so any value already set is kept; the
        // preference lookup is given true as its default.
        if(com.oppo.im.autosize.fold.FoldUIConfigUtils.IS_IN_MAGIC_WINDOW==null) {
            com.oppo.im.autosize.fold.FoldUIConfigUtils.IS_IN_MAGIC_WINDOW = AppPrefs.isInMagicWindowDefault(true);
        }
        com.oppo.im.autosize.fold.FoldUIConfigUtils.printStatus(activity,fragmentContext);
    }
    public static boolean isFoldPhone(Activity activity) {
        // With SETTING_A_FOLD_PHONE false and IS_IN_MAGIC_WINDOW false, this returns false without
        // a library call; with the window flag null or true, the library inspects the activity.
        if(com.oppo.im.autosize.fold.FoldUIConfigUtils.SETTING_A_FOLD_PHONE || (com.oppo.im.autosize.fold.FoldUIConfigUtils.IS_IN_MAGIC_WINDOW != null && !com.oppo.im.autosize.fold.FoldUIConfigUtils.IS_IN_MAGIC_WINDOW)) {
            return com.oppo.im.autosize.fold.FoldUIConfigUtils.SETTING_A_FOLD_PHONE;
        }else{
            return com.oppo.im.autosize.fold.FoldUIConfigUtils.isFoldPhone(activity);
        }
    }

    public static boolean isFoldStatus(Activity activity) {
        return com.oppo.im.autosize.fold.FoldUIConfigUtils.isFoldStatus(activity);
    }

    public static boolean isUnFoldStatus(Activity activity) {
        return com.oppo.im.autosize.fold.FoldUIConfigUtils.isUnFoldStatus(activity);
    }

}
