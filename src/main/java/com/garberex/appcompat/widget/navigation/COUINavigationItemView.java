/*
 * Builds one navigation-bar menu item from an icon, a title label and a hint dot, and mirrors a
 * MenuItemImpl's checked, enabled, icon and title state onto them. initView inflates one of two
 * layouts into this view and initialize copies the item's fields through the setters.
 * onConfigurationChanged and setItemLayoutType both discard the children, re-inflate, rebind the
 * stored item and reapply any text color and size given through setTextColor and setTextSize.
 * onLayout places the hint dot on the icon's top corner, and the text color animators and the
 * dot's shrink animation are built on first use.
 */
package com.garberex.appcompat.widget.navigation;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.PointerIconCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.garberex.appcompat.R;

import com.garberex.appcompat.widget.COUIHintRedDot;

public class COUINavigationItemView extends FrameLayout implements MenuView.ItemView {

    public COUINavigationItemView(Context context, int itemLayoutType) {
        super(context, null, 0);
        // Must be assigned before initView, which picks the layout from it; the other constructors
        // leave it at 0 and so inflate the normal layout.
        mItemLayoutType = itemLayoutType;
        initView();
    }

    public COUINavigationItemView(Context context) {
        this(context, null);
    }

    public COUINavigationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUINavigationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Children are re-inflated so resources for the new configuration apply; initialize then
        // dereferences mItemData, so an item must already be bound.
        removeAllViews();
        initView();
        initialize(mItemData, 0);
        // The fresh TextView starts from layout defaults, so stored color and size are reapplied;
        // a textSize of 0 means no size was ever set.
        if (textColors != null) {
            mTextView.setTextColor(textColors);
        }
        if (textSize != 0) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    private void initView() {
        int navigationItemLayoutId = R.layout.coui_navigation_item_layout;
        // Any type other than 0 selects the default layout.
        if (mItemLayoutType != NAVIGATION_LAYOUT_TYPE_NORMAL) {
            navigationItemLayoutId
                    = R.layout.coui_navigation_item_default_layout;
        }
        View sUiNavigationItemView =
                LayoutInflater.from(getContext()).inflate(navigationItemLayoutId, this, true);
        mIcon = sUiNavigationItemView.findViewById(R.id.icon);
        mTextView = sUiNavigationItemView.findViewById(R.id.normalLable);
        mTips = sUiNavigationItemView.findViewById(R.id.tips);
    }

