/*
 * Wraps one SharedPreferences file opened from the application context, under a default or
 * caller-given name, and reads and writes typed values by key. Each write opens a fresh Editor,
 * keeps it in mEditor and commits it synchronously before returning. String sets are stored
 * natively from API level 11 up; on older levels they are kept as a Gson JSON string under the
 * same key, and getStringSet reads them back with the matching branch. Getters without a default
 * return 0, false or null when a key is absent.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Set;

public class PrefsStore {
	// 使用默认的名称
	private static String defaultPrefsName = "melvenix_common";
	private Context mContext;
	private SharedPreferences prefs;
	/**
	 * Holds only the editor of the most recent write; every put or delete replaces it before use,
	 * so it carries nothing between calls.
	 */
	private SharedPreferences.Editor mEditor;

	public PrefsStore() {
		mContext = ResourceUtils.getAppContext();
		prefs = mContext.getSharedPreferences(defaultPrefsName, Context.MODE_PRIVATE);
	}

	public PrefsStore(String prefsName) {
		mContext = ResourceUtils.getAppContext();
		prefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * Lets a mode other than MODE_PRIVATE be chosen, but only from inside this class.
	 */
	private PrefsStore(String prefsName, int mode) {
		mContext = ResourceUtils.getAppContext();
		prefs = mContext.getSharedPreferences(prefsName, mode);
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	/**
	 * 删除 SharedPreferences 属性
	 * 
	 * @param key
	 */
	public void delete(String key) {
		mEditor = prefs.edit();
		mEditor.remove(key);
		mEditor.commit();
	}

	public boolean putString2(final String key, final String value) {
		mEditor = prefs.edit();
		mEditor.putString(key, value);
		// commit writes synchronously and reports success; only this method and putStringValue
		// pass that result back to the caller.
		final boolean result = mEditor.commit();
		return result;
	}

	public boolean putStringValue(final String key, final String value) {
		return putString2(key, value);
	}

	public String getStringValue(final String key,final String def) {
		if(null!=prefs)
		{
			return prefs.getString(key, def);
		}
		else
		{
			// Returns an empty string rather than def when no preferences object is held.
			return "";
		}

	}
	public String getStringValue(final String key) {
		// Returns null when the key is absent.
		return prefs.getString(key, null);
	}
	public void putLongValue(final String key,final long value) {
		mEditor = prefs.edit();
		mEditor.putLong(key, value);
		mEditor.commit();
	}
	public long getLongValue(final String key) {
		return prefs.getLong(key, 0);
	}
	public long getLongValue2(final String key,final long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void putIntValue(final String key,final int value) {
		mEditor = prefs.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
	}
	public int getIntValue(final String key) {
		return prefs.getInt(key, 0);
	}
	public int getIntValue(final String key,final int defValue) {
		return prefs.getInt(key, defValue);
	}

	/**
	 * 添加 boolean 类型的SharedPreferences属性
	 * 
	 * @param key
	 *            属性名
	 * @param value
	 *            属性值
	 */
	public void putBooleanValue(final String key,final boolean value) {
		mEditor = prefs.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}
	public boolean getBooleanValue(final String key) {
		return prefs.getBoolean(key, false);
	}
	public boolean getBooleanValue2(final String key,final boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putStringSet(String key, Set<String> values) {
		mEditor = prefs.edit();
		// android 3.0 以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mEditor.putStringSet(key, values);
			mEditor.commit();
		} else {
			// Below Honeycomb the set is written as JSON array text, e.g. a set of "a" and "b"
			// becomes a two-element array string; if serialization throws, the exception is
			// swallowed and nothing is committed.
			try {
				String value = new Gson().toJson(values);
				mEditor.putString(key, value);
				mEditor.commit();
			} catch (Exception e) {
			}
		}
	}

	public Set<String> getStringSet(String key, Set<String> defValues) {
		// android 3.0 以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return prefs.getStringSet(key, defValues);
		} else {
			// Reads back the JSON text written by putStringSet; a missing key or text that fails
			// to parse yields defValues.
			String json = prefs.getString(key, null);
			if (json == null) {
				return defValues;
			} else {
				try {
					Set<String> value = new Gson().fromJson(json, new TypeToken<Set<String>>() {
					}.getType());
					return value;
				} catch (Exception e) {
					return defValues;
				}
			}
		}
	}

	/**
	 * 判断 SharedPreferences 中是否存在 key 值
	 * 
	 * @param key
	 * @return
	 */
	public boolean contains(String key) {
		return prefs.contains(key);
	}

	/**
	 * 获取一个用户编辑SharedPreferences的Editor
	 * 
	 * @return
	 */
	public SharedPreferences.Editor getEditor() {
		// Returns a new editor on each call, separate from mEditor, which the caller must commit
		// or apply itself.
		return prefs.edit();
	}
}
