package com.galvonex.ui.crumb;

/**
 * One step of a navigation crumb trail (an organisation, a folder) as {@link NavCrumbView} shows it.
 */
public interface CrumbItem {

    /** The text the crumb shows. */
    String getTitle();
}
