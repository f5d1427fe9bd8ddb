/*
 * Cross-fades the guide's title and description while the user drags between pages. Two TextView
 * pairs alternate: even indices use pair A and odd indices use pair B, so the pair showing the
 * current page fades and slides while the other pair is given the neighbouring page's strings and
 * fades in. The strings come from two resource arrays, and the titles array's length also fixes
 * which index counts as the last page. setWidth must run before scrolling, because alpha and
 * offsets are divided by width.
 */
package com.galvonex.guide;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnedex.im.R;

/**
 * 引导页相关文字信息
 */
public class GuideTextSwitcher extends GuidePageBase {
    private static final String TAG = "c";

    // 文字的显示
    private FrameLayout textContainer;
    private TextView titleA;
    private TextView titleB;
    private TextView descB;
    private TextView descA;

    // 文字内容
    private String[] titles;
    private String[] descriptions;

    // 屏幕的宽度
    private int width;

    private final int dragThreshold = 40;
    /**
     * Text moves one eighth of the drag distance, so it shifts less than the illustrations.
     */
    private float percent = 8f;

    // 当前页面
    private Activity activity;

    public GuideTextSwitcher(Activity activity) {
        this.activity = activity;
        initView();
        initData();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    private void initData() {
        titles = activity.getResources().getStringArray(R.array.guide_title);
        descriptions = activity.getResources().getStringArray(R.array.guide_desc);
    }

    private void initView() {

        textContainer = activity.findViewById(R.id.act_guide_text);
        // Display heights below 1920 px use the low top-margin dimension.
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();
        params.topMargin = (int) Math.floor(activity.getResources().getDimension(screenHeight < 1920 ? R.dimen.guide_text_top_low_1920 : R.dimen.guide_text_top_over_1920));
        textContainer.setLayoutParams(params);

        titleA = activity.findViewById(R.id.act_guide_title_0);
        descA = activity.findViewById(R.id.act_guide_desc_0);
        titleB = activity.findViewById(R.id.act_guide_title_1);
        descB = activity.findViewById(R.id.act_guide_desc_1);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (!active) {
            return;
        }

        // Activation blanks both pairs; the text reappears through onScroll or reset.
        titleA.setAlpha(0);
        descA.setAlpha(0);
        titleB.setAlpha(0);
        descB.setAlpha(0);
    }

    private GuideTouchHelper.ScrollListener createScrollListener() {
        return new GuideTouchHelper.ScrollListener() {
            @Override
            public void onScroll(int currentPageIndex, float offX) {
                // On the last index while active, only the previous page's text fades in with a
                // rightward drag and the current text is left unchanged. For example, width 1080
                // and offX 270 give alphaNext 810 / 1080 = 0.75, so that text has alpha 0.25 and
                // is translated by (270 - 1080) / 8 = -101.25.
                if (currentPageIndex == titles.length - 1 && isActive()) {
                    if (offX > 0) {
                        float alphaNext = (width - Math.abs(offX)) / width;
                        getOtherTitleView(currentPageIndex).setAlpha(1 - alphaNext);
                        getOtherDescView(currentPageIndex).setAlpha(1 - alphaNext);
                        getOtherTitleView(currentPageIndex).setTranslationX((offX - width) / percent);
                        getOtherDescView(currentPageIndex).setTranslationX((offX - width) / percent);
                        getOtherTitleView(currentPageIndex).setText(titles[currentPageIndex - 1]);
                        getOtherDescView(currentPageIndex).setText(descriptions[currentPageIndex - 1]);
                    }
                    return;
                }

                // At rest the current pair is fully shown in place and the other pair is hidden;
                // the other pair's text and translation are left as they were.
                if (offX == 0) {
                    getTitleView(currentPageIndex).setAlpha(1f);
                    getDescView(currentPageIndex).setAlpha(1f);
                    getTitleView(currentPageIndex).setTranslationX(0);
                    getDescView(currentPageIndex).setTranslationX(0);

                    getOtherTitleView(currentPageIndex).setAlpha(0f);
                    getOtherDescView(currentPageIndex).setAlpha(0f);
                } else {
                    // Alpha falls linearly from 1 at rest to 0 at a full-width drag: width 1080
                    // and offX -540 give 0.5, so both pairs sit at half opacity.
                    float alpha = (width - Math.abs(offX)) / width;
                    getTitleView(currentPageIndex).setAlpha(alpha);
                    getDescView(currentPageIndex).setAlpha(alpha);
                    getTitleView(currentPageIndex).setTranslationX(offX / percent);
                    getDescView(currentPageIndex).setTranslationX(offX / percent);

                    getOtherTitleView(currentPageIndex).setAlpha(1 - alpha);
                    getOtherDescView(currentPageIndex).setAlpha(1 - alpha);
                    if (offX < 0) {

                        // Leftward drag: the incoming pair starts at the right edge and comes in,
                        // for example (1080 - 540) / 8 = 67.5 at offX -540, and takes the strings
                        // at index + 1.
                        getOtherTitleView(currentPageIndex).setTranslationX((width + offX) / percent);
                        getOtherDescView(currentPageIndex).setTranslationX((width + offX) / percent);
                        getOtherTitleView(currentPageIndex).setText(titles[currentPageIndex + 1]);
                        getOtherDescView(currentPageIndex).setText(descriptions[currentPageIndex + 1]);
                    } else {
                        // Rightward drag: the incoming pair comes from the left, for example (540
                        // - 1080) / 8 = -67.5 at offX 540, and takes the strings at index - 1.
                        getOtherTitleView(currentPageIndex).setTranslationX((offX - width) / percent);
                        getOtherDescView(currentPageIndex).setTranslationX((offX - width) / percent);
                        getOtherTitleView(currentPageIndex).setText(titles[currentPageIndex - 1]);
                        getOtherDescView(currentPageIndex).setText(descriptions[currentPageIndex - 1]);
                    }
                }

            }
        };
    }

    private TextView getTitleView(int currentPageIndex) {
        // Parity decides the pair, so adjacent pages always use different pairs and the current
        // and incoming text never share a view.
        return currentPageIndex % 2 == 0 ? titleA : titleB;
    }

    private TextView getDescView(int currentPageIndex) {
        return currentPageIndex % 2 == 0 ? descA : descB;
    }

    private TextView getOtherTitleView(int currentPageIndex) {
        return currentPageIndex % 2 != 0 ? titleA : titleB;
    }

    private TextView getOtherDescView(int currentPageIndex) {
        return currentPageIndex % 2 != 0 ? descA : descB;
    }

    public void attachTouchHelper(GuideTouchHelper touchHelper) {
        touchHelper.addScrollListener(createScrollListener());
    }

    /**
     * Page 0 uses pair A: its text is set and fully shown in place, and pair B is only hidden,
     * with its text and translation left as they were.
     */
    public void reset() {
        getTitleView(0).setText(titles[0]);
        getDescView(0).setText(descriptions[0]);
        getTitleView(0).setAlpha(1f);
        getDescView(0).setAlpha(1f);
        getTitleView(0).setTranslationX(0);
        getDescView(0).setTranslationX(0);
        getOtherTitleView(0).setAlpha(0f);
        getOtherDescView(0).setAlpha(0f);
    }
}
