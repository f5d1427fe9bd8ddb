/*
 * Stand-in for the Megvii ID-card SDK (com.megvii.idcardquality).
 */
package com.megvii.idcardquality.bean;

public class IDCardAttr {
    public enum IDCardSide {
        IDCARD_SIDE_FRONT, IDCARD_SIDE_BACK
    }
}
