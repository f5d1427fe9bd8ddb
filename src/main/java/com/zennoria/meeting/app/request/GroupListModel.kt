/*
 * Result of querying the chat groups under an organization: a count and a list of strings. Both
 * setters are private, and equals and hashCode compare only these two fields.
 */
package com.zennoria.meeting.app.request

/**
 * 类描述：查询组织下聊天群列表
 *
 */
class GroupListModel {
    /**
     * 群数量
     */
    var count = 0
        private set

    var list: List<String>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupListModel) return false

        return count == other.count && list == other.list
    }

    override fun hashCode(): Int {
        var result = count
        // Count 3 with a null list gives 31 * 3 + 0 = 93.
        result = 31 * result + (list?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RelateGroupCtoModel(count=$count, list=$list)"
    }
}
