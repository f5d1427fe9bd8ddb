/*
 * Receives a DetectModel; DetectLauncher calls it when a flow cannot start.
 */
package com.alnedex.livedetect;

import com.alnedex.livedetect.model.DetectModel;

public interface DetectListener {

    void onDetectResult(DetectModel detectModel);
}
