/*
 * Pairs a display label with a selection flag, both changed through setters; a new item starts
 * unselected with a null label.
 */
package com.galvonex.contact.domain;

public class SelectableItem {

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    private boolean isSelected;

}
