/*
 * Chooses between two home screens through their static self references: FoldHomeMainActivity on
 * fold phones and HomeMainFragmentActivity otherwise. Home-screen actions are forwarded through
 * the IHomeMain interface. Forwarders that take an activity act only when it implements IHomeMain,
 * and otherwise do nothing or return null or an empty tag; getHomeMainInter instead falls back to
 * IHomeMain.homeMain. The fragment-popping and finishing rules here are also what the fold library
 * callbacks in FoldUIConfigUtils use.
 */
package com.melvenix.android.foldablescreen.utils;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.activity.OtherFoldActivity;
import com.melvenix.android.foldablescreen.inter.IHomeMain;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.galvonex.im.chat.ui.ChatActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class FoldUtils {

    /**
     * Either home type counts; null gives false.
     */
    public static boolean isHomeActivity(Activity act) {
        return  act!=null&&((act instanceof FoldHomeMainActivity)||(act instanceof HomeMainFragmentActivity));
    }
    /**
     * Only the fold home type counts, unlike isHomeActivity.
     */
    public static boolean isHoldHomeActivity(Activity act) {
        if(act==null){return false;}
        return   (act instanceof FoldHomeMainActivity);
    }
    public static Class getHomeClass(){
        // The fold check runs on whichever home activity getHomeActivity returns.
        return FoldUIConfigUtils.isFoldPhone(FoldUtils.getHomeActivity()) ? FoldHomeMainActivity.class :HomeMainFragmentActivity.class;
    }
    public static Activity getHomeActivity() {
        // The fold home is preferred when both self references are set; returns null when neither
        // is.
        if(FoldHomeMainActivity.getSelfAct()!=null){
            return FoldHomeMainActivity.getSelfAct();
        }
        if(HomeMainFragmentActivity.getInstance()!=null){
            return HomeMainFragmentActivity.getInstance();
        }
        return null;
    }
    public static void finishSelf() {
        // Dispatches on the same fold check as getHomeClass, so the class finished matches the
        // class that would be launched.
        if(FoldUIConfigUtils.isFoldPhone(FoldUtils.getHomeActivity())) {
            FoldHomeMainActivity.finishSelf();
        }else{
            HomeMainFragmentActivity.finishSelf();
        }
    }

    public static boolean isHasContactTab(Activity act) {
        // Goes through getHomeMainInter, so an activity that does not implement IHomeMain uses the
        // shared fallback.
        return getHomeMainInter(act).isHasContactTab();
    }

    public static WeakReference<Fragment> getSelectedFragment(Activity act) {
        return getHomeMainInter(act).getSelectedFragment();
    }

    public static void changeEmailTab(Activity act) {
        if(act instanceof IHomeMain){
            ((IHomeMain)act).changeEmailTab();
        }
    }

    public static void moveTaskToBack(Activity act) {
        if(act instanceof IHomeMain){
            ((IHomeMain)act).moveTaskToBack();
        }
    }

    public static void openNavigationView(Activity act) {
        if(act instanceof IHomeMain){
            ((IHomeMain)act).openNavigationView();
        }
    }

    public static TabMenuItem getMenuTypeInfo(Activity act, int tab_msg_id) {
        if(act instanceof IHomeMain){
           return ((IHomeMain)act).getMenuTypeInfo(tab_msg_id);
        }
        return null;
    }

    public static void closeNavigationView(Activity act) {
        if(act instanceof IHomeMain){
            ((IHomeMain)act).closeNavigationView();
        }
    }

    public static List<CommonAdList> getCommonAds(Activity act) {
        if(act instanceof IHomeMain){
           return ((IHomeMain)act).getCommonAds();
        }
        return null;
    }

    public static String getCurrentFragmentTag(Activity act) {
        if(act instanceof IHomeMain){
            return ((IHomeMain)act).getCurrentFragmentTag();
        }
        return "";
    }
    public static IHomeMain getHomeMainInter(Activity act) {
        if(act instanceof IHomeMain){
            return (IHomeMain)act;
        }
        // Shared fallback from IHomeMain for activities that do not implement the interface.
        return IHomeMain.homeMain;
    }

    public static boolean isChatContext(Context context) {
       return (context instanceof ChatActivity)||(context instanceof FoldHomeMainActivity)||(context instanceof OtherFoldActivity);
    }
    /**
     * Ignores its fragment, start flag and tag: pops the right-side fragment with a null tag and
     * returns false.
     */
    public static boolean resetRightFragment(Activity act,Fragment fragment, boolean isStartSelf, String foldTag) {
        FoldUtils.popLeftOrRightFragment(act,null);
        return false;
    }


    public static boolean popLeftOrRightFragment(Activity act, String foldtag) {
        return popLeftOrRightFragment(act,foldtag,false);
    }
    /**
     * Forwards to a BaseFoldActivity, and returns false in every case, whether or not a pop
     * happened.
     */
    public static boolean popLeftOrRightFragment(Activity act, String foldtag,boolean isLeft) {
        if(act instanceof BaseFoldActivity){
            ((BaseFoldActivity)act).popLeftOrRightFragment(foldtag,isLeft);
        }
        return false;
    }

    public static void doNotFinishHomeActivity(Activity act) {
        // Keeps both home types alive; every other activity is finished.
        if(!FoldUtils.isHomeActivity(act)) {
            act.finish();
        }
    }

}
