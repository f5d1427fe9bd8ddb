/*
 * Holds fixed per-index app ids, undertake app ids and action codes filled at construction, a
 * settable Context, and a list of listeners, plus two helpers that format query strings. Listeners
 * are held through WeakReference so the model does not keep them alive, and both add and remove
 * prune entries whose referent has been collected while they scan.
 */
package com.melvenix.android.ui.model;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LightAppModel {
    public interface LightAppListener {
    }

    private Map<Integer, String> appIds = new HashMap<Integer, String>();
    private Map<Integer, String> undertakeAppIds = new HashMap<Integer, String>();
    private Map<Integer, String> actionCodes = new HashMap<Integer, String>();

    private Context mContext;
    private ArrayList<WeakReference<LightAppListener>> listeners = new ArrayList<WeakReference<LightAppListener>>();

    public LightAppModel() {
        init();
    }

    public LightAppModel(Context context) {
        mContext = context;
        init();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void addListener(LightAppListener listener) {
        if (listener == null) return;

        // Scanning backwards lets entries be removed by index without skipping the next one;
        // finding the listener already present stops the add, so each listener appears at most
        // once.
        for (int i = listeners.size() - 1; i >= 0; --i) {
            LightAppListener temp = listeners.get(i).get();
            if (temp == null) {
                listeners.remove(i);
            } else if (temp == listener) {
                return;
            }
        }

        listeners.add(new WeakReference<LightAppListener>(listener));
    }

    public void removeListener(LightAppListener listener) {
        for (int i = listeners.size() - 1; i >= 0; --i) {
            LightAppListener temp = listeners.get(i).get();
            if (temp == null) {
                listeners.remove(i);
            } else if (temp == listener) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Indices 0 and 1 map to the same value in each table.
     */
    private void init() {
        appIds.put(0, "101091429");
        appIds.put(1, "101091429");
        undertakeAppIds.put(0, "101091419");
        undertakeAppIds.put(1, "101091419");
        actionCodes.put(0, "10104");
        actionCodes.put(1, "10104");
    }

    public String buildGroupUrl(String openId, int gCount, int gType, Object... params) {
        // The first extra argument becomes the groupId, so params needs at least one element; e.g.
        // params[0] "g1", gType 2, gCount 5 gives "groupId=g1&gType=2&gCount=5".
        return String.format("groupId=%s&gType=%d&gCount=%d", params[0], gType, gCount);
    }

    public String buildOpenIdUrl(String openId, Object... params) {
        // params[0] is cast to String, so a non-String first argument throws ClassCastException.
        return String.format("openId=%s&gType=1", (String) params[0]);
    }

}
