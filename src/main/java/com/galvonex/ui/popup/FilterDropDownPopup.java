/*
 * Provides an abstract full-width drop-down PopupWindow that opens under an anchor view with a
 * darkened mask behind it. showWithAnimation takes the anchor's bottom edge on screen, starts the
 * subclass's entry animation, and shows the mask before the window itself. The mask is inflated
 * once, added to the activity's content, and then reused, fading in on show and fading out to GONE
 * on dismiss. dismiss holds back the real window dismissal until the exit animation on the
 * subclass's view finishes, and only then calls onDismissed. Subclasses supply the animated view
 * and that dismissal hook.
 */
package com.galvonex.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.galvonex.common.emoticon.ResourceIds;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 下拉框提示
 */
public abstract class FilterDropDownPopup extends PopupWindow {
    /**
     * Protected so subclasses can use it. The class itself uses it to load animations, inflate the
     * mask and attach the mask to the content.
     */
    protected Activity activity;
    /**
     * The mask view, null until the first showMask call and then kept attached to the activity for
     * later shows.
     */
    private View contentView;

    public FilterDropDownPopup(Activity activity) {
        super(activity);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A fully transparent background, so only the popup's own content and the separate mask
        // are visible.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(ResourceIds.Style.home_filter_popupwindow_anim);
        this.activity = activity;
    }

    /**
     * 添加进入动画
     */
    public void showWithAnimation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // This is the anchor's bottom edge in screen pixels. An anchor at y = 200 with height 48
        // gives 248.
        int dropDownHeight = location[1] + anchor.getHeight();

        Animation anim = AnimationUtils.loadAnimation(activity, ResourceIds.AnimResources.dialog_home_filter_popup_in);
        getAnimatedView().startAnimation(anim);
        // The mask is shown before the window so it is in place beneath the popup when the window
        // appears.
        showMask(dropDownHeight);
        super.showAsDropDown(anchor);
    }

    @Override
    @Deprecated
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    /**
     * 添加遮罩层
     */
    private void showMask(int maskHeight) {
        // The height passed in is applied only when the mask is first created; later shows reuse
        // the first height even if the anchor has moved.
        if (contentView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(ResourceIds.Layout2.layout_home_filter_pop_show_dark, null);
            View v_top = contentView.findViewById(ResourceIds.Id.v_top);

            ViewGroup.LayoutParams params = v_top.getLayoutParams();
            params.height = maskHeight;
            v_top.setLayoutParams(params);
            // Tapping anywhere on the mask dismisses the popup. throttleFirst ignores further taps
            // within 500 ms, so a quick double tap starts dismiss only once.
            com.jakewharton.rxbinding2.view.RxView.clicks(contentView).throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            dismiss();
                        }
                    });

            FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Added at full size over the activity's content frame. It is never removed, only
            // hidden.
            activity.addContentView(contentView, maskParams);
        }

        // A 100 ms fade-in; the mask is made visible before the fade starts.
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(100);
        alphaAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FilterDropDownPopup.this.contentView.setVisibility(View.VISIBLE);
            }
        });
        contentView.setVisibility(View.VISIBLE);
        contentView.startAnimation(alphaAnim);
    }

    /**
     * 隐藏遮罩层
     */
    private void hideMask() {
        // If the popup was never shown with the mask, there is nothing to fade.
        if (contentView != null) {
            AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
            alphaAnim.setDuration(100);
            alphaAnim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE once the fade ends, so the attached mask no longer covers the content
                    // or catches taps.
                    FilterDropDownPopup.this.contentView.setVisibility(View.GONE);
                }
            });
            contentView.startAnimation(alphaAnim);
        }
    }

    /**
     * 添加淡出动画
     */
    @Override
    public void dismiss() {
        // The mask fades out at the same time as the popup's exit animation.
        hideMask();
        Animation anim = AnimationUtils.loadAnimation(activity, ResourceIds.AnimResources.dialog_home_filter_popup_out);
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onDismissed runs just before the window closes. The window stays open until the
                // exit animation on the animated view ends.
                onDismissed();
                FilterDropDownPopup.super.dismiss();
            }
        });
        getAnimatedView().startAnimation(anim);
    }

    /**
     * return 需要设置动画的view
     */
    protected abstract View getAnimatedView();

    /**
     * 消失时的一些其他操作
     */
    protected abstract void onDismissed();

}
