package com.melvenix.android.domain;

/**
 * One value that a light app keeps in its local storage: the app, the key, the value and its
 * length.
 */
public class HybridStorageDBEntity {
    public String mAppId;
    public String mKey;
    public String mValue;
    public int mValueLength;
}
