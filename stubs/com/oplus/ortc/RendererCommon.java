/* Stand-in for the ORTC media engine (a WebRTC-based meeting engine with native code, not served):
 * one member in this process. Joining connects at once with this user as the only member,
 * switches are remembered, messages and streams reach nobody, and nothing is captured or drawn. */
package com.oplus.ortc;

public class RendererCommon {

    public interface RendererEvents {
        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    public interface GlDrawer {
    }
}
