/*
 * Stand-in for the MSA OAID SDK (miitmdid): told the ids once the device's id service answers.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
