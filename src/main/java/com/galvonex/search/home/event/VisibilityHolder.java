/*
 * Holds one public int visibility value, which stays zero until a caller assigns it.
 */
package com.galvonex.search.home.event;

public class VisibilityHolder {

    public int visibility;
}
