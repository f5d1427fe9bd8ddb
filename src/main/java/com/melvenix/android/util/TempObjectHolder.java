/*
 * Lazily created singleton that carries one Object between callers. setObject replaces any earlier
 * value, and getObject returns null until set or after clear.
 */
package com.melvenix.android.util;

public class TempObjectHolder {

    private static TempObjectHolder instance;
    private Object object;

    public static TempObjectHolder getInstance() {
        if (instance == null) {
            instance = new TempObjectHolder();
        }

        return instance;
    }

    private TempObjectHolder() {

    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void clear(){
        object = null;
    }


}
