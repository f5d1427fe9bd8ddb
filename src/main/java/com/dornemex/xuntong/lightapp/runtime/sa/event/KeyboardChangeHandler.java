/*
 * Posts JsEvent.KEYBOARD_CHANGE with the KeyboardEventData turned into JSON by
 * GsonProvider.getGsonSerializeNulls(); a null payload from dispatch goes to toJson unchanged.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;

public class KeyboardChangeHandler extends EventHandler<KeyboardEventData> {
    @Override
    public void handle(KeyboardEventData data) {
        sendEvent(JsEvent.KEYBOARD_CHANGE, GsonProvider.getGsonSerializeNulls().toJson(data));
    }

}
