package com.melvenix.android.data;

import com.google.gson.Gson;

/**
 * Common base of the person records that the server's person and contact lists hold.
 */
public class BasePerson {

    /**
     * The record as JSON, all fields included.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
