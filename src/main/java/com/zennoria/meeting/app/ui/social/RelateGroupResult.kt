package com.zennoria.meeting.app.ui.social

import com.dornemex.eas.eclite.model.PersonDetail

/**
 * 返回内容的数据类
 * */
data class RelateGroupResult(val relateSuccessCount: Int, val relateErrorList: List<PersonDetail>)
