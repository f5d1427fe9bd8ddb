/*
 * Animates RecyclerView item adds and removes by sliding each item vertically by slideOffset while
 * changing its alpha. Before an add, preAnimateAdd computes the offsets and moves the item down;
 * animateAddImpl then animates the item back to translation 0 and alpha 1. A remove fades the item
 * to alpha 0 while moving it by slideOffset. Both paths track the holder in the base class's
 * running lists, restore alpha and translation when they end, and call dispatchFinishedWhenDone.
 */
package com.galvonex.assistant.adapter.anim;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SlideInOutBottomItemAnimator extends BaseItemAnimator {
    public SlideInOutBottomItemAnimator(RecyclerView recyclerView) {
        super(recyclerView);
    }

    /**
     * Shared by adds and removes; a remove uses the value from the most recent add computation,
     * and it is 0 before any add.
     */
    private float slideOffset;
    private float decoratedTop;

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.itemView);
        // Tracking the holder lets dispatchFinishedWhenDone know when every running remove has
        // ended.
        mRemoveAnimations.add(holder);
        animator.setDuration(getRemoveDuration())
                .alpha(0)
                .translationY(slideOffset)
                .setListener(new VpaListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        dispatchRemoveStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // Clearing the listener and resetting alpha and translation leaves the
                        // recycled view in a neutral state for its next binding.
                        animator.setListener(null);
                        ViewCompat.setAlpha(view, 1);
                        ViewCompat.setTranslationY(view, 0);
                        dispatchRemoveFinished(holder);
                        mRemoveAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                })
                .start();
    }

    @Override
    protected void preAnimateAdd(RecyclerView.ViewHolder viewHolder) {
        // The offset is computed and applied before the add animation starts, so the item first
        // appears displaced.
        computeOffsets(viewHolder);
        ViewCompat.setTranslationY(viewHolder.itemView, slideOffset);
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.itemView);
        mAddAnimations.add(holder);
        animator.translationY(0)
                .alpha(1)
                .setDuration(getAddDuration())
                .setListener(new VpaListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        dispatchAddStarting(holder);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        // A cancelled add still restores the view's properties, but removal from
                        // mAddAnimations happens only in onAnimationEnd.
                        ViewCompat.setAlpha(view, 1);
                        ViewCompat.setTranslationY(view, 0);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        animator.setListener(null);
                        ViewCompat.setAlpha(view, 1);
                        ViewCompat.setTranslationY(view, 0);
                        dispatchAddFinished(holder);
                        mAddAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                })
                .start();
    }


    /**
     * Sets the fields read by both animations. decoratedTop comes from the layout manager, so it
     * includes item decorations.
     */
    private void computeOffsets(RecyclerView.ViewHolder viewHolder) {
        decoratedTop = mRecyclerView.getLayoutManager().getDecoratedTop(viewHolder.itemView);
        slideOffset = mRecyclerView.getHeight() - decoratedTop;

        slideOffset = 100;
    }

}
