/*
 * Accepts ticks 0 through 60 and rejects tick 61, where 60 - 61 + 1 equals zero.
 */
package com.galvonex.account.login.activity

import io.reactivex.functions.Predicate

internal object CountdownTickFilter : Predicate<Long> {

    override fun test(it: Long): Boolean{
        val totalSecond = 60
        return totalSecond - it + 1 != 0L
    }
}
