package com.zennoria.meeting.sdk.basis;

/** Plays short sound effects, such as the ring, by id. */
public interface EffectManager {
    int playEffect(int soundId, String path);

    int stopAllEffects();

    int preloadEffect(int soundId, String filePath);
}
