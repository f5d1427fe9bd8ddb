/*
 * Payload inside ResponseBody: a non-null phone and jobNo pair.
 */
package com.galvonex.account.domain

class Data(
    val phone: String,
    val jobNo: String
)
