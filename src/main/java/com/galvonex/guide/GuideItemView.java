/*
 * Describes one element of a guide page, configured fluently in design units and then turned into
 * a view by createView. The view is an ImageView loaded through ImageLoader for type 0, an
 * ImageView with the resource set directly for type 1, or a Lottie view playing animationName.json
 * for type 2. Margins and sizes are divided by static scales that compare 750x734 design units to
 * the screen size given through setScreenWidth and setScreenHeight. slideLeft and slideRight move
 * the view unless a TranslationListener handles the slide. setSelected plays or resets a Lottie
 * view unless a SelectionListener handles the change.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.image.ImageLoader;

public class GuideItemView {

    private static final String TAG = "h";

    /**
     * 持有View
     */
    private View view;

    /*---------------configuration-----------------*/
    private static float screenHeight = -1;
    /**
     * The screen sizes must be set before the first scale lookup, because a positive scale is
     * computed once and then kept.
     */
    private static float screenWidth = -1;
    /**
     * Caches 734 / screenHeight; a value of zero or less means it is not computed yet. While
     * screenHeight is still -1 the result is negative, so it is recomputed on each call.
     */
    private static float heightPercent = -1;
    /**
     * Caches 750 / screenWidth in the same way.
     */
    private static float widthPercent = -1;

    /**
     * Attached only to a Lottie view, and only inside createView; setting it afterwards has no
     * effect on an existing view.
     */
    private Animator.AnimatorListener animatorListener;

    /**
     * 布局宽高
     */
    private float width, height;
    /**
     * 外边距
     */
    private float topMargin, leftMargin;
    /**
     * 图片或动画资源ID
     */
    private int resId;
    /**
     * 仅当viewType为2时使用
     */
    private String animationName;
    /**
     * 设计图中向左移动距离/px
     */
    private float leftDistance;
    /**
     * 设计图中向右移动距离/px
     */
    private float rightDistance;

    /**
     * 0：一般ImageView，1：图片帧动画，2：lottie动画
     */
    private int viewType = 0;

    /**
     * Starts false, so setSelected(false) on a new item returns at once.
     */
    private boolean isSelected;

    /*---------------callback-----------------*/
    private TranslationListener translationListener;

    private SelectionListener selectionListener;

    /*---------------conf of translation-----------------*/
    /**
     * 设计图宽度
     */
    private float designWidth = 375;
    /**
     * -1 marks a scale not yet computed. Once computed, later changes to the distance or design
     * width are not picked up.
     */
    private float cachedRightScale = -1;
    private float cachedLeftScale = -1;

    public GuideItemView useAnimation(String animationName) {
        // Must be called before createView, because the view is built only once.
        this.animationName = animationName;
        this.viewType = 2;
        return this;
    }

    public GuideItemView useResourceImage() {
        this.viewType = 1;
        return this;
    }

    public GuideItemView setAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
        return this;
    }

    public GuideItemView setTranslationListener(TranslationListener translationListener) {
        this.translationListener = translationListener;
        return this;
    }

    public GuideItemView setTopMargin(float topMargin) {
        this.topMargin = topMargin;
        return this;
    }

    public GuideItemView setLeftMargin(float leftMargin) {
        this.leftMargin = leftMargin;
        return this;
    }

    public GuideItemView setWidth(float width) {
        this.width = width;
        return this;
    }

    public GuideItemView setHeight(float height) {
        this.height = height;
        return this;
    }

    public GuideItemView setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public GuideItemView setLeftDistance(float leftDistance) {
        this.leftDistance = leftDistance;
        return this;
    }

    public GuideItemView setRightDistance(float rightDistance) {
        this.rightDistance = rightDistance;
        return this;
    }

    public GuideItemView setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    public void setSelected(boolean selected) {
        //重复设置，可终止
        if (isSelected == selected) {
            return;
        }
        // The new state is stored before the listener runs, so it stays in place even when the
        // listener handles the event.
        isSelected = selected;
        //处理选择事件
        if (selectionListener != null && selectionListener.onSelectionChanged(selected)) {
            return;
        }
        //默认实现，仅对动画view
        if (viewType == 2) {
            if (isSelected) {
                // Needs createView to have run with type 2 set; before that, view is null.
                getLottieView().playAnimation();
            } else {
                getLottieView().pauseAnimation();
                getLottieView().setProgress(0);
            }
        }
    }

    /**
     * 移动布局
     *
     * @param distance 移动距离，向右为正，向左为负
     */
    public void slideLeft(float distance) {
        show();
        // Needs createView first. show skips a null view, but the translation step uses it
        // directly.
        if (translationListener == null || !translationListener.onSlideLeft(distance)) {
            // For example, leftDistance 75 over design width 375 gives a scale of 0.2, so a
            // distance of -500 moves the view by -100.
            view.setTranslationX(distance
                    * getLeftScale());
        }
    }

    /**
     * 移动布局
     *
     * @param distance 移动距离，向右为正，向左为负
     */
    public void slideRight(float distance) {
        show();
        if (translationListener == null || !translationListener.onSlideRight(distance)) {
            // For example, rightDistance 150 gives a scale of 0.4, so a distance of 500 moves the
            // view by 200.
            view.setTranslationX(distance
                    * getRightScale());
        }
    }

    public void show() {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    private float getRightScale() {
        if (cachedRightScale < 0) {
            cachedRightScale = rightDistance / designWidth;
        }
        return cachedRightScale;
    }

    private float getLeftScale() {
        if (cachedLeftScale < 0) {
            cachedLeftScale = leftDistance / designWidth;
        }
        return cachedLeftScale;
    }

    public float getDesignWidth() {
        return designWidth;
    }

    public View getView() {
        return view;
    }

    public ImageView getImageView() {
        // The cast holds only for types 0 and 1.
        return (ImageView) view;
    }

    public LottieAnimationView getLottieView() {
        // The cast holds only for type 2.
        return (LottieAnimationView) view;
    }

    public AnimationDrawable getAnimationDrawable() {
        // Holds only when the loaded drawable is an AnimationDrawable, such as an animation-list
        // resource used with type 1.
        return (AnimationDrawable) getImageView().getDrawable();
    }

    public View createView(Context context) {
        // Builds the view once and returns the same instance afterwards; builder calls made later
        // don't change it.
        if (view == null) {
            if (viewType == 2) {
                //计算布局属性，lottie动画
                FrameLayout.LayoutParams animationParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // For example, screenHeight 1468 gives a height scale of 734 / 1468 = 0.5, so a
                // topMargin of 100 design units becomes 200 px.
                animationParams.topMargin = (int) Math.floor(topMargin / getHeightScale());
                animationParams.leftMargin = (int) Math.floor(leftMargin / getWidthScale());
                // A width or height of 0 keeps MATCH_PARENT.
                if (width != 0) {
                    animationParams.width = (int) Math.floor(width / getWidthScale());
                }
                if (height != 0) {
                    animationParams.height = (int) Math.floor(height / getHeightScale());
                }
                view = new LottieAnimationView(context);
                view.setLayoutParams(animationParams);
                getLottieView().setImageAssetsFolder("images/");
                getLottieView().setAnimation(animationName + ".json");
                if (animatorListener != null) {
                    getLottieView().addAnimatorListener(animatorListener);
                }
            } else {
                //计算布局属性
                FrameLayout.LayoutParams animationParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                animationParams.topMargin = (int) Math.floor(topMargin / getHeightScale());
                animationParams.leftMargin = (int) Math.floor(leftMargin / getWidthScale());
                if (width != 0) {
                    animationParams.width = (int) Math.floor(width / getWidthScale());
                }
                view = new ImageView(context);
                view.setLayoutParams(animationParams);
                // With a WRAP_CONTENT height, adjustViewBounds lets the height follow the image's
                // aspect ratio.
                getImageView().setAdjustViewBounds(true);
                // Type 1 sets the resource directly; type 0 goes through ImageLoader.
                if (viewType == 1) {
                    getImageView().setImageResource(resId);
                } else {
                    ImageLoader.loadResource(view.getContext(),
                            resId,
                            getImageView());
                }
            }
            // New views start GONE and appear only through show or a slide.
            view.setVisibility(View.GONE);
        }
        return view;
    }

    public interface SelectionListener {
        /**
         * 选择事件
         *
         * @param isSelected 是否选中
         * @return 如果是true，GuideItem不继续处理，否则执行默认处理
         */
        boolean onSelectionChanged(boolean isSelected);
    }

    public interface TranslationListener {
        /**
         * 向右移动事件
         *
         * @return 如果是true，GuideItem不继续处理，否则执行默认处理
         */
        boolean onSlideRight(float distance);

        /**
         * 向左移动事件
         *
         * @return 如果是true，GuideItem不继续处理，否则执行默认处理
         */
        boolean onSlideLeft(float distance);
    }

    private static float getHeightScale() {
        if (heightPercent <= 0) {
            // Division by the default -1 gives a negative result, which fails the check on the
            // next call as well.
            heightPercent = 734 / screenHeight;
        }
        return heightPercent;
    }

    public static float getWidthScale() {
        if (widthPercent <= 0) {
            // For example, screenWidth 1500 gives 750 / 1500 = 0.5, so 100 design units become 200
            // px.
            widthPercent = 750 / screenWidth;
        }
        return widthPercent;
    }

    public static void setScreenWidth(float screenWidth) {
        // Does not reset widthPercent, so once a positive scale is cached, later screen widths are
        // ignored.
        GuideItemView.screenWidth = screenWidth;
    }

    public static void setScreenHeight(float screenHeight) {
        GuideItemView.screenHeight = screenHeight;
    }
}
