/*
 * Switches a dialog's button bar between a horizontal row and a vertical stack. The switch happens
 * during measurement, and the row itself is a LinearLayout holding three standard dialog buttons
 * and two dividers. Each onMeasure pass first measures normally. It then looks up the buttons,
 * dividers and the parent's panels, and picks vertical when forced or when any visible button's
 * text is wider than its equal share of the measured width. When the orientation changes, layout
 * params are restyled and the children are reordered. In the vertical case, paddings, backgrounds,
 * dividers and bottom padding then follow the current visibility of buttons and panels, and a
 * second measure applies it all. The public setters only store values, which take effect on the
 * next measure pass.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import coui.appcompat.res.AppResourceIds;

/**
 * Layout that arranges its three buttons horizontally, or vertically
 * when forced or when a button text does not fit its share of the width.
 */
public class COUIButtonBarLayout extends LinearLayout {

    /**
     * Found lazily by initView among this layout's own children; each gets a thickness of
     * dividerHeight, used as a height when stacked and as a width in a row.
     */
    private View firstDivider;
    private View secondDivider;
    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;
    /**
     * The parent and three panels looked up inside it; they are only read for visibility, to tell
     * whether anything sits above the buttons.
     */
    private View parentView;
    private View topPanel;
    private View contentPanel;
    private View customPanel;
    /**
     * Pixel sizes read once in init; the horizontal padding also shrinks the allowed text width in
     * isButtonWidthExceeded.
     */
    private int buttonHorizontalPadding;
    private int buttonVerticalPadding;
    private int dividerHorizontalMargin;
    private int horButDividerVerMargin;
    /**
     * Base top and bottom padding of stacked buttons, taken from resources but replaced by
     * setVerButVerPadding.
     */
    private int itemPaddingTop;
    /**
     * Extra padding added to one edge of certain stacked buttons; every place that adds it also
     * raises that button's minimum height by the same amount.
     */
    private int buttonPaddingOffset;

    /**
     * Used as the divider thickness in both orientations and as the per-divider width subtracted
     * when testing whether button text fits.
     */
    private int dividerHeight;
    private int deleteButtonHeight;
    private int buttonMinHeight;
    private Context mContext;
    /**
     * When true, onMeasure always stacks the buttons, and applyButtonPaddings,
     * applyCornerBackground and updateDividerVisibilityHorizontal take their forced branches.
     */
    private boolean forceVertical;

    /**
     * Bottom padding applied while stacked; stays 0 until setVerPaddingBottom is called.
     */
    private int verPaddingBottom;

    /**
     * Top margin of the first divider when stacked; read only when applyVerticalLayout runs, so
     * changing it later has no effect until the next switch to vertical.
     */
    private int verButDividerVerMargin;

    /**
     * Symmetric extra padding for the negative button in the forced layout when other content is
     * visible; stays 0 unless set.
     */
    private int negButtonVerPaddingOffset;

    public COUIButtonBarLayout(Context context) {
        this(context, (AttributeSet)null);
    }

    public COUIButtonBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The dimensions are read after super so the context's resources are ready before the first
     * measure.
     */
    public COUIButtonBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    /**
     * Every size is converted to whole pixels by getDimensionPixelSize; the setters below may
     * later overwrite itemPaddingTop and buttonPaddingOffset.
     */
    private void init(Context context) {
        mContext = context;
        buttonHorizontalPadding = mContext.getResources().
                getDimensionPixelSize(AppResourceIds.dimen.coui_alert_dialog_button_horizontal_padding);
        buttonVerticalPadding = mContext.getResources().
                getDimensionPixelSize(AppResourceIds.dimen.coui_alert_dialog_button_vertical_padding);
        dividerHeight = mContext.getResources().
                getDimensionPixelSize(AppResourceIds.dimen.coui_delete_alert_dialog_divider_height);
        deleteButtonHeight = mContext.getResources().
                getDimensionPixelSize(AppResourceIds.dimen.coui_delete_alert_dialog_button_height);
        buttonPaddingOffset = mContext.getResources().
                getDimensionPixelSize(AppResourceIds.dimen.alert_dialog_item_padding_offset);
        itemPaddingTop = (mContext.getResources().
                getDimensionPixelSize(AppResourceIds.dimen.alert_dialog_list_item_padding_top));
        dividerHorizontalMargin = mContext.getResources().
                getDimensionPixelSize(AppResourceIds.dimen.coui_alert_dialog_vertical_button_divider_horizontal_margin);
        verButDividerVerMargin = mContext.getResources().
                getDimensionPixelSize(AppResourceIds.dimen.coui_alert_dialog_vertical_button_divider_vertical_margin);
        horButDividerVerMargin = mContext.getResources().
                getDimensionPixelSize(AppResourceIds.dimen.coui_alert_dialog_horizontal_button_divider_vertical_margin);
        buttonMinHeight = mContext.getResources().
                getDimensionPixelSize(AppResourceIds.dimen.coui_alert_dialog_button_height);
    }

