/*
 * Base exception for this SDK: subclasses override getErrorCode, getErrorMessage and getDataJson,
 * and callers such as NetManager read those three instead of the standard message.
 */
package com.galvonex.networksdk.exception;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.networksdk.ResourceIds;

import java.io.Serializable;

public class NetworkException extends Exception implements Serializable {

    public NetworkException() {
        super();
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(Throwable throwable) {
        super(throwable);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The resource string is a format pattern, and the code returned by getErrorCode, possibly
     * overridden, is passed in, so subclasses get their own number in the text.
     */
    public String getErrorMessage() {
        return String.format(ResourceUtils.getStringById(ResourceIds.StringIds.ext_269), getErrorCode());
    }

    public int getErrorCode() {
        return 1000;
    }

    /**
     * Only ServerException returns extra payload here; every other exception yields null.
     */
    public String getDataJson() {
        return null;
    }
}
