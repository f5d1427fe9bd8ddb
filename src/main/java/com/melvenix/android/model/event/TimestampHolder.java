/*
 * Carries a public long timestamp that starts at zero.
 */
package com.melvenix.android.model.event;

/**
 * <p>TimestampHolder</p>
 * <p>带有时间戳的数据模型</p>
 */
public class TimestampHolder {
    public long timestamp = 0;
}
