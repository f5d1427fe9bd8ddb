/*
 * Builds the guide's animated illustration pages and moves their elements in step with the user's
 * horizontal drag. buildPages fills pages with five element lists, adds every element's view to
 * the content container and fixes page indices by build order, so an index reported by
 * GuideTouchHelper selects a list directly. attachTouchHelper wires three listeners: scroll
 * offsets slide the current page and its neighbour, while touch release and page selection both
 * settle the pages through showPageAt. setWidth has to run before any dragging, because slide
 * positions are computed from width. The dog's frame animation plays only after armDogAnimation,
 * and a Handler stops frame animations after a delay.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.alnedex.im.R;
import com.galvonex.language.LanguageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页带动画的界面
 */
public class GuideAnimationPage extends GuidePageBase {
    private static final String TAG = "a";
    // 滑动切换页面数据列表
    private List<List<GuideItemView>> pages = new ArrayList<>();
    // 屏幕的宽度
    private int width;
    // 中间层
    private ViewGroup contentView;
    // 当前页面
    private Activity activity;
    // 标志（是否已经配置好小狗小孩跑动的切换事件）
    private boolean dogAnimationArmed = false;
    // 狗Element
    private GuideItemView dogElement;

    /**
     * Receives the message queued by startAnimation (what = 1, obj = the element) and stops that
     * element's frame animation, so a started frame animation is cut off after 4000 ms unless it
     * is restarted first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GuideItemView itemView = (GuideItemView) msg.obj;
            stopAnimation(itemView);
        }
    };

    /**
     * Only looks up the container here; pages stays empty until buildPages runs, so none of the
     * listeners may fire before that.
     */
    public GuideAnimationPage(Activity activity) {
        contentView = activity.findViewById(R.id.act_main_content);
        this.activity = activity;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Deactivation only records the flag; activation also hides and deselects every element of
        // every page, leaving it to reset or showPageAt to bring a page back.
        if (!active) {
            return;
        }

        for (List<GuideItemView> list : pages) {
            for (GuideItemView element : list) {
                element.hide();
                element.setSelected(false);
            }
        }
    }

    public void attachTouchHelper(GuideTouchHelper touchHelper) {
        touchHelper.addScrollListener(createScrollListener())
                .addTouchListener(createSettleListener())
                .addPageListener(createClickListener());
    }

    /**
     * Restore to initial state
     */
    public void reset() {
        // Passing active = true selects page 0's elements and hides page 1, returning the pages to
        // the state buildPages leaves them in.
        showPageAt(true, 0);
    }

    private GuideTouchHelper.ScrollListener createScrollListener() {
        return new GuideTouchHelper.ScrollListener() {
            @Override
            public void onScroll(int currentPageIndex, float offsetX) {
                // On the last page while active, only the previous page follows a rightward drag
                // and the last page's own elements are not moved; leftward drags are ignored here.
                // Reading pages.get(currentPageIndex - 1) needs at least two pages.
                if (currentPageIndex == pages.size() - 1 && isActive()) {
                    if (offsetX > 0) {
                        for (GuideItemView element : pages.get(currentPageIndex - 1)) {
                            element.slideLeft(offsetX - width);
                        }
                    }
                    return;
                }
                // 拖动处于静止状态时，高亮当前页面
                if (offsetX == 0) {
                    for (GuideItemView element : pages.get(currentPageIndex)) {
                        element.slideRight(0);
                    }
                } else if (offsetX < 0) {
                    // No page follows the last index, so a leftward drag there does nothing; this
                    // case is reached only when the component is inactive.
                    if (pages.size() <= currentPageIndex + 1) {
                        return;
                    }
                    // 若触发的是向左的滚动事件
                    for (GuideItemView element : pages.get(currentPageIndex)) {
                        // Worked example with width 1080 and offsetX -270 on page 1: page 1's
                        // elements get slideLeft(-270), and page 2's elements get slideRight(810),
                        // so they are 810 px from their resting spot.
                        element.slideLeft(offsetX);
                    }
                    for (GuideItemView element : pages.get(currentPageIndex + 1)) {
                        element.slideRight(width + offsetX);
                    }
                } else {
                    // Page 0 has no previous page, so a rightward drag there is ignored.
                    if (currentPageIndex <= 0) {
                        return;
                    }
                    // 若触发的是向右的滚动事件
                    for (GuideItemView element : pages.get(currentPageIndex - 1)) {
                        // Worked example with width 1080 and offsetX 270 on page 2: page 1's
                        // elements get slideLeft(-810) and page 2's elements get slideRight(270).
                        element.slideLeft(offsetX - width);
                    }
                    for (GuideItemView element : pages.get(currentPageIndex)) {
                        element.slideRight(offsetX);
                    }
                }
            }
        };
    }

