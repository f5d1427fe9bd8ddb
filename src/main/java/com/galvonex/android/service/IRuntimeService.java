package com.galvonex.android.service;

import org.json.JSONObject;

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

    /** The team parameter under key, as clazz (String, Boolean, Long or Integer), or null. */
    Object teamParams(String key, Class clazz);

    /** The team parameter under key, in the type of defaultValue, or defaultValue. */
    <T> T teamParams(String key, T defaultValue);

    String userName();

    String userHeadUrl();

    String oid();

    boolean isMixedCloud();

    String jobNo();

    String contactJson();

    JSONObject userInfos();
}
