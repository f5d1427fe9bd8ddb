/*
 * Overrides only getHost; all other connection settings come from MtpConfigBase.
 */
package com.galvonex.im.client;

public class TestMtpConfig extends MtpConfigBase {

    @Override
    public String getHost() {
        return "mtp-test.corp.example";
    }
}
