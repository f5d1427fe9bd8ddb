package com.zennoria.meeting.app.helper

/**
 * Anchor of the next attendee page: the last loaded user's id and join time. The empty cursor
 * asks for the first page.
 */
class PageCursor(val lastId: String? = null, val lastJoinTime: Long? = null)
