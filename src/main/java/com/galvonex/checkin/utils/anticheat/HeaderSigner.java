/*
 * Adds an app-signature header that reports the environment checks to the server. detectCheatFlag
 * runs the clone-path check first and the unsafe-app check only if that passes, giving 0, 1 or 2.
 * buildSignature wraps the flag in a one-field JSON object, encrypts it with AesCipher and puts a
 * single summarizing digit in front.
 */
package com.galvonex.checkin.utils.anticheat;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.ui.utils.AesCipher;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.log.Logger2;

import java.util.HashMap;
import java.util.Map;

public class HeaderSigner {
    /**
     * The same map is changed and returned; a null map comes back as null and no checks run.
     */
    public static Map<String, String> addSignatureHeader(Map<String, String> headers) {
        if (headers != null) {
            String signature = buildSignature();
            headers.put("app-signature", signature);
        }
        return headers;
    }

    public static int detectCheatFlag() {
        Context ctx = MelvenixApplication.getContext();
        if (EnvironmentChecker.isRunningInClone(ctx)) {
            return 1;
        }
        boolean hasUnsafeApp = UnsafeAppChecker.hasUnsafeApp(ctx);
        if (hasUnsafeApp) {
            return 2;
        } else {
            return 0;
        }
    }

    // Leading digit: 0 when no cheat was detected, 1 otherwise; followed by the encrypted cheat info.
    private static String buildSignature() {
        Map<String, String> cheatInfoObj = new HashMap<>();
        int cheatFlag = detectCheatFlag();
        cheatInfoObj.put("cheatFlag", String.valueOf(cheatFlag));
        String cheatInfoStr = GsonProvider.getGson().toJson(cheatInfoObj);
        // Flags 1 and 2 both become a leading 1. The exact value survives only inside the
        // encrypted JSON, where it is stored as a string.
        switch (cheatFlag) {
            case 0:
                cheatFlag = 0;
                break;
            default: {
                cheatFlag = 1;
            }
            break;
        }
        String signInfo = cheatFlag + AesCipher.encrypt(cheatInfoStr, "SIGN_KEY_PLACEHOLDER");
        Logger2.debug("AntiCheatHelper", "current check in verification code:" + signInfo);
        return signInfo;
    }
}
