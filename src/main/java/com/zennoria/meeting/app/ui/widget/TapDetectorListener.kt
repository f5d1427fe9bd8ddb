/*
 * Touch listener that calls onTap when a finger lifts within 5 units of where it went down on both
 * axes. It never consumes events, so the view's own touch handling still runs.
 */
package com.zennoria.meeting.app.ui.widget

import android.view.MotionEvent
import android.view.View

/**
 * @description 点击事件监听
 *
 */
abstract class TapDetectorListener : View.OnTouchListener {

    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            downX = event.x
            downY = event.y
        }
        // Views whose id is 0 never get onTap. For example, down at (100,100) and up at (104,97)
        // give differences of 4 and 3, so it counts as a tap; up at (106,100) does not.
        if (event.action == MotionEvent.ACTION_UP && v.id != 0) {
            if (Math.abs(downX - event.x) <= 5 && Math.abs(downY - event.y) <= 5) {
                onTap(v)
            }
        }
        // Because false is returned, ACTION_UP reaches this listener only if the view itself
        // consumes ACTION_DOWN, for example by being clickable.
        return false
    }

    /**
     * 处理view的点击事件
     *
     * @param v 一次点击行为触发的view
     */
    abstract fun onTap(v: View)
}
