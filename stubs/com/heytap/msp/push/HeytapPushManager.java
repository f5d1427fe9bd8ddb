// Stand-in for the HeytapPush SDK (a push service, not rebuilt). There is no push service here:
// initialising does nothing.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    public static void init(Context context, boolean needLog) {
    }
}
