/*
 * Overrides only getHost; all other connection settings come from MtpConfigBase.
 */
package com.galvonex.im.client;

public class DevMtpConfig extends MtpConfigBase {

    @Override
    public String getHost() {
        return "mtp-dev.corp.example";
    }
}
