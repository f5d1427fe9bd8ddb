/*
 * Logs each item animation callback and keeps a set of adapter positions that are animating, so
 * callers can ask isAnimatingAt. Start callbacks for add, remove and move, plus
 * onAnimationStarted, record the holder's position both in that set and under the holder in a map.
 * When a holder finishes, the finish callback clears its current position and every position
 * recorded for that holder. Change callbacks only log.
 */
package com.zennoria.meeting.app.ui.main

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.log.Logger2

/**
 * 默认RecyclerView动画Animator
 */
class SimpleDefaultItemAnimator : DefaultItemAnimator() {

    private val tag = SimpleDefaultItemAnimator::class.java.simpleName
    /**
     * Keyed by adapter position as read at each callback. An entry clears when the finish
     * callback sees that position, or when it was recorded at start for the finishing holder.
     */
    private val animatingPositions = mutableSetOf<Int>()

    /**
     * Positions seen when each holder started. If a holder starts at 3 and is at 4 when it
     * finishes, the finish callback removes 4, then clears 3 from this record.
     */
    private val recordedPositions = mutableMapOf<RecyclerView.ViewHolder, MutableSet<Int>>()

    /**
     * A holder can be tracked twice, for example by onAnimationStarted and onAddStarting. The sets
     * keep that position only once.
     */
    private fun track(holder: RecyclerView.ViewHolder) {
        val position = holder.adapterPosition
        animatingPositions.add(position)
        recordedPositions.getOrPut(holder) { mutableSetOf() }.add(position)
    }

    override fun onAnimationStarted(viewHolder: RecyclerView.ViewHolder) {
        super.onAnimationStarted(viewHolder)
        Logger2.debug(tag, "onAnimationStarted : ${viewHolder.adapterPosition}")
        track(viewHolder)
    }

    override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
        super.onAnimationFinished(viewHolder)
        Logger2.debug(tag, "onAnimationFinished : ${viewHolder.adapterPosition}")
        animatingPositions.remove(viewHolder.adapterPosition)
        // Dropping the map entry here means no finished holder stays in the map.
        recordedPositions.remove(viewHolder)?.let { animatingPositions.removeAll(it) }

    }

    override fun onChangeStarting(holder: RecyclerView.ViewHolder?, oldItem: Boolean) {
        super.onChangeStarting(holder, oldItem)
        Logger2.debug(tag, "onChangeStarting : ${holder?.adapterPosition} oldItem=$oldItem")

    }

    override fun onChangeFinished(holder: RecyclerView.ViewHolder?, oldItem: Boolean) {
        super.onChangeFinished(holder, oldItem)
        Logger2.debug(tag, "onChangeFinished : ${holder?.adapterPosition} oldItem=$oldItem")

    }

    override fun onAddStarting(holder: RecyclerView.ViewHolder?) {
        super.onAddStarting(holder)
        Logger2.debug(tag, "onAddStarting : ${holder?.adapterPosition}")
        holder?.also {
            track(it)
        }
    }

    override fun onRemoveStarting(holder: RecyclerView.ViewHolder?) {
        super.onRemoveStarting(holder)
        Logger2.debug(tag, "onRemoveStarting : ${holder?.adapterPosition}")
        holder?.also {
            track(it)
        }
    }

    override fun onMoveStarting(holder: RecyclerView.ViewHolder?) {
        super.onMoveStarting(holder)
        Logger2.debug(tag, "onMoveStarting : ${holder?.adapterPosition}")
        holder?.also {
            track(it)
        }
    }

    /**
     * Matches positions as they were read at callback time, not the holder's current position.
     */
    fun isAnimatingAt(i: Int): Boolean {
        return animatingPositions.contains(i)
    }
}
