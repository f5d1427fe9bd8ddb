/*
 * Shows short toasts through one shared Toast and a lazily built ToastView, reusing both across
 * calls. showToast builds the view on first use, then either updates the cached Toast or creates
 * one from the application context. It then applies gravity, an optional success icon and a
 * fullscreen layout flag before showing. initToastView needs a non-null context, and showToast
 * reaches it whenever no view exists yet.
 */
package com.melvenix.android.util.toast

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.alnedex.im.R

/**
 * toast的帮助类，优先使用 OPPO 的Toast，如果不支持OPPO的Toast，则会使用系统Toast
 */
object ToastHelper {

    private var mToast: Toast? = null
    private var toastView: ToastView? = null
    private val mMsg: String? = null
    private var gravity: Int = Gravity.CENTER

    private fun showToast(text: String, duration: Int, context: Context?, icon: Boolean) {

        if (toastView == null) {
            initToastView(context)
        }
        mToast?.apply {
            if (mMsg == null || text == mMsg) {
                if (toastView != null && view != toastView) {
                    setView(toastView)
                }

                // Falls back to the Toast's own setText when toastView is null.
                toastView?.setText(text) ?: run {
                    setText(text)
                }
                setDuration(duration)
            }
        } ?: run {
            // Uses the application context, as the ToastView does, because the Toast is kept in a
            // static field across calls.
            mToast = Toast.makeText(context?.applicationContext, text, duration).apply {
                toastView?.apply {
                    setView(this)
                    setText(text)
                } ?: run {
                    setText(text)
                }
            }
        }

        // A gravity of -1 skips this step; otherwise the toast is placed with zero x and y
        // offsets.
        if (gravity != -1) {
            mToast!!.setGravity(gravity, 0, 0)
        }
        if (icon) {
            // Needs toastView; with only the plain system toast no icon is shown.
            toastView?.setIcon(R.drawable.ic_toast_success_icon)
        }
        mToast!!.view?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        mToast!!.show()
    }

    /**
     * 显示短消息
     */
    fun showShortMessage(msg: String, context: Context?) {
        showToast(msg, Toast.LENGTH_SHORT, context, false)
    }

    /**
     * 短信息，并且显示图标
     */
    fun showMessage(msg: String, context: Context?, showIcon: Boolean) {
        showToast(msg, Toast.LENGTH_SHORT, context, showIcon)
    }

    /**
     * 初始化提示
     */
    fun initToastView(context: Context?) {
        context?.apply {
            //toast的context 使用 application上下文
            toastView = ToastView(applicationContext)
        }
        // Runs after the apply block, so a null context ends in this exception. A first showToast
        // call with a null context therefore fails here.
        context ?: run {
            throw RuntimeException("OppoToastUtils的context不能为空")
        }
    }
}
