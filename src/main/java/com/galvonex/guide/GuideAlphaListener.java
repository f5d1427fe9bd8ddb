/*
 * Fades a guide item's view in and out as the guide slides. Every call returns true, so
 * GuideItemView skips its own translation. The offset is scaled to the item's design width, with
 * 1080 as a full slide. A right slide measures from 1080 and fades in between fadeInStart and
 * fadeInEnd; a left slide measures from 0 and fades out between fadeOutStart and fadeOutEnd.
 */
package com.galvonex.guide;

public class GuideAlphaListener implements GuideItemView.TranslationListener {

    private GuideItemView guideItem;
    private float fadeInStart;
    private float fadeInEnd;
    private float fadeOutStart;
    private float fadeOutEnd;

    public GuideAlphaListener(GuideItemView guideItem, float fadeInStart, float fadeInEnd, float fadeOutStart, float fadeOutEnd) {
        this.guideItem = guideItem;
        this.fadeInStart = fadeInStart;
        this.fadeInEnd = fadeInEnd;
        this.fadeOutStart = fadeOutStart;
        this.fadeOutEnd = fadeOutEnd;
    }

    @Override
    public boolean onSlideRight(float offset) {
        // For example, offset 540 with design width 375 gives 187.5. With a fade-in from 100 to
        // 200, the alpha is 87.5 / 100 = 0.875.
        float realDistance = Math.abs(offset - 1080) / 1080 * guideItem.getDesignWidth();
        if (realDistance < fadeInStart) {
            guideItem.getView().setAlpha(0);
        } else if (realDistance < fadeInEnd) {
            guideItem.getView().setAlpha((realDistance - fadeInStart) / (fadeInEnd - fadeInStart));
        } else {
            guideItem.getView().setAlpha(1);
        }
        return true;
    }

    @Override
    public boolean onSlideLeft(float offset) {
        float realDistance = Math.abs(offset) / 1080 * guideItem.getDesignWidth();
        if (realDistance < fadeOutStart) {
            guideItem.getView().setAlpha(1);
        } else if (realDistance < fadeOutEnd) {
            guideItem.getView().setAlpha(1 - (realDistance - fadeOutStart) / (fadeOutEnd - fadeOutStart));
        } else {
            guideItem.getView().setAlpha(0);
        }
        return true;
    }
}
