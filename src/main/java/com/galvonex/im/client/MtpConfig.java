/*
 * Overrides only getHost; the other settings come from MtpConfigBase.
 */
package com.galvonex.im.client;

public class MtpConfig extends MtpConfigBase {

    @Override
    public String getHost() {
        return "mtp.corp.example";
    }
}
