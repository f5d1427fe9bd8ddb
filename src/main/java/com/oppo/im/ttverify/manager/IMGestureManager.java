/*
 * Lazily creates one shared instance, via double-checked locking, that stores the Context passed
 * to init; nothing in this class reads that context.
 */
package com.oppo.im.ttverify.manager;

import android.content.Context;

/**
 * 手势
 */
public class IMGestureManager {
    
    private Context mContext;
    
    private static volatile IMGestureManager inst;
    
    private IMGestureManager() {
    }
    
    public static IMGestureManager instance() {
        if (inst == null) {
            synchronized (IMGestureManager.class) {
                if (inst == null) {
                    inst = new IMGestureManager();
                }
            }
        }
        return inst;
    }
    
    /**
     * Each call replaces any earlier context.
     */
    public void init(Context context) {
        mContext = context;
    }
}
