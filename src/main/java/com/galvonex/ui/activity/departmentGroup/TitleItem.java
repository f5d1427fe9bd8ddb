package com.galvonex.ui.activity.departmentGroup;

/**
 * A section title row of the department group list.
 */
public class TitleItem {

    private final String title;

    public TitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
