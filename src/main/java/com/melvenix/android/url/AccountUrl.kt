/*
 * Account helpers that check whether a non-empty id is the current user and build default URLs.
 */
package com.melvenix.android.url

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me

fun isCurrentUser(oId: String?) = !oId.isNullOrEmpty() && Me.get().isCurrentMe(oId)
fun String.toDefaultUrl(): String = UrlUtils.createDefaultUrl(this)