    /**
     * On finger up, settles the page the helper reports with active = false: its elements are
     * shown at full opacity and zero translation but left deselected, and both neighbours are
     * hidden.
     */
    private GuideTouchHelper.TouchListener createSettleListener() {
        return new GuideTouchHelper.TouchListener() {
            @Override
            public void onTouchState(boolean down, int currentPageIndex) {
                if (!down) {
                    // 触摸抬起时，切换播放动画
                    showPageAt(false, currentPageIndex);
                }
            }
        };
    }

    /**
     * Fires when the drag passes the page-switch threshold; showPageAt with active = true
     * additionally passes selected = true to every element of the page.
     */
    private GuideTouchHelper.PageListener createClickListener() {
        return new GuideTouchHelper.PageListener() {
            @Override
            public void onPageSelected(int currentPageIndex) {
                // 滑动切换页面门槛被触发事件
                showPageAt(true, currentPageIndex);
            }
        };
    }

    public void setWidth(int width) {
        this.width = width;
        // Keeps the 375:367 design ratio with integer arithmetic: width 1080 gives 1080 * 367 /
        // 375 = 396360 / 375 = 1056 (fraction dropped).
        int height = width * 367 / 375;
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.height = height;
        contentView.setLayoutParams(layoutParams);

        // Both sizes go to GuideItemView through static setters rather than to any single element.
        GuideItemView.setScreenWidth(width);
        GuideItemView.setScreenHeight(height);
    }

    /**
     * 触发页面切换播放动画（只播放需要切换的box）
     *
     * @param active           判断拖动超越引导页是否比例的边界
     * @param currentPageIndex 当前的页面
     */
    private void showPageAt(boolean active, int currentPageIndex) {
        // When active and arriving on the last page, only the previous page is hidden and the last
        // page's elements are left as they are; this branch needs a previous page to exist.
        if (isActive() && active
                && currentPageIndex == pages.size() - 1) {
            // 若进入最后一页时，隐藏上一页
            for (GuideItemView element : pages.get(currentPageIndex - 1)) {
                element.hide();
            }
            return;
        }

        for (GuideItemView element : pages.get(currentPageIndex)) {
            element.show();
            // Translation and alpha are reset directly on the view so that any position or fade
            // left over from onScroll does not persist after settling.
            element.getView().setTranslationX(0);
            element.getView().setAlpha(1f);
            element.setSelected(active);
        }
        // Bounds checks keep the neighbour lookups inside pages on the first and last index.
        if (currentPageIndex > 0) {
            for (GuideItemView element : pages.get(currentPageIndex - 1)) {
                element.hide();
            }
        }
        if (currentPageIndex < pages.size() - 1) {
            for (GuideItemView element : pages.get(currentPageIndex + 1)) {
                element.hide();
            }
        }
    }

    /**
     * The build order fixes the indices (0 bedroom, 1 office, 2 street, 3 living room, 4 walking);
     * calling this twice would append a second set of pages and views after the first.
     */
    public void buildPages(Animator.AnimatorListener listener) {
        buildBedroomPage();
        buildOfficePage();
        buildStreetPage();
        buildLivingRoomPage();
        buildWalkingPage(listener);

        // 默认处于首页
        for (GuideItemView element : pages.get(0)) {
            element.show();
            element.setSelected(true);
        }
    }

    /**
     * 允许播放小狗跑动的动画
     */
    public void armDogAnimation() {
        // Only sets the flag; an already selected dog does not start here, it plays on its next
        // selection.
        if (dogAnimationArmed) {
            return;
        }
        dogAnimationArmed = true;
    }

    /**
     * 播放狗跑动的动画
     */
    private void playDogAnimation() {
        // Goes through startAnimation, so the dog also gets a queued stop 4000 ms later.
        startAnimation(dogElement, R.drawable.guide_anim_view0_dog);
    }

    /**
     * Anim 0/3
     */
    private void startAnimation(final GuideItemView element, int animRes) { // final so it can be used in anonymous class
        // Posted to the image view so the restart runs through the view's message queue; stop then
        // start rewinds the AnimationDrawable to its first frame before it plays again.
        element.getImageView().post(new Runnable() {
            @Override
            public void run() {
                element.getAnimationDrawable().stop();
                element.getAnimationDrawable().start();
            }
        });
        // what = 1 is the same id stopAnimation removes; obj carries the element to stop when the
        // message is delivered.
        Message message = new Message();
        message.obj = element;
        message.what = 1;
        handler.sendMessageDelayed(message, 4000);
    }

    /**
     * Stop dog animation
     */
    private void stopDogAnimation() {
        stopAnimation(dogElement);
    }

