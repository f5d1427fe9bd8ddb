/*
 * Response head metadata: two version strings and an integer validateTime.
 */
package com.galvonex.account.domain

data class ResponseHead(
    val appVersion: String,
    val configVersion: String,
    val validateTime: Int
)
