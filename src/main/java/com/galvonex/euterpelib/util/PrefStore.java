/*
 * Thin wrapper over a named SharedPreferences file that does nothing until init supplies a
 * Context. Reads and writes before that are ignored.
 */
package com.galvonex.euterpelib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
    /**
     * Name used by the no-argument constructor. Both public constructors open the file in private
     * mode.
     */
    private static String defaultName = "melvenix_common";
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor mEditor;
    private int mode;
    private String name;
    private Context mContext;

    private PrefStore(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    public PrefStore() {
        this(defaultName, Context.MODE_PRIVATE);
    }

    public PrefStore(String name) {
        this(name, Context.MODE_PRIVATE);
    }

    public void init(Context context) {
        this.mContext = context;
        prefs = context.getSharedPreferences(name, mode);
    }

    public void putBoolean2(String key, boolean value) {
        // Without init the write is dropped silently. When it does run, commit writes
        // synchronously.
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        mEditor = editor;
        editor.putBoolean(key, value);
        mEditor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Before init this returns false regardless of defaultValue.
        if (prefs == null) return false;
        return prefs.getBoolean(key, defaultValue);
    }

}
