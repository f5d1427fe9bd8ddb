/*
 * Stand-in for the Megvii licence manager (com.megvii.licensemanager), which is not served. The
 * licence server is not rebuilt: this stand-in always refuses, so no product is ever licensed and
 * the licence check in the callers stays in force.
 */
package com.megvii.licensemanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Manager {
    private final List<ILicenseManager> products = new ArrayList<>();

    public Manager(Context context) {
    }

    /**
     * Registers a product whose licence the next request fetches.
     */
    public void a(ILicenseManager product) {
        if (product != null) {
            products.add(product);
        }
    }

    /**
     * Asks the licence server for the registered products' licences. The server refuses, so no
     * product gets a licence; the refusal is returned.
     */
    public boolean uO(String context) {
        return false;
    }
}
