/*
 * Stand-in for the MSA OAID SDK (miitmdid), which no registry serves and which needs the device
 * maker's id service: the ids a supporting device would report.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