    private void stopAnimation(GuideItemView element) {
        int id = 1;
        // removeMessages(1) drops every pending stop message, whichever element it carries, before
        // this element is stopped.
        handler.removeMessages(id);
        // Stops only when the image view's drawable is an AnimationDrawable that is currently
        // running; any other drawable is left alone.
        if (element.getImageView().getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) element.getImageView().getDrawable();
            if (anim.isRunning()) {
                anim.stop();
            }
        }
    }

    private void buildWalkingPage(Animator.AnimatorListener listener) {
        List<GuideItemView> list = new ArrayList<>();
        // The caller's AnimatorListener is attached to this page's background animation element,
        // which uses a language-specific asset name.
        list.add(createElement(375, 375, 0, 0)
                .useAnimation(LanguageManager.isChinese() ? "guide_3_bg" : "guide_3_bg_en")
                .setAnimatorListener(listener));

        final GuideItemView manElement = createElement(0, 0, R.drawable.guide_anim_view3_man, 266)
                .setLeftMargin(224)
                .setWidth(304)
                .useResourceImage();
        manElement.setTranslationListener(new GuideAlphaListener(manElement, 280, 377,
                375, 375));
        // Walk runs from x 0 to 858 / GuideItemView.getWidthScale(), over 1800 ms after a 2200 ms
        // start delay; the end value is computed once, at build time.
        final ObjectAnimator walkAnimator = ObjectAnimator.ofFloat(manElement.getImageView(), "translationX", 0, 858f / GuideItemView.getWidthScale())
                .setDuration(1800);
        walkAnimator.setStartDelay(2200);
        // Selection restarts the man's frames, moves him back to x 0 and replays the walk;
        // deselection cancels a started or running walk and stops the frames. Both branches return
        // false.
        manElement.setSelectionListener(new GuideItemView.SelectionListener() {
            @Override
            public boolean onSelectionChanged(boolean selected) {
                if (selected) {
                    startAnimation(manElement, R.drawable.guide_anim_view3_man);
                    //没走的时候
                    manElement.getImageView().setTranslationX(0);
                    walkAnimator.setTarget(manElement.getImageView());
                    walkAnimator.start();
                } else {
                    if (walkAnimator.isStarted() || walkAnimator.isRunning()) {
                        walkAnimator.cancel();
                    }
                    stopAnimation(manElement);
                }
                return false;
            }
        });
        list.add(manElement);
        addPage(list);
    }

    private void buildLivingRoomPage() {
        List<GuideItemView> list = new ArrayList<>();
        list.add(createElement(486, 896, R.drawable.guide_v10_view2_wall, 195)
                .setLeftMargin(124).setWidth(504));//墙
        list.add(createElement(455, 921, R.drawable.guide_v10_view2_clock, 292)
                .setLeftMargin(123).setWidth(62));//闹钟
        list.add(createElement(890, 391, R.drawable.guide_v10_view2_cup, 554)
                .setLeftMargin(497).setWidth(31));//茶杯
        list.add(createElement(923, 347, R.drawable.guide_v10_view2_bottle, 475)
                .setLeftMargin(542).setWidth(59));//饮料2
        list.add(createElement(748, 561, R.drawable.guide_v10_view2_tea_table, 596)
                .setLeftMargin(462).setWidth(163));//桌
        list.add(createElement(628, 732, R.drawable.guide_v10_view2_sofa, 468)
                .setLeftMargin(166).setWidth(264));//沙发
        list.add(createElement(798, 518, R.drawable.guide_v10_view2_trunk, 584)
                .setLeftMargin(246).setWidth(125));//行李

        list.add(createElement(375, 375, 0, 0)
                .useAnimation(LanguageManager.isChinese() ? "guide_2_plane" : "guide_2_plane_en"));//天空

        // Element with no drawable resource; its content comes from a language-specific animation
        // asset, and GuideAlphaListener is attached to it below.
        GuideItemView m1 = createElement(0, 0, 0, 0)
                .useAnimation(LanguageManager.isChinese() ? "guide_2_man" : "guide_2_man_en");
        list.add(m1);
        m1.setTranslationListener(new GuideAlphaListener(m1, 305, 375,
                280, 377));

        addPage(list);
    }

    private void buildStreetPage() {
        List<GuideItemView> list = new ArrayList<>();
        list.add(createElement(483, 639, R.drawable.guide_v10_view1_screen, 254)
                .setLeftMargin(164).setWidth(158));//屏幕
        list.add(createElement(650, 479, R.drawable.guide_v10_view1_trash_can, 397)
                .setLeftMargin(397).setWidth(158));//垃圾桶
        list.add(createElement(658, 397, R.drawable.guide_v10_view1_street_lamp, 171)
                .setLeftMargin(515).setWidth(103));//路灯
        list.add(createElement(346, 937, R.drawable.guide_v10_view1_clock, 246)
                .setLeftMargin(465).setWidth(62));//闹钟
        list.add(createElement(382, 856, R.drawable.guide_v10_view1_road, 597)
                .setLeftMargin(129).setWidth(492));//马路
        list.add(createElement(353, 697, R.drawable.guide_v10_view1_line1, 685)
                .setLeftMargin(338).setWidth(117));
        list.add(createElement(600, 450, R.drawable.guide_v10_view1_line2, 655)
                .setLeftMargin(405).setWidth(117));
        list.add(createElement(693, 335, R.drawable.guide_v10_view1_line3, 625)
                .setLeftMargin(472).setWidth(117));

        GuideItemView paper = createElement(375, 375, 0, 0)
                .useAnimation(LanguageManager.isChinese() ? "guide_1_paper" : "guide_1_paper_en");
        list.add(paper);
        paper.setTranslationListener(new GuideAlphaListener(paper, 300, 375,
                305, 375));

        addPage(list);
    }

    private void buildOfficePage() {
        List<GuideItemView> list = new ArrayList<>();

        // Kept in a field because playDogAnimation and stopDogAnimation reach the dog outside this
        // builder.
        dogElement = createElement(450, 535, R.drawable.guide_anim_view0_dog, 591)
                .setLeftMargin(474).setWidth(115).useResourceImage();
        dogElement.setSelectionListener(new GuideItemView.SelectionListener() {
            @Override
            public boolean onSelectionChanged(boolean selected) {
                // A selected dog plays only once armDogAnimation has run; deselection stops it
                // either way.
                if (selected) {
                    if (dogAnimationArmed) {
                        playDogAnimation();
                    }
                } else {
                    stopDogAnimation();
                }
                return false;
            }
        });
        list.add(dogElement);//狗
        list.add(createElement(298, 418, R.drawable.guide_v10_view0_windows, 293)
                .setLeftMargin(281).setWidth(315));//窗户
        list.add(createElement(205, 476, R.drawable.guide_v10_view0_cup, 441)
                .setLeftMargin(460).setWidth(44));//杯子
        list.add(createElement(321, 660, R.drawable.guide_v10_view0_chair, 449)
                .setLeftMargin(216).setWidth(160));//椅子
        list.add(createElement(253, 338, R.drawable.guide_v10_view0_desktop, 513)
                .setLeftMargin(352).setWidth(200));//桌子
        list.add(createElement(363, 516, R.drawable.guide_v10_view0_clock, 310)
                .setLeftMargin(158).setWidth(62));//闹钟
        list.add(createElement(216, 324, 0, 0)
                .useAnimation("guide_0_pop"));//记事单
        // The barrage overrides the default placement with its own top margin, width and height
        // before loading its language-specific animation.
        list.add(createElement(375, 375, 0, 0)
                .setTopMargin(99)
                .setWidth(750).setHeight(163)
                .useAnimation(LanguageManager.isChinese() ? "guide_0_barrage" : "guide_0_barrage_en"));//弹幕
        GuideItemView m1 = createElement(0, 0, 0, 0)
                .useAnimation("guide_0_man");
        list.add(m1);
        m1.setTranslationListener(new GuideAlphaListener(m1, 300, 375,
                300, 375));

        addPage(list);
    }

    private void buildBedroomPage() {
        List<GuideItemView> list = new ArrayList<>();
        list.add(createElement(450, 283, R.drawable.guide_v10_view00_background, 283)
                .setLeftMargin(117).setWidth(402));//床
        list.add(createElement(450, 316, R.drawable.guide_v10_view00_bottle, 363)
                .setLeftMargin(499).setWidth(90));//宜家
        list.add(createElement(450, 360, R.drawable.guide_v10_view00_bed, 463)
                .setLeftMargin(63).setWidth(596));//床
        list.add(createElement(450, 330, R.drawable.guide_v10_view00_clock, 283)
                .setLeftMargin(562).setWidth(62));//闹钟

        GuideItemView m1 = createElement(450, 0, R.drawable.guide_v10_view00_man, 323)
                .setLeftMargin(196).setWidth(380);
        list.add(m1);
        m1.setTranslationListener(new GuideAlphaListener(m1, 0, 0, 300,
                375));

        list.add(createElement(216, 324, 0, 0)
                .useAnimation("guide_00_erp"));//记事单

        addPage(list);
    }

    private void addPage(List<GuideItemView> list) {
        for (GuideItemView element : list) {
            // Views are added in list order, so later elements in a page are drawn above earlier
            // ones.
            contentView.addView(element.createView(activity));
        }
        // Appending the list makes it the next page index.
        pages.add(list);
    }

    /**
     * Argument order is right, left, res, top; res 0 is used for elements whose content comes from
     * useAnimation instead of a drawable.
     */
    private GuideItemView createElement(float right, int left, int res, int top) {
        return new GuideItemView()
                .setRightDistance(right)
                .setLeftDistance(left)
                .setResId(res)
                .setTopMargin(top);
    }

}
