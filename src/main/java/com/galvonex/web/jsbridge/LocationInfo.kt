/*
 * Reports whether the current page is the home page.
 */
package com.galvonex.web.jsbridge

interface LocationInfo {
    fun isHome(): Boolean
}
