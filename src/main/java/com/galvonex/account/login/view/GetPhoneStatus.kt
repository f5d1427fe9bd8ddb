/*
 * Three constants, Serializable so a value can be stored in an Intent or Bundle.
 */
package com.galvonex.account.login.view

import java.io.Serializable

enum class GetPhoneStatus  : Serializable {
    FORGETPWD,
    BINDDEVICE,
    FIRSTLOGIN
}
