/*
 * Decides whether the device counts as a foldable and whether it is folded or unfolded right now,
 * caching the answer in static fields shared by every caller. isFoldPhone checks the developer
 * toggle and IS_IN_MAGIC_WINDOW first, then falls back to isRealFoldPhone. isRealFoldPhone checks
 * a platform lid resource and then the ResponsiveUIConfig status. Finish, fragment-pop and
 * fold-page requests go to the IFoldExchangeDataWithApp set through setFoldExchangeDataWithApp, or
 * to simple defaults when none is set.
 */
package com.oppo.im.autosize.fold;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LiveData;

import com.garberex.responsiveui.config.ResponsiveUIConfig;
import com.garberex.responsiveui.config.UIConfig;
import com.oppo.im.autosize.fold.inter.IFoldExchangeDataWithApp;
import com.galvonex.log.Logger2;

public class FoldUIConfigUtils {
    public static boolean SETTING_A_FOLD_PHONE = false;
    public static Boolean IS_IN_MAGIC_WINDOW = null;

    /**
     * Null means not yet decided; isRealFoldPhone fills both on its first decision.
     */
    private static Boolean isFoldPhone = null;
    private static Boolean isRealFoldPhone = null;
    private static IFoldExchangeDataWithApp foldExchangeDataWithApp = null;

    public static void setFoldExchangeDataWithApp(IFoldExchangeDataWithApp foldExchangeDataWithApp) {
        FoldUIConfigUtils.foldExchangeDataWithApp = foldExchangeDataWithApp;
    }

    public static void developerModeSwitchFoldPhone() {
        // Flipping the toggle also writes the cache, so switching it on makes isRealFoldPhone
        // return true at once, while switching it off stores false, which makes the next call
        // detect again.
        boolean res = (SETTING_A_FOLD_PHONE = !SETTING_A_FOLD_PHONE);
        isRealFoldPhone = res;
    }

    public static void printStatus(Activity activity, final Context context) {
        if(isRealFoldPhone == null) {
            // Fills the cache only if nothing has decided it yet.
            isRealFoldPhone = isFoldPhone(activity);
        }
    }

    public static boolean isFoldPhone(Activity activity) {
        if (SETTING_A_FOLD_PHONE) {
            return true;
        } else if (IS_IN_MAGIC_WINDOW != null && !IS_IN_MAGIC_WINDOW) {
            return SETTING_A_FOLD_PHONE;
        } else {
            return isRealFoldPhone(activity);
        }
    }

    public static boolean isRealFoldPhone(Activity activity) {
        // Only a cached true short-circuits, so a cached false repeats detection on every call.
        if (isRealFoldPhone != null && isRealFoldPhone) {
            return isRealFoldPhone;
        }
        if (activity == null) {
            return false;
        }
        // Stores the lid result; when it is false, the responsive status decides instead: UNFOLD
        // or UNFOLDING counts as foldable, while FOLD or a null value does not.
        if (!(isRealFoldPhone = isFoldDisplay(activity))) {
            try {
                ResponsiveUIConfig responsiveUIConfig = ResponsiveUIConfig.getDefault(activity);
                LiveData<UIConfig.Status> responsiveUIStatus = responsiveUIConfig.getUiStatus();
                UIConfig.Status responsiveCurrentStatus = responsiveUIStatus.getValue();
                isRealFoldPhone = responsiveCurrentStatus == UIConfig.Status.UNFOLD
                        || responsiveCurrentStatus == UIConfig.Status.UNFOLDING;
            } catch (Exception e) {
                Logger2.error(e.getMessage());
                // Returns before isFoldPhone is touched, so it stays undecided.
                return false;
            }
        }
        Logger2.debug("im-fold","是否是折叠屏：" + isRealFoldPhone);

        //通过isRealFoldPhone 判断出是否是折叠屏，然后更新isFoldPhone，不然isFoldPhone为空 会重复调用判断是否是折叠屏
        if (isRealFoldPhone) {
            if(foldExchangeDataWithApp != null) {
                foldExchangeDataWithApp.setFoldPhone(true);
            }
            isFoldPhone = true;
        } else if(isFoldPhone == null){
            isFoldPhone = foldExchangeDataWithApp != null && foldExchangeDataWithApp.isFoldPhone();
        }
        return isFoldPhone;
    }


    public static boolean isFoldDisplay(Context context) {
        // getIdentifier returns 0 when the framework has no such resource, so such devices count
        // as not foldable.
        final int identifierTwo = context.getResources().getIdentifier("config_lidControlsDisplayFold", "bool", "android");
        if(identifierTwo > 0){
            return context.getResources().getBoolean(identifierTwo);
        }
        return false;
    }


    public static boolean isFoldStatus(Activity activity) {
        // The developer toggle forces the unfolded state; a non-foldable counts as folded, and a
        // failed status read in either check counts as unfolded.
        if (SETTING_A_FOLD_PHONE) {
            return false;
        }
        if (!isFoldPhone(activity)) {
            return true;
        }
        try {
            UIConfig.Status responsiveCurrentStatus = ResponsiveUIConfig.getDefault(activity).getUiStatus().getValue();
            return responsiveCurrentStatus == UIConfig.Status.FOLD;
        } catch (Exception e) {
            Logger2.error(e.getMessage());
            return false;
        }
    }
    public static boolean isUnFoldStatus(Activity activity) {
        if (SETTING_A_FOLD_PHONE) {
            return true;
        }
        if (!isFoldPhone(activity)) {
            return false;
        }
        try {
            UIConfig.Status responsiveCurrentStatus = ResponsiveUIConfig.getDefault(activity).getUiStatus().getValue();
            return responsiveCurrentStatus == UIConfig.Status.UNFOLD || responsiveCurrentStatus == UIConfig.Status.UNFOLDING;
        } catch (Exception e) {
            Logger2.error(e.getMessage());
            return true;
        }
    }

    public static boolean isRightChatFragment() {
        if (foldExchangeDataWithApp != null) {
            return foldExchangeDataWithApp.isRightChatFragment();
        }
        return false;
    }

    public static void finishActivity(Activity context) {
        // Skips null or already finishing activities, so finish is not asked for twice.
        if (context != null && !context.isFinishing()) {
            //尝试从拦截回退栈
            if (foldExchangeDataWithApp != null) {
                foldExchangeDataWithApp.finishActivity(context);
            } else {
                context.finish();
            }
        }
    }

    public static boolean popLeftOrRightFragment(Activity activity, String tag, boolean isLeftPop) {
        //尝试从拦截回退栈
        if (foldExchangeDataWithApp != null) {
            // Without an app hook nothing is popped and false is returned.
            return foldExchangeDataWithApp.popLeftOrRightFragment(activity, tag, isLeftPop);
        }
        return false;
    }
    public static boolean isAFoldActivity(Activity activity) {
        //是否是折叠页
        if (foldExchangeDataWithApp != null) {
            return foldExchangeDataWithApp.isAFoldActivity(activity);
        }
        return false;
    }

}
