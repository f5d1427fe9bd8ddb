/*
 * Holds the optional meeting fields shown on the info screen.
 */
package com.zennoria.meeting.zoom.info

data class ZoomInfoBean(
        val num: String? = null,
        val pwd: String? = null,
        val host: String? = null,
        val link: String? = null,
        val copyContent: String? = null
)
