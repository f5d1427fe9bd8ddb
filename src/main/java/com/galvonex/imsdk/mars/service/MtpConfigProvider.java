package com.galvonex.imsdk.mars.service;

/**
 * Where the IM long link connects: the client id, hosts, ports and the server's public key.
 */
public interface MtpConfigProvider {
    String getClientId();

    String getHost();

    int getPort();

    int getSslPort();

    String getSecondaryHost();

    String getPublicKey();
}
