/*
 * Names the two environments that hybrid packages and JS caches are kept apart by.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

public enum AppEnvType {
    OFFICIAL, STG
}
