/*
 * Maps an integer code to one PersonProvider, built once in the constructor and handed out by
 * getSource. Only codes 4, 5 and 8 read the string param. For code 4 it is JSON text; for 5 and 8
 * it is a flag.
 */
package com.galvonex.contact.personselected.source;

import android.text.TextUtils;

import com.galvonex.contact.personselected.contract.PersonProvider;

public class PersonSourceFactory {
    /**
     * Assigned only in the constructor; the default branch ensures it is never left null.
     */
    PersonProvider source = null;

    public PersonSourceFactory(int type) {
        this(type, null);
    }

    public PersonSourceFactory(int type, String param) {
        switch (type) {
            case 1:
                source = new SingletonPersonSource();
                break;
            case 2:
                source = new CachedContactSource();
                break;
            case 3:
                source = new ContactSelectSource();
                break;
            case 5:
                // Only the exact string "true" sets the flag; null, "TRUE" and any other text give
                // false.
                boolean flag = TextUtils.equals(param, "true");
                source = new ContactSelectCacheSource(flag);
                break;
            case 6:
                source = new RecentGroupSource();
                break;
            case 7:
                source = new LocalPersonSource();
                break;
            case 8:
                boolean containExternal = TextUtils.equals(param, "true");
                source = new RecentContactSource(containExternal);
                break;
            case 4:
                // Here param is the JSON id array that JsonIdListSource parses.
                source = new JsonIdListSource(param);
                break;
            case 9:
                source = new AdminPersonSource();
                break;
            // Any code not listed, such as 0 or 10, gets the same provider as code 3.
            default:
                source = new ContactSelectSource();
                break;
        }
    }

    public PersonProvider getSource() {
        return source;
    }

}
