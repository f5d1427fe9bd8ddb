/*
 * Drives the last guide page. The constructor looks up the page's views, fills in the title and
 * description, sets the text margin and loads a one-shot Lottie animation chosen by language.
 * start() resets the page and plays staggered slide and fade animators together with the Lottie
 * clip. close() fades the page out. attachTouchHelper() makes the page follow horizontal drags.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alnedex.im.R;
import com.galvonex.language.LanguageManager;

/**
 * Final page
 */

public class GuideFinalPage extends GuidePageBase {

    /**
     * Every view is found through this activity, so its layout must already contain these ids when
     * the constructor runs.
     */
    private Activity activity;

    private View finalView;
    // 内容
    private View textPanel;
    // 自由抓手
    private View finalText;
    // 打开和重新观看
    private View openButton;
    private View againButton;

    /**
     * Stays 0 until setScreenHeight() is called, and start() scales the slide offset by it, so
     * calling start() first makes the slide distance zero.
     */
    private int screenHeight;
    private LottieAnimationView animationView;

    public GuideFinalPage(Activity activity) {
        this.activity = activity;
        initView();
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    private void initView() {
        finalView = activity.findViewById(R.id.act_guide_final);
        finalText = activity.findViewById(R.id.act_guide_final_text);//自由抓手
        openButton = activity.findViewById(R.id.act_guide_final_open);//打开
        againButton = activity.findViewById(R.id.act_guide_final_again);//重播
        animationView = (LottieAnimationView) activity.findViewById(R.id.lav_anim);//动画

        textPanel = activity.findViewById(R.id.act_guide_text2);
        ((TextView) textPanel.findViewById(R.id.act_guide_title_0)).setText(R.string.guide_4_title);
        ((TextView) textPanel.findViewById(R.id.act_guide_desc_0)).setText(R.string.guide_4_desc);
        // This local height only chooses the top-margin dimension and never writes the field.
        // Heights under 1920 use the low value.
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textPanel.getLayoutParams();
        // The dimension is a float, so the floor drops the fraction before it becomes an integer
        // margin.
        params.topMargin = (int) Math.floor(activity.getResources().getDimension(screenHeight < 1920 ? R.dimen.guide_text_top_low_1920 : R.dimen.guide_text_top_over_1920));
        textPanel.setLayoutParams(params);

        // With looping off, the clip plays once for each start() call.
        animationView.loop(false);
        animationView.setImageAssetsFolder("lottie/guide/images/");
        // Only the animation JSON changes with the language; both use the same image folder.
        if (LanguageManager.isChinese()) {
            animationView.setAnimation("lottie/guide/synergy.json");
        } else {
            animationView.setAnimation("lottie/guide/synergy_en.json");
        }
    }

    public void setOpenClickListener(View.OnClickListener listener) {
        openButton.setOnClickListener(listener);
    }

    public void setAgainClickListener(View.OnClickListener listener) {
        againButton.setOnClickListener(listener);
    }

    /**
     * The translation and alpha are reset because close() fades the page to alpha 0 and scrolling
     * leaves it shifted sideways.
     */
    public void start() {
        finalView.setTranslationX(0);
        finalView.setAlpha(1f);
        // The text stays hidden until the fade animator's start callback shows it, after the 600
        // ms delay.
        finalText.setVisibility(View.INVISIBLE);
        openButton.setVisibility(View.VISIBLE);
        finalView.setVisibility(View.VISIBLE);

        float scale = screenHeight / 667f;
        //校正屏幕差异
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators run on the same view, each 600 ms delayed and 1200 ms long. For example,
        // a height of 1334 gives a scale of 2, so the text slides up from 152 px to 0 while fading
        // in.
        animatorSet.playTogether(createAnimator(finalText, 76, 600, scale, false),
                createAnimator(finalText, 76, 600, scale, true));

        textPanel.setAlpha(0f);
        // Offset and scale are unused for a fade, so zeros are passed, and this fade starts with
        // no delay.
        createAnimator(textPanel, 0, 500, 0, true).start();

        animatorSet.start();
        animationView.playAnimation();
    }

    public void close() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(finalView, "alpha", 1f, 0f).setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The page is hidden only after the 200 ms fade ends, so it stays visible while
                // fading.
                finalView.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    /**
     * isAlpha picks the animator. Offset and screenScale apply only to the translationY branch.
     */
    private ObjectAnimator createAnimator(final View target, float offset, long delay, float screenScale, boolean isAlpha) {
        if (isAlpha) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f).setDuration(1200);
            alpha.setStartDelay(delay);
            alpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    target.setVisibility(View.VISIBLE);
                }
            });
            return alpha;
        } else {
            ObjectAnimator translation = ObjectAnimator.ofFloat(target, "translationY", offset * screenScale, 0).setDuration(1200);
            translation.setStartDelay(delay);
            return translation;
        }
    }

    public void attachTouchHelper(GuideTouchHelper touchHelper) {
        touchHelper.addScrollListener(new GuideTouchHelper.ScrollListener() {
            @Override
            public void onScroll(int currentPageIndex, float offsetX) {
                // The page follows offsetX only when the page index is 3 and isActive() reports
                // true.
                if (currentPageIndex == 3 && isActive()) {
                    finalView.setTranslationX(offsetX);
                }
            }
        });
    }
}
