/*
 * Describes one option cell: its key, its mutable callback id, and its text and icon resource ids.
 */
package com.galvonex.web.miniapp.widget

data class OptionEntity(val key: String, var callbackId: String, val optionText: Int, val optionIcon: Int)
