/*
 * Shared holder for up to three popups, two PopupWindows and one DialogCenter, so one call can
 * close them all. Callers register each through its setter; hideAllDialog dismisses any that is
 * showing and clears every reference, so each must be registered again before a later call affects
 * it.
 */
package com.melvenix.android.fold;

import android.widget.PopupWindow;

import com.melvenix.android.dailog.DialogCenter;

public class GloabDialogHelp {
    private static GloabDialogHelp sInstance;

   PopupWindow p1;
   DialogCenter a1;
   PopupWindow popupWindow;

   public static GloabDialogHelp getInstance(){
       if(sInstance == null) sInstance = new GloabDialogHelp();
       return sInstance;
   }

    /**
     * Replaces any earlier window without dismissing it.
     */
    public void setP1(PopupWindow popupWindow){
       this.p1 = popupWindow;
    }

    public void setA1(DialogCenter dialogCenter){
       this.a1 = dialogCenter;
    }

    public void setPopupWindow(PopupWindow popupWindow){
       this.popupWindow = popupWindow;
    }

    public void hideAllDialog(){
        if(p1 != null){
            if(p1.isShowing()){
                p1.dismiss();
            }
            p1 = null;
        }
        if(a1 != null){
            if(a1.isShowing()){
                a1.dismiss();
            }
            a1 = null;
        }

        if(popupWindow != null){
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }
}
