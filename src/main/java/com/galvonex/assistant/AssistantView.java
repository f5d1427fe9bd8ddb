/*
 * Screen-side callbacks that AssistantCallback calls to show cards, listening state, recognized
 * text, loading and microphone volume.
 */
package com.galvonex.assistant;

import com.galvonex.assistant.net.item.AssistantItem;

public interface AssistantView {
    void showCard(AssistantItem item, boolean forceBroadcast);

    void onVoiceStopped();

    void onListeningStart();

    void onListeningEnd();

    void onIdle();

    void onResult(String sessionId, String result);

    void setLoading(boolean loading);

    void onVolumeChanged(float volume);
}
