package com.galvonex.android.service;

/**
 * The signed-in runtime that requests read their account, signing and host values from
 * (service "runtime").
 */
public interface IRuntimeService {

    String networkId();

    String eid();

    String openToken();

    String consumerKey();

    String consumerSecret();

    String userAgent();

    String userId();

    boolean debugAble();

    String host();

    String headerSignature();
}
