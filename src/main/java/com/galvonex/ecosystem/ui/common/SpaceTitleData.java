/*
 * List entry that renders as a section header: a title plus a flag for the divider above it.
 * getEcoTagData returns null and setAncestralId does nothing, so it carries no tag data.
 */
package com.galvonex.ecosystem.ui.common;

import com.galvonex.ecosystem.ui.main.EcoTagData;

public class SpaceTitleData extends AbsSpaceItemView {
    private String title;
    /**
     * Starts true, so rows made by createOnlyTitle show a divider unless setShowDivider(false) is
     * called.
     */
    private boolean showDivider = true;

    public static SpaceTitleData createOnlyTitle(String title) {
        SpaceTitleData titleData = new SpaceTitleData();
        titleData.title = title;
        return titleData;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public String getTitle() {
        return title;
    }


    @Override
    public EcoTagData getEcoTagData() {
        return null;
    }

    @Override
    public void setAncestralId(String ancestralId) {

    }
}
