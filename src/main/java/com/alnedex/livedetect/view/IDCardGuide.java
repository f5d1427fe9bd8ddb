package com.alnedex.livedetect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.megvii.idcardquality.bean.IDCardAttr;

/**
 * Laid over the upright camera preview: the outline where the ID card goes, a card of 85.6 x 54
 * mm proportions at 80% of the view's width, centred.
 */
public class IDCardGuide extends View {
    static final float CARD_RATIO = 85.6f / 54f;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private IDCardAttr.IDCardSide cardSide = IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT;
    private boolean drawLine = true;

    public IDCardGuide(Context context) {
        this(context, null);
    }

    public IDCardGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
        shadePaint.setColor(Color.argb(0x80, 0, 0, 0));
    }

    public void setCardSide(IDCardAttr.IDCardSide cardSide) {
        this.cardSide = cardSide;
    }

    public IDCardAttr.IDCardSide getCardSide() {
        return cardSide;
    }

    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
        invalidate();
    }

    /**
     * The card's size in this view: 80% of the width; subclasses size it by the height.
     */
    RectF cardRect(int width, int height) {
        float cardWidth = width * 0.8f;
        float cardHeight = cardWidth / CARD_RATIO;
        float left = (width - cardWidth) / 2;
        float top = (height - cardHeight) / 2;
        return new RectF(left, top, left + cardWidth, top + cardHeight);
    }

    /**
     * The card's place as fractions of the view (0..1), for cutting it out of the frame.
     */
    public RectF getPosition(int scanSide) {
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        RectF card = cardRect(w, h);
        return new RectF(card.left / w, card.top / h, card.right / w, card.bottom / h);
    }

    /**
     * The card's place in this view's pixels.
     */
    public RectF getCardPosition(int scanSide) {
        return cardRect(getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF card = cardRect(getWidth(), getHeight());
        canvas.drawRect(0, 0, getWidth(), card.top, shadePaint);
        canvas.drawRect(0, card.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, card.top, card.left, card.bottom, shadePaint);
        canvas.drawRect(card.right, card.top, getWidth(), card.bottom, shadePaint);
        if (drawLine) {
            canvas.drawRect(card, linePaint);
        }
    }
}
