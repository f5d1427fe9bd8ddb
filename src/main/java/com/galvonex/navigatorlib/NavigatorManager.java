/*
 * Process-wide singleton entry point that keeps an application Context and lazily builds a
 * PermissionGuideManager from it. Callers call init first, then initGuideData, and only then read
 * the matched phone through getPhoneBean.
 */
package com.galvonex.navigatorlib;

import android.content.Context;

import com.galvonex.navigatorlib.permissionguide.PermissionGuideManager;
import com.galvonex.navigatorlib.permissionguide.PermissionPhoneBean;

public class NavigatorManager {
    private Context mContext = null;
    private PermissionGuideManager guideManager = null;


    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static NavigatorManager instance;

    private NavigatorManager() {
    }

    public static NavigatorManager getInstance() {
        if (instance == null) {
            synchronized (NavigatorManager.class) {
                if (instance == null) {
                    instance = new NavigatorManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * Passes whatever context init stored, so init should run first; repeated calls reuse the same
     * manager and call initData on it again.
     */
    public void initGuideData() {
        if (guideManager == null) {
            guideManager = new PermissionGuideManager();
        }
        guideManager.initData(mContext);
    }

    /**
     * 获取匹配到的机型信息，未初始化时返回 null
     */
    public PermissionPhoneBean getPhoneBean() {
        return guideManager != null ? guideManager.getPhoneBean() : null;
    }
}
