/*
 * Callback contract for a replacement dialog; once set in PermissionUtils.dialogHandler,
 * showDialog hands every permission prompt to it.
 */
package com.alnedex.im.permission;

import android.app.Activity;
import android.content.DialogInterface;

public interface DialogShower {
     void show(Activity context, String title, boolean canceledOnTouchOutside, int confirmTxt, DialogInterface.OnClickListener confirmListener, int cancelTxt, DialogInterface.OnClickListener cancelListener, int dialogType);
}
