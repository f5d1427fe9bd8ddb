package com.dornemex.xuntong.lightapp.runtime.jsparams;

import com.galvonex.request.IProguardKeeper;

/**
 * The title bar a page defines, parsed from its JSON: the left, right and second right buttons.
 */
public class DefTitleBarParams implements IProguardKeeper {

    private BtnDefParam left;
    private BtnDefParam right;
    private BtnDefParam right2;

    public BtnDefParam getLeft() {
        return left;
    }

    public BtnDefParam getRight() {
        return right;
    }

    public BtnDefParam getRight2() {
        return right2;
    }

    /**
     * One button: type 0 an icon (resId), 1 a text, -1 the profile area; visible 1 shows it; a
     * click sends callbackId back to the page.
     */
    public static class BtnDefParam implements IProguardKeeper {
        public int type;
        public int resId;
        public String text;
        public int visible;
        public String callbackId;
        public int unReadCount;
    }
}
