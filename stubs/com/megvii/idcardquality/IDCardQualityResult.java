/*
 * Stand-in for the Megvii ID-card SDK (com.megvii.idcardquality): the judgement of one frame.
 */
package com.megvii.idcardquality;

import android.graphics.Bitmap;

public class IDCardQualityResult {

    public enum IDCardResultType {
        IDCARD_QUALITY_SUCCESS, IDCARD_QUALITY_FAILED_NONE, IDCARD_QUALITY_FAILED_NOTIDCARD,
        IDCARD_QUALITY_FAILED_NOTINBOUND, IDCARD_QUALITY_FAILED_NOTCLEAR, IDCARD_QUALITY_FAILED_HAVEHIGHLIGHT,
        IDCARD_QUALITY_FAILED_HAVESHADOW, IDCARD_QUALITY_FAILED_NEEDFRONT, IDCARD_QUALITY_FAILED_NEEDBACK,
        IDCARD_QUALITY_FAILED_CONVERT, IDCARD_QUALITY_FAILED_UNKNOWN
    }

    /** The result type of the frame. */
    public final IDCardResultType eRG;
    private final Bitmap card;

    public IDCardQualityResult(IDCardResultType type, Bitmap card) {
        this.eRG = type;
        this.card = card;
    }

    public boolean isValid() {
        return eRG == IDCardResultType.IDCARD_QUALITY_SUCCESS;
    }

    /** The card cut out of the frame, null unless the frame is valid. */
    public Bitmap aXM() {
        return card;
    }
}
