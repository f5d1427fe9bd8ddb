/*
 * Registers the bridge's JavaScript operations with the light-app runtime. Only the base JS map
 * gets an entry, mapping the name "voiceMeetingRecordFile" to VoiceRecordFileOperation. The other
 * registration hooks and applyOptions do nothing.
 */
package com.galvonex.meeting.audio.js;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;

import java.util.Map;

public class AudioMeetingBridgeModule implements IJsBridgeModule {
    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseOperation2>> map) {

    }

    @Override
    public void registerBaseJsOperation(Map<String, Class<? extends BaseOperation>> map) {
        // The key is the operation name web pages call; the runtime looks up this class by it.
        map.put("voiceMeetingRecordFile", VoiceRecordFileOperation.class);
    }

    @Override
    public void registerTTJsOperation(Map<String, Class<? extends BaseOperation>> map) {

    }

    @Override
    public void applyOptions(Context context) {

    }
}
