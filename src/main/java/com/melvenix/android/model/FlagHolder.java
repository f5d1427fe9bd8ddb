/*
 * Holds one boolean that stays false, as nothing here sets it.
 */
package com.melvenix.android.model;

public class FlagHolder {
    private boolean enabled;

    public FlagHolder() {
    }
    public boolean getEnabled(){
        return enabled;
    }
}
