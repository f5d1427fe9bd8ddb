/*
 * Pairs a caller's IMCallback with either response bytes or a request Bundle. The constructor that
 * is not used leaves the other field null, and IMServiceImpl's threads skip entries missing the
 * field they need.
 */
package com.galvonex.imsdk.service;

import android.os.Bundle;

import com.galvonex.imsdk.IMCallback;

/**
 * IM 服务请求
 */

public class ServiceRequest {

    private IMCallback target;
    private byte[] bytes;
    private Bundle properties;

    public ServiceRequest(IMCallback target, byte[] bytes) {
        this.target = target;
        this.bytes = bytes;
    }

    public ServiceRequest(IMCallback target, Bundle properties) {
        this.target = target;
        this.properties = properties;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public IMCallback getTarget() {
        return target;
    }

    public Bundle getProperties() {
        return properties;
    }
}
