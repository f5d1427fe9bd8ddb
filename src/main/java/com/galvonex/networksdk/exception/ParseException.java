/*
 * Exception for a response that cannot be parsed, with fixed code 1003; it carries an optional
 * cause.
 */
package com.galvonex.networksdk.exception;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.networksdk.ResourceIds;

public class ParseException extends NetworkException {

    public ParseException(Throwable throwable) {
        super(throwable);
    }

    public ParseException() {
        super();
    }

    @Override
    public String getErrorMessage() {
        // Unlike the base class, the code is not formatted into this message, so the resource
        // string is returned unchanged.
        return ResourceUtils.getStringById(ResourceIds.StringIds.ext_270);
    }

    @Override
    public int getErrorCode() {
        return 1003;
    }
}
