/*
 * Shows a medal dialog with a picture, a title, scrollable content and two buttons.
 * showMedalDialog computes the size from the screen width into static fields before show(),
 * because show() runs onCreate, whose initViews sizes the picture from them; after show() it sets
 * the window to the same width. Both buttons record a tracking event and dismiss, and only the
 * right one then opens the medal's detail address with its app id through WebLauncher. Empty
 * button texts fall back to string resources.
 */
package com.galvonex.checkin.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.SignMedal;
import com.galvonex.utils.dialog.HookDialog;
import com.galvonex.web.ui.WebLauncher;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SignMedalDialog extends HookDialog implements View.OnClickListener {
    private Activity activity;

    private SignMedal medal;

    /**
     * Static, so all instances share the last computed size; each showMedalDialog call overwrites
     * it before creating its dialog.
     */
    private static int dialogWidth;
    private static int dialogHeight;

    public static void showMedalDialog(Activity activity, SignMedal medal) {
        // Returns without creating the dialog when the activity is reported finished.
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }

        // Width is three quarters of the screen width and height is 2.5/4 of that: a 1080px screen
        // gives 810px by 506px.
        dialogWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.75);
        dialogHeight = (int) (dialogWidth * 2.5 / 4.0);

        SignMedalDialog dialog = new SignMedalDialog(activity);
        // Set before show(), because initViews, run from onCreate, reads medal and activity.
        dialog.setMedal(medal);
        dialog.setActivity(activity);
        dialog.show();

        // Window attributes are changed after show(), once the window exists; only the width is
        // set and the height is left unchanged.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = dialogWidth;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private SignMedalDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.checkin_dialog_medal);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        initViews();
    }

    @Override
    @Deprecated
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();

        } else if (v.getId() == R.id.btn_left) {
            //统计
            TrackUtils.reportEvent("signin_medal_clickleftbutton");
            dismiss();

        } else if (v.getId() == R.id.btn_right) {
            //统计
            TrackUtils.reportEvent("signin_medal_clickrightbutton");
            dismiss();

            // The detail address and app id come straight from the medal and are passed to
            // WebLauncher unchanged.
            String uri = medal.detailAddress;
            String appId = medal.appId;
            WebLauncher.openAppUrl(activity, appId, uri);
        }
    }

    private void initViews() {
        ImageView ivMedal = findViewById(R.id.iv_medal);
        // Only the top corners are rounded; the default drawable shows until picUrl loads.
        ImageLoader.loadCornerImage(activity, medal.picUrl, ivMedal, R.drawable.bg_sign_ad_default,
                RoundedCornersTransformation.CornerType.TOP);

        //根据宽高更改medal图片
        ViewGroup.LayoutParams layoutParams = ivMedal.getLayoutParams();
        // Uses the static size set by showMedalDialog, so the picture spans the full dialog width.
        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;
        ivMedal.setLayoutParams(layoutParams);

        ((TextView) findViewById(R.id.tv_title)).setText(medal.title);

        TextView tvContent = findViewById(R.id.tv_content);
        // ScrollingMovementMethod lets long content scroll inside the text view.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvContent.setText(medal.content);

        //按钮默认文案
        TextView leftView = findViewById(R.id.btn_left);
        // StringUtils2.isEmpty decides when the resource default replaces the medal's own button
        // text.
        leftView.setText(StringUtils2.isEmpty(medal.leftBtnText) ?
                ResourceUtils.getStringById(R.string.checkin_3) : medal.leftBtnText);
        leftView.setOnClickListener(this);

        TextView rightView = findViewById(R.id.btn_right);
        rightView.setText(StringUtils2.isEmpty(medal.rightBtnText) ?
                ResourceUtils.getStringById(R.string.checkin_dialog_btn_go_see_see) :
                medal.rightBtnText);
        rightView.setOnClickListener(this);

        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    private void setMedal(SignMedal medal) {
        this.medal = medal;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }
}
