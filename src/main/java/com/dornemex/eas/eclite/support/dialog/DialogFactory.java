/*
 * Static builders for the app's dialogs. Every path first checks whether the activity is finished
 * and, if so, creates nothing and returns null or simply returns, so callers must null-check the
 * result. Some methods build a plain Dialog from an inflated layout and adjust its window's size,
 * gravity, background or animation. Others configure a dialog subclass and hand it the caller's
 * content and listeners. showContactTipsDialog and showRedPacketDialog display their dialog
 * themselves, while the dept-group, colleague-role, QR-code, edit and lucky builders return an
 * unshown dialog for the caller to show.
 */
package com.dornemex.eas.eclite.support.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.dailog.ExtFriendApplyDialog;
import com.melvenix.android.dailog.MyDialogLucky;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.domain.RedPacket;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnEdit;

import java.util.List;

public class DialogFactory {


    // 提示开启‘开发者选项’中‘仿真位置’选项
    public static Dialog showMockLocationDialog(final Activity activity) {
        // Android cannot show a dialog on a finished activity, so the method bails out with null
        // before building anything.
        if (ActivityUtils.isActivityFinished(activity)) {
            return null;
        }
        String title = ResourceUtils.getString(R.string.mobilesign_mock_location);
        String l_label = ResourceUtils.getString(R.string.cancel);
        String r_label = activity.getString(R.string.ext_484);
        MyDialogBase.ButtonClickListener l_listener = new MyDialogBase.ButtonClickListener() {
            @Override
            public void onBtnClick(View v) {
                /**
                 引导到启用‘开发者选项’界面
                 */
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                activity.startActivity(intent);
            }
        };

        MyDialogBase.ButtonClickListener r_listener = new MyDialogBase.ButtonClickListener() {
            @Override
            public void onBtnClick(View v) {
            }
        };

        // Each label is followed by a listener: cancel is paired with the empty r_listener, and
        // the ext_484 label with l_listener, which opens developer settings. So despite their
        // names, l_listener ends up on the second button.
        Dialog ad = DialogUtils.createTwoButtonDialog(activity, activity.getString(R.string.ext_485), title, l_label, r_listener, r_label, l_listener, true, true);
        return ad;

    }


