/*
 * Null-safe emptiness check for any collection: a null reference and a collection of size zero
 * both count as empty.
 */
package com.galvonex.common.util;

import java.util.Collection;

public final class CollectionUtils2 {

    private CollectionUtils2() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
