/*
 * Describes one generic row: its CommonItemType from XTUserInfoCommonViewProvider, a title and
 * subtitle, an optional personId and LoginContact, left and right icons or an icon resource id,
 * and display flags. Values are set and read through plain accessors with no checks.
 */
package com.galvonex.contact.xtuserinfo.model;

import android.graphics.drawable.Drawable;

import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;

public class XTUserInfoCommonItem {
    /**
     * Starts as CommonItemType.Default, so getItemType returns a value even when setItemType is
     * never called.
     */
    private XTUserInfoCommonViewProvider.CommonItemType itemType = XTUserInfoCommonViewProvider.CommonItemType.Default;

    private String personId;
    private String title;
    private String subtitle;
    /**
     * Starts at -1, which is not a real line count, until setMaxLines is called.
     */
    private int maxLines = -1;
    private LoginContact contact;
    /**
     * Stored independently of iconResId; this class does not make the two fields exclude each
     * other.
     */
    private Drawable leftIcon;
    /**
     * Starts at -1 until setIconResId is called.
     */
    private int iconResId = -1;
    private Drawable rightIcon;
    private boolean clickable = false;
    private boolean showDivider = false;
    private boolean arrowVisible = false;
    private boolean switchOn = false;
    /**
     * The only flag that starts true; every other boolean here starts false.
     */
    private boolean visible = true;
    /**
     * Like switchOn, it has a setter but no getter in this class.
     */
    private boolean selectable = false;
    private boolean dotVisible = false;
    private boolean multiLine = false;

    public XTUserInfoCommonViewProvider.CommonItemType getItemType() {
        return itemType;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String pId) {
        personId = pId;
    }

    public void setItemType(XTUserInfoCommonViewProvider.CommonItemType itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public LoginContact getContact() {
        return contact;
    }

    public void setContact(LoginContact contact) {
        this.contact = contact;
    }

    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(Drawable leftIcon) {
        this.leftIcon = leftIcon;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int resId) {
        this.iconResId = resId;
    }

    public Drawable getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(Drawable rightIcon) {
        this.rightIcon = rightIcon;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public boolean isArrowVisible() {
        return arrowVisible;
    }

    public void setArrowVisible(boolean arrowVisible) {
        this.arrowVisible = arrowVisible;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isDotVisible() {
        return dotVisible;
    }

    public void setDotVisible(boolean dotVisible) {
        this.dotVisible = dotVisible;
    }

    public boolean isMultiLine() {
        return multiLine;
    }

    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }
}
