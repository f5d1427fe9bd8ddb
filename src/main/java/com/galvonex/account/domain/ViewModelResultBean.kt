/*
 * Mutable view-model result; dataBean defaults to null when not passed.
 */
package com.galvonex.account.domain

data class ViewModelResultBean(var isSuccess: Boolean, var msg: String?, var dataBean: BaseOppoResponse? = null)
