package com.galvonex.location;

/**
 * Why a location request failed, as the providers sort the SDKs' error codes.
 */
public enum LocationErrorType {
    NO_PERMISSION,
    NET_UNAVAILABLE,
    UNKNOWN
}
