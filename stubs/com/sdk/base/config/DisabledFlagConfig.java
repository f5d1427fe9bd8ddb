// Stand-in for the download SDK's flag hook (com.sdk.base, not served by any registry): the app
// tells the SDK through it whether downloading is switched off.
package com.sdk.base.config;

public interface DisabledFlagConfig {
    boolean isDisabled();
}
