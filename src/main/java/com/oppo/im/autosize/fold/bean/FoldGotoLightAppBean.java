/*
 * Carries where and how a light app should open on a foldable screen;
 * FoldJumpBean.createFoldJumpBean turns it into jump flags.
 */
package com.oppo.im.autosize.fold.bean;

/**
 * 打开小程序时，期望在右窗口打开新小程序的数据存储
 */
public class FoldGotoLightAppBean {
    /**
     * 在哪个位置打开小程序 right left
     */
    public String openPage = "right";
    /**
     * 打开的方式，add新增 replace 全部替换
     */
    public String action = "replace";
    /**
     * 折叠屏右侧所要打开的小程序tag标识
     */
    public String foldTag;
    /**
     * 是否新开折叠屏的一页面
     */
    public boolean newFoldPage;
    /**
     * 是否新建小程序app页面
     */
    public boolean newPage;

    //在左边打开
    public boolean getLeft() {
        // Case-sensitive match on "left"; a null openPage throws here, while isAdd treats a null
        // action as false.
        if (openPage.equals("left")) {
            return true;
        }
        return false;
    }

    public boolean isAdd() {
        if ("add".equals(action)) {
            return true;
        }
        return false;
    }

}
