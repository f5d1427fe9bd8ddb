package com.galvonex.ecosystem.ui.common;

import com.galvonex.ecosystem.ui.main.EcoTagData;

/**
 * A row of the link-space lists (space, league, partner, role group, organisation, user, title):
 * its id and name as the server sends them, whether it is checked, whether its section title
 * shows, and itemSort, by which rows are ordered (smaller first).
 */
public abstract class AbsSpaceItemView implements Comparable<AbsSpaceItemView> {
    private String id;
    private String name;
    private boolean checked;
    private boolean showTitle;
    public int itemSort;

    protected AbsSpaceItemView() {
    }

    protected AbsSpaceItemView(String id) {
        this.id = id;
    }

    /**
     * Ties the row to the space or league it was opened from.
     */
    public abstract void setAncestralId(String ancestralId);

    /**
     * The tag that stands for this row in a selection, null when the row has none.
     */
    public abstract EcoTagData getEcoTagData();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public int compareTo(AbsSpaceItemView other) {
        return Integer.compare(itemSort, other.itemSort);
    }
}
