/*
 * Data for one selectable filter option shown by FileFilterAutorAdapter.
 */
package com.galvonex.search.file.filter;

public class FileFilterItem {
    public String title = "";
    public String sender = "";
    public boolean isSelected;
    public String id = "";

}
