/* Stand-in for the Agora voice SDK (RTC engine and signalling; a meeting engine host with native
 * code, not served): one client in this process. Signalling answers this client alone (login,
 * joining a channel it is the only member of, channel attributes and messages coming back to it);
 * the voice engine holds its switches and has no audio device. */
package io.agora.rtc;

import android.content.Context;

public abstract class RtcEngineEx extends RtcEngine {

    protected RtcEngineEx(IRtcEngineEventHandler handler) {
        super(handler);
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngineEx(handler) {
        };
    }
}
