/*
 * Runs RecyclerView item animations in two stages. animateAdd and animateRemove only queue
 * holders. runPendingAnimations then hands each queued removal, and after that each queued
 * addition, to the subclass hooks, and clears both queues. The subclass keeps its running
 * animations in mAddAnimations and mRemoveAnimations. This class only reads those lists and never
 * removes from them, so isRunning stays true until the subclass empties them and calls
 * dispatchFinishedWhenDone. endAnimation and endAnimations flush queued holders as finished,
 * restoring their views first.
 */
package com.galvonex.assistant.adapter.anim;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator that queues add and remove requests and starts them together in
 * runPendingAnimations. Subclasses draw the add and remove animations; moves and changes are
 * applied at once without animation.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    /**
     * Kept for subclasses; this class itself never reads it.
     */
    protected final RecyclerView mRecyclerView;

    /**
     * Filled by animateRemove and animateAdd, and emptied by runPendingAnimations or endAnimation.
     */
    private final List<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();

    /**
     * Running animations, added and removed only by subclasses. This class reads them for
     * isRunning and cancels their view animations in endAnimations.
     */
    protected final List<RecyclerView.ViewHolder> mAddAnimations = new ArrayList<>();
    protected final List<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList<>();

    public BaseItemAnimator(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    /**
     * Puts an added item in its start state before the add animation runs.
     */
    protected void preAnimateAdd(RecyclerView.ViewHolder holder) {
        // Alpha 0 keeps the new row hidden between layout and the start of its animation.
        // endAnimation restores alpha 1 and translationY 0 if the add never runs.
        ViewCompat.setAlpha(holder.itemView, 0);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ending first finishes a holder that is already queued, so the same holder is never
        // queued twice.
        endAnimation(holder);
        mPendingRemovals.add(holder);
        // Returning true asks RecyclerView to call runPendingAnimations later.
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        preAnimateAdd(holder);
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Moves are reported finished at once and never animated, so the row jumps to its new
        // place. Returning false means no pending run is needed for it.
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // Both holders are reported finished. When newHolder is the same object as oldHolder it is
        // reported only once.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // Removals start before additions. The Impl hooks must not call endAnimation on a holder
        // they get here, because that would remove it from the list being iterated.
        for (RecyclerView.ViewHolder holder : mPendingRemovals) {
            animateRemoveImpl(holder);
        }
        mPendingRemovals.clear();
        for (RecyclerView.ViewHolder holder : mPendingAdditions) {
            animateAddImpl(holder);
        }
        mPendingAdditions.clear();
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
        // Cancels any property animation on the view. The holder is then dispatched as finished
        // only if it was still queued.
        ViewCompat.animate(holder.itemView).cancel();
        if (mPendingRemovals.remove(holder)) {
            dispatchRemoveFinished(holder);
        }
        if (mPendingAdditions.remove(holder)) {
            // Undoes the start state set by preAnimateAdd, so an add that never ran doesn't leave
            // the row invisible or shifted.
            ViewCompat.setAlpha(holder.itemView, 1);
            ViewCompat.setTranslationY(holder.itemView, 0);
            dispatchAddFinished(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // Iterates over copies, because endAnimation removes holders from the pending lists.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingAdditions)) {
            endAnimation(holder);
        }
        // Running animations are cancelled but not removed from their lists here.
        // dispatchAnimationsFinished is then called no matter what those lists still hold.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mRemoveAnimations)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mAddAnimations)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        // True while anything is queued or any subclass animation is still listed.
        return !mPendingRemovals.isEmpty() || !mPendingAdditions.isEmpty()
                || !mRemoveAnimations.isEmpty() || !mAddAnimations.isEmpty();
    }

    /**
     * Tells the RecyclerView that all animations ended, once none is pending or running.
     */
    protected void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * An empty listener, so subclasses override only the callbacks they need.
     */
    protected static class VpaListenerAdapter implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }
}
