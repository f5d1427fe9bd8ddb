/*
 * Routes screen changes in the two-pane fold UI. Every check starts from
 * FoldUIConfigUtils.isFoldPhone and then asks whether the activity is a BaseFoldActivity, whose
 * fold tag comes from FoldLoadModel. startAFoldActivity picks a host for a FoldJumpBean: the
 * current activity when the tags match, the home activity for the home tag, or a new
 * OtherFoldActivity for left-side jumps; it returns false when none applies. getChatFragment finds
 * the ChatFragment by checking which kind of host the context is.
 */
package com.melvenix.android.foldablescreen.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.activity.OtherFoldActivity;
import com.melvenix.android.foldablescreen.model.FoldLoadModel;
import com.oppo.im.autosize.fold.bean.FoldJumpBean;
import com.alnedex.im.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;

public class FoldJumpUtils {
    public static final String  FOLD_HOME_MAIN_TAG ="homeMain";
    public static final String FOLD_MSG_ACTIVITY_TAG ="NewMsgActivity";

    /**
     * True whenever a FoldHomeMainActivity self reference is held, without any device check.
     */
    public static boolean isFoldScreen() {
        return FoldHomeMainActivity.getSelfAct()!=null;
    }

    /**
     * Returns null on a non-fold phone or for an activity that is not a BaseFoldActivity.
     */
    public static String getActivityFoldTag(Activity act){
        if(isAFoldActivity(act)){
            return FoldLoadModel.getFoldLoadModel((FragmentActivity) act).foldTag;
        }
        return null;
    }

    public static boolean isCurIsChatFragment(Activity act) {
          boolean isA = false;
          if(isAFoldActivity(act)){
              BaseFoldActivity baseFoldActivity = (BaseFoldActivity) act;
              Fragment rightFragment = baseFoldActivity.getRightFragment();
              if(rightFragment!=null) {
                  Class<? extends Fragment> aClass = rightFragment.getClass();
                  // Exact class match, so a subclass of ChatFragment yields false.
                  isA = (ChatFragment.class == aClass);
              }
          }
          return isA;
    }
    public static boolean isAFoldActivity(Activity act){
        if(FoldUIConfigUtils.isFoldPhone(act)){
            return act instanceof BaseFoldActivity;
        }
        return false;
    }
    /**
     * Branch order matters: a tag equal to the current activity's tag wins, even when it is the
     * home tag. Example: a bean tagged NewMsgActivity with isLeft false, started from the home
     * activity, falls through every branch and returns false.
     */
    public static boolean startAFoldActivity(Activity act, Bundle bundle,FoldJumpBean foldJumpBean) {//activity内部跳转
        boolean result =false;
        if(!FoldUIConfigUtils.isFoldPhone(act)){return result;}
        if ( foldJumpBean!= null && !TextUtils.isEmpty(foldJumpBean.foldTag)) {
            if (act instanceof BaseFoldActivity
                    && foldJumpBean.foldTag.equals(FoldLoadModel.getFoldLoadModel((FragmentActivity) act).foldTag)) {
                ((BaseFoldActivity) act).addFragment(bundle, foldJumpBean);
                result =true;
            } else if(FOLD_HOME_MAIN_TAG.equals(foldJumpBean.foldTag)){
                // Adds into the home activity only when it is a BaseFoldActivity; otherwise the
                // result stays false.
                if(FoldUtils.getHomeActivity()!=null&&FoldUtils.getHomeActivity() instanceof BaseFoldActivity) {
                    ((BaseFoldActivity) FoldUtils.getHomeActivity()).addFragment(bundle, foldJumpBean);
                    result =true;
                }
            }else if(foldJumpBean.isLeft){
                OtherFoldActivity.start(act,foldJumpBean,bundle);
                result =true;
            }
        }
        return result;
    }
    public static ChatFragment getChatFragment(Context context) {
        Fragment fragment =null;
        // Reads the fold child container of the static FoldHomeMainActivity instance, not of the
        // passed context.
        if(context instanceof FoldHomeMainActivity) {
            FoldHomeMainActivity act = FoldHomeMainActivity.getSelfAct();
            FragmentManager fm = act.getSupportFragmentManager();
            fragment = fm.findFragmentById(R.id.fold_child_layout);
        }else if(context instanceof ChatActivity) {
            ChatActivity act = (ChatActivity) context;
             fragment = act.getChatFragment();
        }else if(context instanceof OtherFoldActivity) {
            OtherFoldActivity baseFoldActivity = (OtherFoldActivity) context;
            fragment = baseFoldActivity.getRightFragment();
        }
        // A null fragment, or a fragment of any other type, gives null.
        if(fragment instanceof ChatFragment){
            return (ChatFragment) fragment;
        }
        return null;
    }
}
