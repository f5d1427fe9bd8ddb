/*
 * Wraps one MMKV store, opened in multi-process mode under the ID given to the constructor, with
 * typed get and put methods. Every accessor checks the store for null and, when it is null,
 * returns the type's neutral value or the caller's default instead of touching it. Subclasses
 * choose the ID; PersonPrefs is one of them.
 */
package com.melvenix.android.data.prefs;

import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import java.util.Set;

public class BasePrefs {
    /**
     * Kept so getId() can report which store this object opened; PrefsManager compares it to
     * decide whether to rebuild.
     */
    private String prefId;
    private MMKV store;

    protected BasePrefs(String prefId) {
        this.prefId = prefId;
        this.store = MMKV.mmkvWithID(prefId, MMKV.MULTI_PROCESS_MODE);
    }

    public void putInt(String key, int value) {
        if (store != null) {
            store.encode(key, value);
        }
    }

    public int getInt(String key) {
        if (store != null) {
            // Returns 0 for a missing key, the same as a stored 0.
            return store.decodeInt(key);
        }
        return 0;
    }

    public int getInt(String key, int defValue) {
        if (store != null) {
            return store.decodeInt(key, defValue);
        }
        return defValue;
    }

    public void putLong(String key, long value) {
        if (store != null) {
            store.encode(key, value);
        }
    }

    public long getLong(String key) {
        if (store != null) {
            return store.decodeLong(key);
        }
        return 0L;
    }

    public void putString(String key, String value) {
        if (store != null) {
            store.encode(key, value);
        }
    }

    public String getString(String key) {
        if (store != null) {
            // Returns null for a missing key, unlike AppPrefs.getStringValue, which gives "".
            return store.decodeString(key);
        }
        return null;
    }

    public void putBoolean(String key, boolean value) {
        if (store != null) {
            store.encode(key, value);
        }
    }

    public boolean getBoolean(String key) {
        if (store != null) {
            return store.decodeBool(key);
        }
        return false;
    }

    public void putParcelable(String key, Parcelable value) {
        if (store != null) {
            // A null value removes the key, so a later getParcelable() no longer returns the
            // previous value.
            if (value == null) {
                store.remove(key);
            } else {
                store.encode(key, value);
            }
        }
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> tClass) {
        if (store != null) {
            return store.decodeParcelable(key, tClass);
        }
        return null;
    }

    public void putStringSet(String key, Set<String> value) {
        if (store != null) {
            // A null set removes the key rather than storing an empty set.
            if (value == null) {
                store.remove(key);
            } else {
                store.encode(key, value);
            }
        }
    }

    //Set不存在时返回null
    public Set<String> getStringSet2(String key) {
        if (store != null) {
            return store.decodeStringSet(key);
        }
        return null;
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        if (store != null) {
            return store.decodeStringSet(key, defValue);
        }
        return defValue;
    }

    /**
     * The store itself, for callers that work on it as SharedPreferences.
     */
    public android.content.SharedPreferences getSharedPreferences() {
        // MMKV implements SharedPreferences, so this returns the same store object typed as that
        // interface.
        return store;
    }

    public String getId() {
        return prefId;
    }

    public String getMmkvId() {
        // Returns the same value as getId().
        return prefId;
    }

    public boolean containsKey(String key) {
        if (store != null) {
            return store.containsKey(key);
        }
        return false;
    }

    public MMKV getStore() {
        return store;
    }
}