    @Override
    public void initialize(MenuItemImpl itemData, int menuType) {
        mItemData = itemData;
        // mItemData is assigned first because the setters read it: onCreateDrawableState checks
        // its checked state and setIcon calls isChecked on it.
        setCheckable(itemData.isCheckable());
        setChecked(itemData.isChecked());
        setEnabled(itemData.isEnabled());
        setIcon(itemData.getIcon());
        setTitle(itemData.getTitle());
        setId(itemData.getItemId());
        // Content description and tooltip are only applied on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setContentDescription(itemData.getContentDescription());
            TooltipCompat.setTooltipText(this, itemData.getTooltipText());
        }
    }

    public void setItemPosition(int position) {
        mItemPosition = position;
    }

    public int getItemPosition() {
        return mItemPosition;
    }

    @Override
    public MenuItemImpl getItemData() {
        return mItemData;
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title hides the label instead of showing blank text.
        if (title != null && !title.toString().isEmpty()) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(title);
        } else {
            mTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCheckable(boolean checkable) {
        // The flag is not stored; the drawable state refresh rereads checkability from mItemData.
        refreshDrawableState();
    }

    @Override
    public void setChecked(boolean checked) {
        refreshDrawableState();
        // Selected state on the children drives their selector colors and is what the
        // accessibility info checks.
        mIcon.setSelected(checked);
        mTextView.setSelected(checked);
    }

    @Override
    public boolean prefersCondensedTitle() {
        return false;
    }

    @Override
    public boolean showsIcon() {
        return true;
    }

    @Override
    public void setShortcut(boolean showShortcut, char shortcutKey) {
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // The currently selected item is reported as not clickable and loses its click action.
        if (mTextView.isSelected()) {
            info.setClickable(false);
            info.removeAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mIcon.setEnabled(enabled);
        mTextView.setEnabled(enabled);

        // A hand pointer is shown only while enabled; null restores the default pointer.
        if (enabled) {
            ViewCompat.setPointerIcon(this,
                PointerIconCompat.getSystemIcon(getContext(), PointerIconCompat.TYPE_HAND));
        } else {
            ViewCompat.setPointerIcon(this, null);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, merged below only when the bound item is
        // checkable and checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mItemData != null && mItemData.isCheckable() && mItemData.isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int tipsLeft;
        if (isRtl(getContext())) {
            // Centers the dot on the icon's top-left corner in RTL and top-right corner otherwise;
            // e.g. icon left 40, width 24, dot 10x10, icon top 8 gives LTR left 59 (center 64, the
            // right edge) and top 3 (center 8).
            tipsLeft = mIcon.getLeft() - mTips.getWidth() / 2;
        } else {
            tipsLeft = mIcon.getLeft() - mTips.getWidth() / 2 + mIcon.getWidth();
        }
        int tipsTop = mIcon.getTop() - mTips.getHeight() / 2;
        mTips.layout(tipsLeft, tipsTop, tipsLeft + mTips.getWidth(), tipsTop + mTips.getHeight());
    }

    @Override
    public void setIcon(Drawable iconDrawable) {
        if (iconDrawable != null) {
            mIcon.setVisibility(View.VISIBLE);
            boolean isStateListDrawable = false;
            // The StateListDrawable check is only made on API 21 and above; below that no image
            // state is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                isStateListDrawable = iconDrawable instanceof StateListDrawable;
            }
            if (isStateListDrawable) {
                int[] state = new int[1];
                int localValue;
                if (mItemData.isChecked()) {
                    localValue = 1;
                } else {
                    localValue = -1;
                }
                // The attribute id is negated when unchecked, so the set carries state_checked
                // only for a checked item; merge true combines it with the view's own state.
                state[0] = (android.R.attr.state_checked * localValue);
                mIcon.setImageState(state, true);
            }
        } else {
            mIcon.setVisibility(View.GONE);
            // Without an icon the label is allowed two lines.
            mTextView.setMaxLines(2);
        }
        // A null drawable clears the image after the icon has been hidden.
        mIcon.setImageDrawable(iconDrawable);
    }

    /**
     * Stores the icon tint list and re-applies the current item's icon.
     **/
    @Deprecated
    public void setIconTintList(ColorStateList tintList) {
        iconTintList = tintList;
        if (mItemData != null) {
            setIcon(mItemData.getIcon());
        }
    }

    public void setTextColor(ColorStateList colors) {
        // Null is ignored so earlier colors stay; the stored list is reused after rebuilds and by
        // the color animators.
        if (colors == null) {
            return;
        }
        textColors = colors;
        mTextView.setTextColor(textColors);
    }

    public void setItemLayoutType(int itemLayoutType) {
        mItemLayoutType = itemLayoutType;
        // Rebuilds exactly as a configuration change does, so an item must already be bound.
        removeAllViews();
        initView();
        initialize(mItemData, 0);
        if (textColors != null) {
            mTextView.setTextColor(textColors);
        }
        if (textSize != 0) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setTextSize(int textSize) {
        // The size is in pixels and is stored so rebuilds can reapply it.
        this.textSize = textSize;
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setItemBackground(int background) {
        // A resource id of 0 removes the background.
        Drawable backgroundDrawable = background == 0 ? null : ContextCompat.getDrawable(getContext(), background);
        ViewCompat.setBackground(this, backgroundDrawable);
    }

    public void setMaxTextWidth(int widthMax) {
        // Zero or negative widths are ignored, keeping the previous maximum.
        if (widthMax <= 0) {
            return;
        }
        mTextView.setMaxWidth(widthMax);
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setTipsView(int pointNumber, int pointMode) {
        if (pointMode < 0) {
            return;
        }
        // mode 3 hides the tips with a shrink animation; 1 shows a plain dot, 2 a number
        if (pointMode == 3) {
            // Hiding an already hidden dot does nothing; otherwise the dot stays visible until the
            // animation ends.
            if (mTips.getVisibility() == View.GONE) {
                return;
            }
            if (tipsScaleAnimation == null) {
                initTipsAnimation();
            }
            mTips.startAnimation(tipsScaleAnimation);
        } else if (pointMode == 1) {
            mTips.setPointMode(1);
            mTips.setVisibility(View.VISIBLE);
        } else if (pointMode == 2) {
            mTips.setPointNumber(pointNumber);
            mTips.setPointMode(2);
            mTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only swaps the reference; the view hierarchy is untouched and the next initView overwrites
     * it.
     */
    public void setIcon(ImageView icon) {
        mIcon = icon;
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public void animateToChecked() {
        // Both animators are built together from textColors, so setTextColor must have been called
        // before either animation.
        if (checkedAnimator == null) {
            initColorAnimators();
        }
        checkedAnimator.start();
    }

    public void animateToUnchecked() {
        if (uncheckedAnimator == null) {
            initColorAnimators();
        }
        uncheckedAnimator.start();
    }

    private void initColorAnimators() {
        // Falls back to black when no color matches the selected state; the default color is the
        // unchecked end.
        int checkedColor = textColors.getColorForState(new int[]{android.R.attr.state_selected},
            Color.BLACK);
        int defaultColor = textColors.getDefaultColor();
        final ArgbEvaluator checkedEvaluator = new ArgbEvaluator();
        final ArgbEvaluator uncheckedEvaluator = new ArgbEvaluator();
        checkedAnimator = new ValueAnimator();
        checkedAnimator.setInterpolator(mInterpolator);
        checkedAnimator.setDuration(CHECKANIMATION_DURATION);
        // The animated fraction runs 0 to 1, giving the start color at 0 and the end color at 1
        // through the evaluator.
        checkedAnimator.setFloatValues(initialScale, targetScale);
        checkedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float check = (float) animation.getAnimatedValue();
                Integer colorAnimation = (Integer) checkedEvaluator.evaluate(check, defaultColor,
                    checkedColor);
                mTextView.setTextColor(colorAnimation);
            }
        });

        uncheckedAnimator = new ValueAnimator();
        uncheckedAnimator.setInterpolator(mInterpolator);
        uncheckedAnimator.setDuration(CHECKANIMATION_DURATION);
        uncheckedAnimator.setFloatValues(initialScale, targetScale);
        uncheckedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float uncheck = (float) animation.getAnimatedValue();
                // Same fraction, but blends from the checked color back to the default color.
                Integer colorAnimation = (Integer) uncheckedEvaluator.evaluate(uncheck,
                    checkedColor, defaultColor);
                mTextView.setTextColor(colorAnimation);
            }
        });
    }

    private void initTipsAnimation() {
        // Shrinks from full size to zero about the dot's center.
        tipsScaleAnimation = new ScaleAnimation(1, 0, 1, 0,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        tipsScaleAnimation.setDuration(TIPS_DISMISS_ANIMATION_DURATION);
        // The custom easing curve is only set above API 21; otherwise the animation's default
        // interpolator is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            tipsScaleAnimation.setInterpolator(
                    PathInterpolatorCompat.create(1f, 0.4f, 0f, 0f));
        }
        tipsScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dot is hidden only once the shrink finishes, so it does not vanish abruptly.
                mTips.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private boolean isRtl(Context context) {
        if (context == null) {
            return false;
        }
        // Direction is read from the context's configuration, not this view's resolved direction,
        // and is treated as left-to-right on API 16 and below.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN
                && context.getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Merged into the drawable state when the bound item is checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    /**
     * Layout type that selects coui_navigation_item_layout; every other value selects the default
     * layout.
     */
    private static final int NAVIGATION_LAYOUT_TYPE_NORMAL = 0;
    private static final Interpolator mInterpolator = PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f);
    private static final int TIPS_DISMISS_ANIMATION_DURATION = 400;
    private static final int CHECKANIMATION_DURATION = 180;
    /**
     * Start and end of the fraction that both color animators run through.
     */
    private final float initialScale = 0;
    private final float targetScale = 1;
    private final float lowThreshold = 0.3f;
    private final float midThreshold = 0.5f;

    /**
     * Stays -1 until setItemPosition is called.
     */
    private int mItemPosition = -1;
    private ColorStateList iconTintList;
    private ColorStateList textColors;

    private MenuItemImpl mItemData;
    private ImageView mIcon;
    private TextView mTextView;
    private COUIHintRedDot mTips;
    /**
     * Created on the first hide request and reused after that.
     */
    private ScaleAnimation tipsScaleAnimation;

    private ValueAnimator checkedAnimator;
    private ValueAnimator uncheckedAnimator;
    /**
     * Pixel size from setTextSize; 0 means unset and is not reapplied.
     */
    private int textSize;
    /**
     * Set by the constructor or setItemLayoutType before initView reads it.
     */
    private int mItemLayoutType;
}
