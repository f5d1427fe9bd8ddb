/*
 * Callback that receives either a location fix or an error, tagged with the producing provider
 * type.
 */
package com.galvonex.location;

public interface LocationListener2 {

    void onLocation(LocationType locationType, LocationInfo2 location);

    void onError(LocationType locationType, int resultCode, LocationErrorType errorType, String errorMessage);
}
