/*
 * Top-level response combining status, message, a head and a body.
 */
package com.galvonex.account.domain

data class BaseOppoResponse(
    val message: String,
    val responseBody: ResponseBody,
    val responseHead: ResponseHead,
    val status: String
)
