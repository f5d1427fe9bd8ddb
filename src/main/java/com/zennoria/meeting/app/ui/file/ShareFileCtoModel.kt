/*
 * Holds one shared file's id, conversion status and error details, with status read as 0
 * converting, 1 success and 3 failed; identity rests on the id alone.
 */
package com.zennoria.meeting.app.ui.file

import com.galvonex.request.IProguardKeeper
import java.io.Serializable

data class ShareFileCtoModel(
    val id: String,
    val status: Int = 1,
    val fileId: String? = "",
    val fileName: String = "",
    val userId: String = "",
    val name: String? = null,
    val sharedByMe: Boolean = false,
    val fileExt: String? = null,
    var urlList: List<String>? = null,
    var shareUserId: String? = null,
    var errorCode: Int? = null,
    var errorMsg: String? = null
) : IProguardKeeper, Serializable {
    fun isConverting(): Boolean {
        return status == 0
    }

    fun isSuccess(): Boolean {
        return status == 1
    }

    fun isFail(): Boolean {
        return status == 3
    }

    fun isUnSupportFile(): Boolean {
        return isFail() && errorCode == 1022
    }

    /**
     * Equality and hashing use only the id, so two models with different status compare equal and
     * diffing must compare status on its own.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ShareFileCtoModel) {
            return id == other.id
        }
        return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