    /**
     * Shows a tips dialog whose only way out besides its left button is the back key, because
     * touching outside is disabled. Both exits set the NeedShowExtContactTips preference to false.
     */
    public static void showContactTipsDialog(final Activity activity) {
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.ext_contact_tips, null);
        View mydialog_btn_left = view.findViewById(R.id.mydialog_btn_left);
        mydialog_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                // dismiss() does not fire the cancel listener, so the preference has to be cleared
                // here as well as in onCancel.
                AppPrefs.setNeedShowExtContactTips(false);
            }
        });
        d.setContentView(view);
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Reached on back-key cancel, which does not go through the left button's handler.
                AppPrefs.setNeedShowExtContactTips(false);
            }
        });
        Window dialogWindow = d.getWindow();
        Display d1 = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The window width is 77.5% of the default display width, for example a 1080 px wide
        // display gives (int) 837.0 = 837 px.
        p.width = (int) (d1.getWidth() * 0.775);
        dialogWindow.setAttributes(p);
        // A transparent window background lets only the inflated layout's own background show
        // around the content.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        d.show();
    }

    /**
     * Back-key cancel is always enabled here and outside touches never cancel; the cancallable
     * argument is passed only to setEditContent. The dialog is returned unshown.
     */
    public static MyDialogBtnEdit createEditDialog(final Activity activity, String title, String text1, String text2, String editString, MyDialogBase.ButtonClickListener l_listener, String r_label, MyDialogBase.ButtonClickListener r_listener, boolean cancallable) {
        if (ActivityUtils.isActivityFinished(activity)) {
            return null;
        }

        MyDialogBtnEdit ad = new MyDialogBtnEdit(activity);
        ad.setCancelable(true);
        ad.setCanceledOnTouchOutside(false);
        ad.setEditContent(title, text1, text2, editString, l_listener, r_label, r_listener, cancallable, true);
        return ad;
    }

    /**
     * action, trackingOrigion and eid go to the constructor, and the content goes to
     * setLuckyContent, which receives action again. The result can be cancelled by back key or
     * outside touch and is returned unshown.
     */
    public static MyDialogLucky createLuckyDialog(final Activity activity, String title, PersonDetail sender, RedPacket packet, RecMessageItem item2, List<ExclusiveRedPacketPerson> rest_users, String action, int trackingOrigion, String eid) {
        if (ActivityUtils.isActivityFinished(activity)) {
            return null;
        }

        MyDialogLucky ad = new MyDialogLucky(activity, action, trackingOrigion, eid);
        ad.setCancelable(true);
        ad.setCanceledOnTouchOutside(true);
        ad.setLuckyContent(title, sender, packet, item2, rest_users, action);
        return ad;
    }

    /**
     * Shows a red packet that was looked up with no dialog open yet.
     */
    public static void showRedPacketDialog(Activity activity, String groupId, PersonDetail sender, RedPacket packet, RecMessageItem item, List<ExclusiveRedPacketPerson> exclusivePersons, String greetings, int status, String sceneId) {
        // Builds the lucky dialog with null action, zero trackingOrigion and null eid, using
        // greetings as the title. A null result means the activity was finished, so nothing is
        // bound or shown.
        MyDialogLucky dialog = createLuckyDialog(activity, greetings, sender, packet, item, exclusivePersons, null, 0, null);
        if (dialog != null) {
            // bindRedPacket additionally receives groupId, which the dialog did not get during
            // creation.
            dialog.bindRedPacket(groupId, sender, packet, item, exclusivePersons, greetings);
            dialog.show();
        }
    }

    /**
     * Returns an unshown full-layout dialog that is dismissed by tapping anywhere outside the main
     * card or outside the window.
     */
    public static Dialog createQrCodeDialog(final Activity activity, String qrcode, String name, Bitmap bm) {
        if (ActivityUtils.isActivityFinished(activity)) {
            return null;
        }
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_qrcode, null);
        ImageView im_qr_preview = (ImageView) view.findViewById(R.id.im_qrcode_preview);
        ImageView my_portrait = (ImageView) view.findViewById(R.id.myqr_portrait_iv);
        LinearLayout ll_qr_main = (LinearLayout) view.findViewById(R.id.ll_qrcode_main);
        // A null bitmap leaves the preview without an image and shows the placeholder as its
        // background instead.
        if (bm != null) {
            im_qr_preview.setImageBitmap(bm);
        } else {
            im_qr_preview.setBackgroundResource(R.drawable.common_img_place_pic);
        }

        // The qrcode argument is loaded as an image source into the portrait view, with a people
        // placeholder until it loads or if it fails.
        ImageLoader.loadImage(activity, qrcode, my_portrait, R.drawable.common_img_people);
        // The empty listener makes the main card clickable so taps on it are consumed there and do
        // not reach the root view's dismiss listener.
        ll_qr_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.setContentView(view);
        Window dialogWindow = d.getWindow();
        dialogWindow.setWindowAnimations(R.style.qrcode_dialog_zoom);
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        dialogWindow.setBackgroundDrawableResource(R.color.popup_bg_v9);
        return d;
    }

    /**
     * Returns an unshown tips overlay pinned to the top centre on a transparent background; a tap
     * anywhere on its layout dismisses it.
     */
    public static Dialog showDeptGroupTipsDialog(final Activity activity) {
        if (ActivityUtils.isActivityFinished(activity)) {
            return null;
        }
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_dept_group, null);
        d.setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        Window dialogWindow = d.getWindow();
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);

        return d;
    }

    /**
     * Built exactly like showDeptGroupTipsDialog, differing only in the inflated layout.
     */
    public static Dialog showColleagueRoleTipsDialog(final Activity activity) {
        if (ActivityUtils.isActivityFinished(activity)) {
            return null;
        }
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.colleague_role_tigs, null);
        d.setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        Window dialogWindow = d.getWindow();
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        return d;
    }

    public static Dialog createFriendApplyDialog(Activity ctx, String msg, String from, String editHint, MyDialogBase.ButtonClickListener l_listener, String r_label, MyDialogBase.ButtonClickListener r_listener, boolean cancallable, boolean cancallableOnTouchOutside) {
        // Same as the positioned variant with position 0.
        return createPositionedFriendApplyDialog(ctx, msg, from, 0, editHint, l_listener, r_label, r_listener, cancallable, cancallableOnTouchOutside);
    }

    /**
     * Unlike the other builders, both cancel behaviours come from the caller. Content, position
     * and listeners are handed to showDialog, and the dialog is returned.
     */
    public static Dialog createPositionedFriendApplyDialog(Activity ctx, String msg, String from, int position, String editHint, MyDialogBase.ButtonClickListener l_listener, String r_label, MyDialogBase.ButtonClickListener r_listener, boolean cancallable, boolean cancallableOnTouchOutside) {
        if (ActivityUtils.isActivityFinished(ctx)) {
            return null;
        }

        ExtFriendApplyDialog d = new ExtFriendApplyDialog(ctx);
        d.setCancelable(cancallable);
        d.setCanceledOnTouchOutside(cancallableOnTouchOutside);
        d.showDialog(msg, from, position, editHint, l_listener, r_label, r_listener);
        return d;
    }
}
