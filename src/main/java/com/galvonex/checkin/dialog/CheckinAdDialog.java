/*
 * Shows a check-in advertisement as a dialog. A static factory checks the activity, injects the
 * ad, close listener and activity, shows the dialog and reports a show event. When the content is
 * created, the ad's picture and the first button's text are bound to the views, along with its
 * optional pressed and normal colours, and the card is sized from the screen width. Tapping the
 * action button marks the ad as acted on, dismisses the dialog and then routes the button URL by
 * its scheme. Any other dismissal reports a close event and passes the ad id to the listener.
 */
package com.galvonex.checkin.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.domain.CheckinAd;
import com.galvonex.log.Logger2;
import com.galvonex.utils.ColorParser;
import com.galvonex.utils.dialog.HookDialog;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.web.ui.WebLauncher;

/**
 * 签到广告弹窗
 */
public class CheckinAdDialog extends HookDialog implements
        DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Context passed to the constructor. initViews casts it to Activity to read display metrics,
     * so the dialog has to be built with an Activity.
     */
    private Context context;

    /**
     * Set by showAdDialog before show(). onCreate and the click and dismiss handlers read its
     * first button and its id.
     */
    private CheckinAd ad;//运营数据在此
    private OnAdCloseListener closeListener; //监听关闭

    /**
     * Set only when the action button is tapped. onDismiss checks it to skip the close event and
     * the listener call.
     */
    private boolean actionClicked;
    /**
     * Handed to AppSchemeHandler for scheme links. When built through showAdDialog it is the same
     * object as context.
     */
    private Activity activity;

    //数据与参数
    public static void showAdDialog(Activity activity, CheckinAd ad,
                                    OnAdCloseListener closeListener) {
        // Nothing is shown and no event is reported when the activity is already finished.
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }

        CheckinAdDialog dialog = new CheckinAdDialog(activity);
        // Ad, listener and activity are set before show() because show() triggers onCreate, which
        // reads the ad in initViews.
        dialog.setAd(ad);
        dialog.setCloseListener(closeListener);
        dialog.setActivity(activity);
        dialog.show();
        // The window background is cleared after show(), once the window exists, so the area
        // around the layout is transparent.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TrackUtils.reportEvent("signad_show_dialog_v2");
    }

    public CheckinAdDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_checkin_ad);
        setCancelable(true);
        // The back key dismisses and so reaches onDismiss, while taps outside the card are
        // ignored.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);

        initViews();
    }

    @Override
    @Deprecated
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            dismiss();
        } else if (v.getId() == R.id.btn_next) {
            // The flag is set before dismiss() so that onDismiss sees it and does not report a
            // close.
            actionClicked = true;
            dismiss();

            //处理点击后的跳转
            String uriSt = ad.getButtons().get(0).getAppendage().getUrl();
            // The URL comes from the first button's appendage only. A parse or navigation failure
            // is logged and shown as a data-error toast, and by then the dialog is already
            // dismissed.
            try {
                Uri navUri = Uri.parse(uriSt);
                // A URL with the cloudhub scheme goes to the in-app scheme handler with an empty
                // callback. Any other scheme, or none, is opened as a web page.
                if ("cloudhub".equals(navUri.getScheme())) {
                    AppSchemeHandler.handleSchemeWithCallback(
                            activity, navUri.toString(), new AppSchemeHandler.CallBackListener() {
                                @Override
                                public void onCallBack(String tag, String key, String result) {
                                }
                            });
                } else {
                    //打开 h5 页面
                    WebLauncher.openUrl(getContext(), uriSt);
                }

                // Reported only when routing did not throw.
                TrackUtils.reportEvent("signad_show_more_v2");
            } catch (Exception e) {
                Logger2.error("CheckinAdDialog", "uri处理失败" + uriSt, e);
                SafeToast.showShortToast(getContext(), R.string.checkin_dialog_ad_data_error);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // After the action button this is skipped, so the listener only hears about ads closed
        // without acting.
        if (!actionClicked) {
            TrackUtils.reportEvent("signad_show_close_v2");
            closeListener.onAdClosed(ad.getId());
        }
    }

    private void initViews() {
        ImageView ivContent = findViewById(R.id.bg_img);
        // The picture id is turned into a large-size download URL. The placeholder drawable shows
        // until it loads, with all corners rounded by 6dp.
        String url = YzjRemoteUrlAssembler.getDownloadUrl(ad.getPicId(), YzjRemoteUrlAssembler.DownloadType.BIG);
        ImageLoader.loadImageCornerAll(getContext(), url, ivContent,
                R.drawable.bg_dialog_checkin_ad, CommonUtils.dip2px(getContext(), 6.0f));

        Button btn = findViewById(R.id.btn_next);
        btn.setText(ad.getButtons().get(0).getText().getContent());
        ColorStateList colorStateList = buildButtonTextColor();
        // Null means the ad gave no usable colours, so the layout's own text colour stays.
        if (colorStateList != null) {
            btn.setTextColor(colorStateList);
        }

        StateListDrawable stateListDrawable = buildButtonBackground();
        if (stateListDrawable != null) {
            // setBackground exists from API 16, and older versions fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                btn.setBackground(stateListDrawable);
            } else {
                btn.setBackgroundDrawable(stateListDrawable);
            }
        }

        btn.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        //粗略计算比例，控制rl_contain_root宽高比例
        RelativeLayout rootView = findViewById(R.id.rl_contain_root);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Card width is 71.2% of the screen width and height is width*10/7.18. For example, 1080px
        // gives width (int)768.96 = 768 and height (int)(7680/7.18) = 1069.
        layoutParams.width = (int) (metrics.widthPixels * 0.712);
        layoutParams.height = (int) (layoutParams.width * 10 / 7.18);
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * Builds a two-state text colour from the first button's normal and pressed colour strings. It
     * returns null when the ad, the button list, the text or either style is missing, or when a
     * string fails to parse, so the caller keeps the default.
     */
    private ColorStateList buildButtonTextColor() {
        if (ad == null || ad.getButtons().size() <= 0) {
            return null;
        }
        CheckinAd.Button button1 = ad.getButtons().get(0);
        CheckinAd.Text text = button1.getText();
        if (text == null || text.getNormalStyle() == null || text.getPressedStyle() == null) {
            return null;
        }

        try {
            int normalColor = ColorParser.parseColorString(text.getNormalStyle());
            int pressedColor = ColorParser.parseColorString(text.getPressedStyle());

            // States are matched in order, so the pressed entry must come first. The empty set in
            // second place matches every other state.
            int[][] states = new int[2][];
            states[0] = new int[]{android.R.attr.state_pressed};
            states[1] = new int[]{};

            int[] colors = new int[]{
                    pressedColor, //按下
                    normalColor //默认
            };
            return new ColorStateList(states, colors);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a pressed/normal background of filled shapes with 20dp corners from the first
     * button's background colour strings. It follows the same null rules as the text colour, and
     * the state change fades out over the platform's short animation time.
     */
    private StateListDrawable buildButtonBackground() {
        if (ad == null || ad.getButtons().size() <= 0) {
            return null;
        }
        CheckinAd.Button button = ad.getButtons().get(0);
        if (button == null || button.getNormalBackgroundStyle() == null
                || button.getPressedBackgroundStyle() == null) {
            return null;
        }

        int normalColor;
        int pressedColor;
        try {
            normalColor = ColorParser.parseColorString(button.getNormalBackgroundStyle());
            pressedColor = ColorParser.parseColorString(button.getPressedBackgroundStyle());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }

        StateListDrawable st = new StateListDrawable();

        GradientDrawable normalDw = new GradientDrawable();
        normalDw.setColor(normalColor);
        normalDw.setCornerRadius(CommonUtils.dip2px(getContext(), 20.0f));

        GradientDrawable pressedDw = new GradientDrawable();
        pressedDw.setColor(pressedColor);
        pressedDw.setCornerRadius(CommonUtils.dip2px(getContext(), 20.0f));

        // The pressed state is added first for the same first-match reason, and the empty state
        // set catches the rest.
        st.addState(new int[]{android.R.attr.state_pressed}, pressedDw);
        st.addState(new int[]{}, normalDw);
        st.setExitFadeDuration(getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime));
        return st;
    }

    /**
     * These private setters are called only by showAdDialog, before show().
     */
    private void setAd(CheckinAd ad) {
        this.ad = ad;
    }

    private void setCloseListener(OnAdCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Callback for ads dismissed without tapping the action button. It receives the ad id.
     */
    public interface OnAdCloseListener {
        void onAdClosed(String adId);
    }
}
