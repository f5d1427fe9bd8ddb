/*
 * Holds a single static SearchOperations; getInstance returns null until setInstance has been
 * called.
 */
package com.galvonex.search.base;

public final class SearchManager {
    private static SearchOperations instance;

    public static void setInstance(SearchOperations ops) {
        instance = ops;
    }

    public static SearchOperations getInstance() {
        return instance;
    }
}
