package com.galvonex.face.util;

import com.galvonex.face.manager.FaceRecognizeConfig;

/**
 * Tells whether the time allowed for a face recognition has run out.
 */
public class RecognizeChecker {

    /**
     * @param startTime when the recognition started (System.currentTimeMillis()), or a negative
     *                  value when it has not started
     * @return true when the config sets a timeout (in milliseconds) and more than that has passed
     * since startTime
     */
    public static boolean check(FaceRecognizeConfig config, long startTime) {
        if (config == null || config.verifyTimeout <= 0 || startTime < 0) {
            return false;
        }
        return System.currentTimeMillis() - startTime > config.verifyTimeout;
    }
}
