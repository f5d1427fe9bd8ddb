/*
 * Stand-in for the Megvii licence manager (com.megvii.licensemanager), which is not served: what a
 * product's licence holder gives the Manager.
 */
package com.megvii.licensemanager;

public interface ILicenseManager {
    /**
     * The time until which this product is licensed, 0 when it holds no licence.
     */
    long aXL();

    /**
     * Takes the licence text that the licence server answered; false when it is not accepted.
     */
    boolean setLicense(String license);
}
