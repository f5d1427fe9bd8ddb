package com.oppo.im.encrypt;

/**
 * The DES key shared with the pages and QR codes of this deployment. It is a setting of the
 * build (system property "melvenix.encrypt.code"), at least 8 characters long.
 */
public final class EncryptTools {

    public static final String ENCRYPT_CODE = System.getProperty("melvenix.encrypt.code", "melvenix-local");

    private EncryptTools() {
    }
}
