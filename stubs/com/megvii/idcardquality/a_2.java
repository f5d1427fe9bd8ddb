/*
 * Stand-in for the Megvii ID-card SDK (com.megvii.idcardquality), which is not served and runs a
 * native card engine. The engine is not rebuilt: the assessor loads its model and judges every
 * frame as showing no ID card.
 */
package com.megvii.idcardquality;

import android.content.Context;
import android.graphics.Rect;

import com.megvii.idcardquality.bean.IDCardAttr;

public class a_2 {
    private final float clear;
    private final float isIdCard;
    private boolean initialized;

    private a_2(float clear, float isIdCard) {
        this.clear = clear;
        this.isIdCard = isIdCard;
    }

    /** Loads the model; false when there is none. */
    public boolean g(Context context, byte[] model) {
        initialized = model != null && model.length > 0;
        return initialized;
    }

    /** Judges one frame (NV21) inside the given rect for the given card side. */
    public IDCardQualityResult a(byte[] data, int width, int height, IDCardAttr.IDCardSide side, Rect rect) {
        if (!initialized || data == null) {
            return new IDCardQualityResult(IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_UNKNOWN, null);
        }
        return new IDCardQualityResult(IDCardQualityResult.IDCardResultType.IDCARD_QUALITY_FAILED_NOTIDCARD, null);
    }

    public void release() {
        initialized = false;
    }

    /** Builder of the assessor. */
    public static class a_3 {
        private float clear = 0.5f;
        private float isIdCard = 0.5f;

        /** Whether the assessment also looks for highlights. */
        public a_3 ih(boolean enabled) {
            return this;
        }

        /** Whether the assessment also looks for shadows. */
        public a_3 ig(boolean enabled) {
            return this;
        }

        /** The minimum clearness, 0..1. */
        public a_3 aN(float clear) {
            this.clear = clear;
            return this;
        }

        /** The minimum likelihood of being an ID card, 0..1. */
        public a_3 aO(float isIdCard) {
            this.isIdCard = isIdCard;
            return this;
        }

        public a_2 aXK() {
            return new a_2(clear, isIdCard);
        }
    }
}
