/*
 * Hook that converts a response object, with a flag for whether response status should be handled
 * during conversion.
 */
package com.galvonex.networksdk.network;

public interface ResultTransformer {
    Object transform(boolean handleResponseStatus, Object response);
}
