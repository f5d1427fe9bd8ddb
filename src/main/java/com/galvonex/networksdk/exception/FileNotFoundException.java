/*
 * Exception with only the default constructor, reporting code 1000 through a resource string that
 * gets the code formatted into it.
 */
package com.galvonex.networksdk.exception;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.networksdk.ResourceIds;

public class FileNotFoundException extends NetworkException {

    @Override
    public String getErrorMessage() {
        return String.format(ResourceUtils.getStringById(ResourceIds.StringIds.file_not_found), getErrorCode());
    }

    @Override
    public int getErrorCode() {
        return 1000;
    }
}