    /**
     * Sets whether force dialog button layout to vertical.
     */
    public void setForceVertical(boolean forceVertical) {
        // Only stores the flag; nothing here requests a new layout, so it takes effect on the next
        // measure pass.
        this.forceVertical = forceVertical;
    }

    /**
     * If vertical layout is forced or a button text is wider than the allowed button width,
     * set vertical orientation and apply the vertical paddings, backgrounds and dividers;
     * otherwise set horizontal orientation. Measures again afterwards.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // This first pass gives getMeasuredWidth a value for the text-fit test below.
        super.onMeasure(widthSpec, heightSpec);
        // Children and parent panels must be resolved before any of the styling helpers
        // dereference them.
        initView();
        if (forceVertical || isButtonWidthExceeded(getMeasuredWidth())) {
            // Params and child order are rewritten only when the orientation actually changes;
            // paddings, backgrounds and dividers below are recomputed on every pass, because
            // visibility may change between passes.
            if (!isVertical()) {
                applyVerticalLayout();
            }
            applyButtonPaddings();
            applyCornerBackground();
            updateDividerVisibilityHorizontal();
            setHorizontalBottomPadding();
            // The styling above changed params and paddings after the first measure, so measuring
            // again is needed for the new sizes to count.
            super.onMeasure(widthSpec, heightSpec);
        } else {
            if (isVertical()) {
                // Horizontal styling runs only when coming back from vertical; a bar that never
                // stacked keeps the params it was inflated with.
                applyHorizontalLayout();
            }
            updateDividerVisibilityVertical();
            // The second measure here picks up the divider visibility and zero bottom padding just
            // set.
            resetBottomPadding();
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    /**
     * Looks up the buttons, the dividers and the parent's panels if any of them is missing.
     */
    private void initView() {
        // All lookups are redone when any reference is still null, so a missing view leads to
        // repeated lookups on later passes.
        if (positiveButton == null || negativeButton == null || neutralButton == null
                || firstDivider == null || secondDivider == null || parentView == null
                || topPanel == null || contentPanel == null || customPanel == null) {
            positiveButton = (Button) findViewById(android.R.id.button1);
            negativeButton = (Button) findViewById(android.R.id.button2);
            neutralButton = (Button) findViewById(android.R.id.button3);
            firstDivider = findViewById(AppResourceIds.id.coui_dialog_button_divider_1);
            secondDivider = findViewById(AppResourceIds.id.coui_dialog_button_divider_2);
            // Assumes the parent is a View, since the panels are searched from it.
            parentView = (View) getParent();
            topPanel = parentView.findViewById(AppResourceIds.id.topPanel);
            contentPanel = parentView.findViewById(AppResourceIds.id.contentPanel);
            customPanel = parentView.findViewById(AppResourceIds.id.customPanel);
        }
    }

    /**
     * Get allowed button width and compare it to the text width of each visible button.
     *
     * @return whether a button text width is larger than the allowed button width.
     */
    private boolean isButtonWidthExceeded(int dialogActualWidth) {
        boolean isExceeded = false;
        int buttonCount = getButtonCount();
        if (buttonCount == 0) {
            // With no visible button nothing can overflow, so the bar stays horizontal.
            return isExceeded;
        }

        int dividerWidth = dividerHeight;
        // One divider sits between each pair of visible buttons, so n buttons take n - 1 divider
        // widths.
        int buttonsWidth = dialogActualWidth - (buttonCount - 1) * dividerWidth;
        int actualButtonWidth = buttonsWidth / buttonCount;

        // Example: width 1000, three visible buttons, divider 2 and padding 24 give (1000 - 4) / 3
        // = 332 per button, so text may be 332 - 48 = 284 wide; a text measuring 300 makes the bar
        // vertical.
        int allowButtonWidth = actualButtonWidth
                - (buttonHorizontalPadding * 2);

        // Hidden or absent buttons measure as 0, so they can never trigger the switch.
        int positiveText = measureButtonText(positiveButton);
        int negativeText = measureButtonText(negativeButton);
        int neutralText = measureButtonText(neutralButton);

        if (positiveText > allowButtonWidth
                || negativeText > allowButtonWidth
                || neutralText > allowButtonWidth) {
            isExceeded = true;
        }

        return isExceeded;
    }

