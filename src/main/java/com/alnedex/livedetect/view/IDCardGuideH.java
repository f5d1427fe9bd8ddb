package com.alnedex.livedetect.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The guide for the sideways camera preview: the card is 75% of the view's height, centred.
 */
public class IDCardGuideH extends IDCardGuide {

    public IDCardGuideH(Context context) {
        super(context);
    }

    public IDCardGuideH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    RectF cardRect(int width, int height) {
        float cardHeight = height * 0.75f;
        float cardWidth = cardHeight * CARD_RATIO;
        float left = (width - cardWidth) / 2;
        float top = (height - cardHeight) / 2;
        return new RectF(left, top, left + cardWidth, top + cardHeight);
    }
}
