/*
 * Registers the meeting operations that page JavaScript can call by name in the light app bridge.
 * Only registerBaseJsOperation adds entries, mapping "createVideoMeeting", "createCallMeeting" and
 * "joinCallMeeting" to their operation classes. The other three hooks are empty, so this module
 * adds no options and no operations of those kinds.
 */
package com.zennoria.meeting.app.js

import android.content.Context
import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2
import com.galvonex.android.service.base.IProguard

/**
 * 类描述：注册会议相关的JS操作
 *
 */
class CallMeetingBridgeModule : IJsBridgeModule {

    override fun applyOptions(context: Context?) {}

    override fun registerTTJsOperation(map: MutableMap<String, Class<out BaseOperation>>) {}

    override fun registerBaseOperation(map: MutableMap<String, Class<out BaseOperation2<IProguard>>>) {}

    override fun registerBaseJsOperation(oldJsOperation: MutableMap<String, Class<out BaseOperation>>) {
        oldJsOperation["createVideoMeeting"] = CreateVideoMeetingOperation::class.java
        oldJsOperation["createCallMeeting"] = CreateCallMeetingOperation::class.java
        oldJsOperation["joinCallMeeting"] = JoinCallMeetingOperation::class.java
    }
}
