/*
 * Supplies the settings an MtpConfigProvider asks for: the client id from AppConfig, a host, a
 * plain and an SSL port, a secondary host and a PEM public key. The shown subclasses override only
 * getHost, so they all share the ports, secondary host and key.
 */
package com.galvonex.im.client;

import com.melvenix.android.config.AppConfig;
import com.galvonex.imsdk.mars.service.MtpConfigProvider;

public class MtpConfigBase implements MtpConfigProvider {

    @Override
    public String getClientId() {
        return AppConfig.CLIENT_ID;
    }

    @Override
    public String getHost() {
        return "mtp.corp.example";
    }

    @Override
    public int getPort() {
        return 20080;
    }

    @Override
    public int getSslPort() {
        return 20443;
    }

    @Override
    public String getSecondaryHost() {
        return "";
    }

    @Override
    public String getPublicKey() {
        return "-----BEGIN PUBLIC KEY-----\n" +
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDG2wgfTaiRBjI9Js4x3e9rOmKW\n" +
                "Cr8ScNnuzrkj7AnJb7JzS8NPgWnqSVFRLrXQrgofj3fARcEWXrcSC638k9EVgdWG\n" +
                "jPtloPenThEFMSN/Lh2wxH3jBF8N2T/vvGl3O19Dz1pxrwCgr8zq7u5mJaiouLYT\n" +
                "Igta84Bf3mcCErb7cQIDAQAB\n" +
                "-----END PUBLIC KEY-----";
    }
}
