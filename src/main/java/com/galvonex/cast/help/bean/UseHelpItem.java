/*
 * Holds one usage step as a drawable resource id and a string resource id; the tip field is what
 * getTextRes returns.
 */
package com.galvonex.cast.help.bean;

/**
 * 帮助使用数据类型
 */

public class UseHelpItem {

    private int imageRes;
    private int tip;

    public UseHelpItem(int imageRes, int tip) {
        this.imageRes = imageRes;
        this.tip = tip;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getTextRes() {
        return tip;
    }
}
