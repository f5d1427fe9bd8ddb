/*
 * Pairs a row's display text with the callback id tied to it.
 */
package com.galvonex.web.miniapp.widget

data class ItemEntity(val text: String, val callbackId: String)