    /**
     * @param button the target button
     * @return the measured button text width
     */
    private int measureButtonText(Button button) {
        int buttonTextWidth = 0;
        if (button != null && button.getVisibility() == View.VISIBLE) {
            // From API 28 on, all-caps buttons are measured on their upper-cased text, because
            // that is what gets drawn; otherwise the raw text is measured with the button's paint.
            buttonTextWidth = (int) ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && button
                    .isAllCaps() ? button.getPaint()
                    .measureText(button.getText().toString().toUpperCase()) : button.getPaint()
                    .measureText(button.getText().toString()));
        }
        return buttonTextWidth;
    }

    /**
     * Apply new padding to buttons when vertical orientation
     */
    private void applyVerticalLayout() {
        // The horizontal minimum height is cleared so stacked buttons set their own heights.
        setOrientation(LinearLayout.VERTICAL);
        setMinimumHeight(0);
        // bringChildToFront moves a child to the end of the list, so this call order sets the
        // stack. Starting from the horizontal order (negative, first divider, neutral, second
        // divider, positive), it ends as first divider, positive, neutral, second divider,
        // negative.
        styleNeutralButtonVertical();
        styleSecondDividerVertical();
        styleNegativeButtonVertical();
        styleFirstDividerVertical();
        stylePositiveButtonVertical();
    }

    private void stylePositiveButtonVertical() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
        layoutParams.weight = 0;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        positiveButton.setLayoutParams(layoutParams);

        // Extra offset on top, matching the minimum height set next.
        positiveButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset, buttonVerticalPadding, itemPaddingTop);
        positiveButton.setMinHeight(deleteButtonHeight + buttonPaddingOffset);
    }

    private void styleNegativeButtonVertical() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
        layoutParams.weight = 0;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        negativeButton.setLayoutParams(layoutParams);

        // Extra offset on the bottom this time, with the minimum height raised by the same amount.
        negativeButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop, buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset);
        negativeButton.setMinHeight(deleteButtonHeight + buttonPaddingOffset);
        bringChildToFront(negativeButton);
    }

    private void styleNeutralButtonVertical() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) neutralButton.getLayoutParams();
        layoutParams.weight = 0;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        neutralButton.setLayoutParams(layoutParams);

        neutralButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop, buttonVerticalPadding, itemPaddingTop);
        // The neutral button gets no offset, so its minimum height is the bare delete-button
        // height.
        neutralButton.setMinHeight(deleteButtonHeight);
        bringChildToFront(neutralButton);
    }

    private void styleFirstDividerVertical() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) firstDivider.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = dividerHeight;
        // When stacked, the divider is full width but inset on both sides.
        layoutParams.setMarginStart(dividerHorizontalMargin);
        layoutParams.setMarginEnd(dividerHorizontalMargin);
        layoutParams.topMargin = verButDividerVerMargin;
        layoutParams.bottomMargin = 0;
        firstDivider.setLayoutParams(layoutParams);
    }

    private void styleSecondDividerVertical() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) secondDivider
                .getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = dividerHeight;
        layoutParams.setMarginStart(dividerHorizontalMargin);
        layoutParams.setMarginEnd(dividerHorizontalMargin);
        // Margins from horizontal mode are cleared, because only the first divider keeps a top
        // margin when stacked.
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        secondDivider.setLayoutParams(layoutParams);
        bringChildToFront(secondDivider);
    }

    /**
     * Apply new padding to buttons when horizontal orientation.
     */
    private void applyHorizontalLayout() {
        setOrientation(HORIZONTAL);
        // Restores the minimum bar height that applyVerticalLayout cleared.
        setMinimumHeight(buttonMinHeight);

        // Together, the calls leave the order negative, first divider, neutral, second divider,
        // positive. The negative button is never moved, so it ends up at the start.
        styleFirstDividerHorizontal();

        styleNeutralButtonHorizontal();

        styleSecondDividerHorizontal();

        stylePositiveButtonHorizontal();

        styleNegativeButtonHorizontal();
    }

    private void stylePositiveButtonHorizontal() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
        layoutParams.weight = 1;
        // A width of 0 with weight 1 lets the visible buttons split the width equally, as
        // isButtonWidthExceeded assumes.
        layoutParams.width = 0;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        positiveButton.setLayoutParams(layoutParams);

        positiveButton.setPaddingRelative(buttonHorizontalPadding, 0, buttonHorizontalPadding, 0);
        // Clears the minimum height that vertical styling raised, so the bar's own minimum height
        // governs.
        positiveButton.setMinHeight(0);
        bringChildToFront(positiveButton);
    }

    private void styleNegativeButtonHorizontal() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
        layoutParams.weight = 1;
        layoutParams.width = 0;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        negativeButton.setLayoutParams(layoutParams);

        negativeButton.setPaddingRelative(buttonHorizontalPadding, 0, buttonHorizontalPadding, 0);
        // The negative button is not moved, so it stays before the views that were brought to the
        // front.
        negativeButton.setMinHeight(0);
    }

    private void styleNeutralButtonHorizontal() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) neutralButton.getLayoutParams();
        layoutParams.weight = 1;
        layoutParams.width = 0;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        neutralButton.setLayoutParams(layoutParams);

        neutralButton.setPaddingRelative(buttonHorizontalPadding, 0, buttonHorizontalPadding, 0);
        neutralButton.setMinHeight(0);
        bringChildToFront(neutralButton);
    }

    private void styleFirstDividerHorizontal() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) firstDivider
                .getLayoutParams();
        // In a row, the divider thickness becomes its width, and it spans the height minus equal
        // top and bottom margins.
        layoutParams.width = dividerHeight;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.setMarginStart(0);
        layoutParams.setMarginEnd(0);
        layoutParams.topMargin = horButDividerVerMargin;
        layoutParams.bottomMargin = horButDividerVerMargin;
        firstDivider.setLayoutParams(layoutParams);
        bringChildToFront(firstDivider);
    }

    private void styleSecondDividerHorizontal() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) secondDivider
                .getLayoutParams();
        layoutParams.width = dividerHeight;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.setMarginStart(0);
        layoutParams.setMarginEnd(0);
        layoutParams.topMargin = horButDividerVerMargin;
        layoutParams.bottomMargin = horButDividerVerMargin;
        secondDivider.setLayoutParams(layoutParams);
        bringChildToFront(secondDivider);
    }

    /**
     * Apply vertical paddings and min heights to the visible buttons,
     * depending on which buttons and panels are visible.
     */
    private void applyButtonPaddings() {
        // In every branch the minimum height equals deleteButtonHeight plus whatever offsets were
        // added to the top and bottom padding. Example: with offset 8 added top and bottom, the
        // minimum height is deleteButtonHeight + 16.
        if (forceVertical) {
            if (isVisible(negativeButton)) {
                // Only when the negative button is the sole visible item, with no panels, does it
                // get the top offset. Otherwise it gets the symmetric negButtonVerPaddingOffset,
                // which is 0 unless set.
                if (!isVisible(positiveButton) && !isVisible(neutralButton)
                        && !isVisible(topPanel) && !isVisible(contentPanel) && !isVisible(customPanel)) {
                    negativeButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset, buttonVerticalPadding, itemPaddingTop);
                    negativeButton.setMinHeight(deleteButtonHeight + buttonPaddingOffset);
                } else {
                    negativeButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop + negButtonVerPaddingOffset, buttonVerticalPadding, itemPaddingTop + negButtonVerPaddingOffset);
                    negativeButton.setMinHeight(deleteButtonHeight + negButtonVerPaddingOffset * 2);
                }
            }

            if (isVisible(neutralButton)) {
                // The neutral button gets the top offset only when neither the positive button nor
                // any panel is visible; it gets the bottom offset only when the negative button is
                // visible.
                if (isVisible(negativeButton)) {
                    if (!isVisible(positiveButton) && !isVisible(topPanel) && !isVisible(contentPanel) && !isVisible(customPanel)) {
                        neutralButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset, buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset);
                        neutralButton.setMinHeight(deleteButtonHeight + buttonPaddingOffset * 2);
                    } else {
                        neutralButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop, buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset);
                        neutralButton.setMinHeight(deleteButtonHeight + buttonPaddingOffset);
                    }
                } else {
                    if (!isVisible(positiveButton) && !isVisible(topPanel) && !isVisible(contentPanel) && !isVisible(customPanel)) {
                        neutralButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset, buttonVerticalPadding, itemPaddingTop);
                        neutralButton.setMinHeight(deleteButtonHeight + buttonPaddingOffset);
                    } else {
                        neutralButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop, buttonVerticalPadding, itemPaddingTop);
                        neutralButton.setMinHeight(deleteButtonHeight);
                    }
                }
            }

            if (isVisible(positiveButton)) {
                // With no panels visible, the positive button always gets the top offset. With
                // panels visible, it never does, and only its bottom offset varies with which
                // other buttons are shown.
                if (!isVisible(topPanel) && !isVisible(contentPanel) && !isVisible(customPanel)) {
                    if (isVisible(negativeButton)) {
                        if (isVisible(neutralButton)) {
                            positiveButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset, buttonVerticalPadding, itemPaddingTop);
                            positiveButton.setMinHeight(deleteButtonHeight + buttonPaddingOffset);
                        } else {
                            positiveButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset, buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset);
                            positiveButton.setMinHeight(deleteButtonHeight + buttonPaddingOffset * 2);
                        }

                    } else {
                        if (isVisible(neutralButton)) {
                            positiveButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset, buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset);
                            positiveButton.setMinHeight(deleteButtonHeight + buttonPaddingOffset * 2);
                        } else {
                            positiveButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset, buttonVerticalPadding, itemPaddingTop);
                            positiveButton.setMinHeight(deleteButtonHeight + buttonPaddingOffset);
                        }

                    }
                } else {
                    if (isVisible(negativeButton)) {
                        if (isVisible(neutralButton)) {
                            positiveButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop, buttonVerticalPadding, itemPaddingTop);
                            positiveButton.setMinHeight(deleteButtonHeight);
                        } else {
                            positiveButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop, buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset);
                            positiveButton.setMinHeight(deleteButtonHeight + buttonPaddingOffset);
                        }
                    } else {
                        if (isVisible(neutralButton)) {
                            positiveButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop, buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset);
                            positiveButton.setMinHeight(deleteButtonHeight + buttonPaddingOffset);
                        } else {
                            positiveButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop, buttonVerticalPadding, itemPaddingTop);
                            positiveButton.setMinHeight(deleteButtonHeight);
                        }
                    }
                }
            }
        } else {
            // Not forced, the text simply overflowed: no top offsets are used, and the bottom
            // offset goes to the negative button if visible, else the neutral, else the positive.
            if (isVisible(positiveButton)) {
                if (isVisible(neutralButton) || isVisible(negativeButton)) {
                    positiveButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop, buttonVerticalPadding, itemPaddingTop);
                    positiveButton.setMinHeight(deleteButtonHeight);
                } else {
                    positiveButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop, buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset);
                    positiveButton.setMinHeight(deleteButtonHeight + buttonPaddingOffset);
                }
            }
            if (isVisible(neutralButton)) {
                if (isVisible(positiveButton)) {
                    if (isVisible(negativeButton)) {
                        neutralButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop, buttonVerticalPadding, itemPaddingTop);
                        neutralButton.setMinHeight(deleteButtonHeight);
                    } else {
                        neutralButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop, buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset);

                        neutralButton.setMinHeight(deleteButtonHeight + buttonPaddingOffset);
                    }

                } else {
                    if (isVisible(negativeButton)) {
                        neutralButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop, buttonVerticalPadding, itemPaddingTop);
                        neutralButton.setMinHeight(deleteButtonHeight);
                    } else {
                        neutralButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop, buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset);
                        neutralButton.setMinHeight(deleteButtonHeight + buttonPaddingOffset);
                    }
                }
            }
            // Whenever the negative button is visible here, it always takes the bottom offset.
            if (isVisible(negativeButton)) {
                negativeButton.setPaddingRelative(buttonVerticalPadding, itemPaddingTop, buttonVerticalPadding, itemPaddingTop + buttonPaddingOffset);
                negativeButton.setMinHeight(deleteButtonHeight + buttonPaddingOffset);
            }
        }
    }

    /**
     * By setting background for each button,
     * normal bottom dialog corner background can display normally
     */
    private void applyCornerBackground() {
        // A corner background is set only in the forced layout with no panels visible, on one
        // chosen button.
        if (forceVertical) {
            if (!isVisible(topPanel) && !isVisible(contentPanel) && !isVisible(customPanel)) {
                if (getButtonCount() == 1) {
                    (isVisible(positiveButton) ? positiveButton : (isVisible(neutralButton) ? neutralButton : negativeButton)).setBackgroundResource(AppResourceIds.drawable.coui_alert_bottom_dialog_corner_button_background);
                } else if (getButtonCount() == 2) {
                    (isVisible(positiveButton) ? positiveButton : neutralButton).setBackgroundResource(AppResourceIds.drawable.coui_alert_bottom_dialog_corner_button_background);
                } else if (getButtonCount() == 3) {
                    // With all three visible, the positive button gets it.
                    positiveButton.setBackgroundResource(AppResourceIds.drawable.coui_alert_bottom_dialog_corner_button_background);
                }
            }
        }
    }

    /**
     * Get the count of visible buttons,
     * and hide the dividers depending on the condition.
     */
    private void updateDividerVisibilityHorizontal() {
        // In the forced layout the first divider is always gone. The second shows only when the
        // negative button is visible together with another button or any panel.
        if (forceVertical) {
            if (getButtonCount() != 0) {
                if (isVisible(negativeButton)) {
                    if (isVisible(neutralButton) || isVisible(positiveButton)
                            || isVisible(topPanel) || isVisible(contentPanel) || isVisible(customPanel)) {
                        firstDivider.setVisibility(View.GONE);
                        secondDivider.setVisibility(View.VISIBLE);
                    } else {
                        firstDivider.setVisibility(View.GONE);
                        secondDivider.setVisibility(View.GONE);
                    }
                } else {
                    firstDivider.setVisibility(View.GONE);
                    secondDivider.setVisibility(View.GONE);
                }
            } else {
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.GONE);
            }
        } else {
            if (getButtonCount() != 0) {
                // Not forced but stacked: INVISIBLE keeps the first divider's space while hiding
                // it, and the second divider is removed.
                firstDivider.setVisibility(View.INVISIBLE);
                secondDivider.setVisibility(View.GONE);
            } else {
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Get the count of visible buttons,
     * and hide the dividers depending on the condition.
     */
    private void updateDividerVisibilityVertical() {
        // In a row, dividers separate only adjacent visible buttons; with zero or one button both
        // are gone.
        if (getButtonCount() == 2) {
            if (isVisible(positiveButton)) {
                // Positive plus one other: the second divider, placed just before the positive
                // button, separates them.
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.VISIBLE);
            } else {
                // Negative plus neutral: the first divider, placed between them, separates them.
                firstDivider.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.GONE);
            }
        } else if (getButtonCount() == 3) {
            firstDivider.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.VISIBLE);
        } else {
            firstDivider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
        }
    }

    private void setHorizontalBottomPadding()
    {
        // Applied only while stacked; keeps the other paddings and uses verPaddingBottom, which is
        // 0 unless set.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), verPaddingBottom);
    }

    private void resetBottomPadding()
    {
        // In a row, the bottom padding is always reset to 0.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
    }

    /**
     * Get the count of visible buttons.
     *
     * @return the count of visible buttons
     */
    private int getButtonCount() {
        // Counts only VISIBLE buttons; INVISIBLE and GONE both count as absent.
        int buttonCount = 0;
        if (isVisible(positiveButton)) {
            buttonCount++;
        }
        if (isVisible(negativeButton)) {
            buttonCount++;
        }
        if (isVisible(neutralButton)) {
            buttonCount++;
        }
        return buttonCount;
    }

    private boolean isVertical() {
        return getOrientation() == VERTICAL;
    }

    private boolean isVisible(View view) {
        // Expects a non-null view; INVISIBLE and GONE both count as not visible.
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Read only when applyVerticalLayout runs, so a new value shows after the next switch to
     * vertical.
     */
    public void setVerButDividerVerMargin(int verButDividerVerMargin) {
        this.verButDividerVerMargin = verButDividerVerMargin;
    }

    /**
     * Overwrites the resource value of itemPaddingTop, which is used for both the top and bottom
     * padding of stacked buttons.
     */
    public void setVerButVerPadding(int verButVerPadding) {
        this.itemPaddingTop = verButVerPadding;
    }

    /**
     * Used only in the forced layout, for the negative button when other content is visible.
     */
    public void setVerNegButVerPaddingOffset(int offset) {
        negButtonVerPaddingOffset = offset;
    }

    /**
     * Picked up by setHorizontalBottomPadding on the next measure pass that ends up stacked.
     */
    public void setVerPaddingBottom(int paddingBottom) {
        verPaddingBottom = paddingBottom;
    }

    /**
     * Replaces the resource offset used by all stacked padding and minimum-height branches,
     * including the vertical styling helpers.
     */
    public void setVerButPaddingOffset(int offset) {
        buttonPaddingOffset = offset;
    }
}
