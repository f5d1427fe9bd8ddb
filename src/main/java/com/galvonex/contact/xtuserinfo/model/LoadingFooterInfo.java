package com.galvonex.contact.xtuserinfo.model;

/**
 * Marker item for the loading footer row at the end of the detail card's list.
 */
public class LoadingFooterInfo {
}
