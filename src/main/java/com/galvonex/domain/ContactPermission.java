/*
 * Two flags for external contact: whether adding is allowed and, if not, whether a verification
 * request is needed. Both start false.
 */
package com.galvonex.domain;

/**
 * Des: 对外联系权限
 */

public class ContactPermission {
    /**
     * 是否可以添加
     */
    private boolean canAdd;
    /**
     * 不可以添加，是否需要验证请求才能联系
     */
    private boolean needVerify;

    public boolean isCanAdd() {
        return canAdd;
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }
}
