/*
 * Declares an empty class with no fields or methods, commented as a placeholder.
 */
package com.galvonex.search.home.event;

public class SearchHomeMarker {

    //占位符
}
