/*
 * Receives one location outcome: either a fix, or a code, category and text.
 */
package com.galvonex.location.amap2;

import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;

interface LocationCallback {

     void onSuccess(LocationInfo2 loc);

     void onError(int code, LocationErrorType errorType, String desc);

}
