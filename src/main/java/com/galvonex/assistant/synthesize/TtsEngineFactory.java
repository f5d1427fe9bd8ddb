/*
 * Returns a new iFlyTek-backed TtsEngine for the given context, so callers depend only on the
 * interface.
 */
package com.galvonex.assistant.synthesize;

import android.content.Context;

import com.galvonex.assistant.synthesize.iflytek.IFlyTekSynthesizeManager;

public class TtsEngineFactory {
    public static TtsEngine create(Context context) {
        return new IFlyTekSynthesizeManager(context);
    }
}
