/*
 * Holds the active flag that guide components override in setActive and check with isActive in
 * their scroll handlers.
 */
package com.galvonex.guide;

/**
 * 引导页页面基类（记录页面是否处于激活状态）
 */

public abstract class GuidePageBase {

    private boolean active;

    /**
     * 设置页面是否处于激活状态
     * @param active 是否激活
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
