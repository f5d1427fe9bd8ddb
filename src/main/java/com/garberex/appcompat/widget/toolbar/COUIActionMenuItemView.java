/*
 * Toolbar action item view that restyles itself each time a menu item is bound to it. The four
 * paddings are read from resources once in the constructor. initialize runs the parent binding,
 * checks whether the item has an icon, and then sets height, background and padding to the icon or
 * text variant. Because a view can be bound again, both branches set all three values rather than
 * relying on earlier state.
 */
package com.garberex.appcompat.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuItemImpl;

/**
 * Toolbar menu item whose background and padding depend on whether it shows an icon or only text.
 */
public class COUIActionMenuItemView extends ActionMenuItemView {

    private int iconPaddingHorizontal;
    private int iconPaddingVertical;
    private int textPaddingHorizontal;
    private int textPaddingVertical;

    public COUIActionMenuItemView(Context context) {
        this(context, null);
    }

    public COUIActionMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIActionMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        iconPaddingHorizontal = context.getResources().getDimensionPixelSize(coui.appcompat.res.R.dimen.coui_toolbar_menu_bg_padding_horizontal);
        iconPaddingVertical = context.getResources().getDimensionPixelSize(coui.appcompat.res.R.dimen.coui_toolbar_menu_bg_padding_vertical);
        textPaddingHorizontal = context.getResources().getDimensionPixelSize(coui.appcompat.res.R.dimen.coui_toolbar_text_menu_bg_padding_horizontal);
        textPaddingVertical = context.getResources().getDimensionPixelSize(coui.appcompat.res.R.dimen.coui_toolbar_text_menu_bg_padding_vertical);
    }

    @Override
    public void initialize(MenuItemImpl itemData, int menuType) {
        super.initialize(itemData, menuType);
        // An item counts as text only when it has no icon, whatever its title.
        boolean textOnly = (itemData.getIcon() == null);

        // Layout params must already be present when initialize runs, since their height is
        // written directly.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Icon items fill the toolbar height; text items wrap their content.
        layoutParams.height = textOnly ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);

        // Background is set before padding because setting a background can replace the view's
        // padding with the drawable's, which would undo padding set earlier.
        setBackgroundResource(textOnly ? coui.appcompat.res.R.drawable.coui_toolbar_text_menu_bg : coui.appcompat.res.R.drawable.coui_toolbar_menu_bg);

        if (!textOnly) {
            setPadding(iconPaddingHorizontal, iconPaddingVertical, iconPaddingHorizontal, iconPaddingVertical);
        } else {
            setPadding(textPaddingHorizontal, textPaddingVertical, textPaddingHorizontal, textPaddingVertical);
        }
    }
}
