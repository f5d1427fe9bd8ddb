/*
 * Body fields; throwable resolves to this package's own Throwable, not kotlin.Throwable.
 */
package com.galvonex.account.domain

data class ResponseBody(
    val code: String,
    val data: Data,
    val message: String,
    val success: Boolean,
    val throwable: Throwable
)
