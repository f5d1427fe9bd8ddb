package com.galvonex.ecosystem.ui.main;

/**
 * One level of the path shown above the ecosystem lists: its title and the tag of the fragment
 * that shows it.
 */
public class EcoNavigationItem {
    private final String title;
    private final String uuid;

    public EcoNavigationItem(String title, String uuid) {
        this.title = title;
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }
}
