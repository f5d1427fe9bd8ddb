/*
 * Holds a single mutable on/off flag for public accounts, given at construction.
 */
package com.galvonex.publicaccounts;

public class PublicAccountFlag {
    public boolean enabled;

    public PublicAccountFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
