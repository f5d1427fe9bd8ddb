/*
 * Registers two JavaScript bridge call names, "createVoiceMeeting" and "createLive", each mapped
 * to the operation class that creates that kind of meeting.
 */
package com.galvonex.meeting.call.js;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;

import java.util.Map;

public class CallMeetingBridgeModule implements IJsBridgeModule {

    @Override
    public void registerBaseJsOperation(Map<String, Class<? extends BaseOperation>> operations) {
        // Map.put replaces any class already stored under the same name, so whichever module
        // registers a name last wins.
        operations.put("createVoiceMeeting", CreateVoiceMeetingJsOperation.class);
        operations.put("createLive", CreateLiveJsOperation.class);
    }


    /**
     * The other registration hooks and the option setup add nothing.
     */
    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseOperation2>> operations) {
    }

    @Override
    public void registerTTJsOperation(Map<String, Class<? extends BaseOperation>> operations) {

    }

    @Override
    public void applyOptions(Context context) {
    }

}
