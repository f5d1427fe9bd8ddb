/*
 * Adapts a Kotlin lambda to Runnable, discarding whatever value the block returns.
 */
package com.galvonex.account.login.fragment

internal class InvokeRunnable(private val block: () -> Any) : Runnable {
    override fun run() {
        block()
    }
}
