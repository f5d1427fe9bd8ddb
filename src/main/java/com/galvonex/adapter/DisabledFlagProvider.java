/*
 * Answers the disabled-flag query with a constant false.
 */
package com.galvonex.adapter;

import com.sdk.base.config.DisabledFlagConfig;

public class DisabledFlagProvider implements DisabledFlagConfig {

    @Override
    public boolean isDisabled() {
        return false;
    }
}
