package com.galvonex.ui.activity.focuspush.data;

/**
 * One choosable option of a focus push setting (a weekday or a meeting duration): its label, its
 * value (index), its place in the list (rank) and whether it is chosen.
 */
public class BaseConfigInfo implements java.io.Serializable {

    private final String title;
    private final int index;
    private int rank;
    private boolean selected;

    public BaseConfigInfo(String title, int index) {
        this.title = title;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
