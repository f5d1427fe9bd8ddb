/*
 * Declares an empty class with no members, commented only as a placeholder.
 */
package com.galvonex.search.home.event;

public class SearchHomePlaceholder {
    //占位符
}
