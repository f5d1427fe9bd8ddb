package com.zennoria.meeting.sdk.basis;

/** The effect player an engine hands out as its {@link EffectManager}. */
public interface AudioEffectPort extends EffectManager {
}
