/*
 * Callback that receives a list of VolumeInfo entries, each holding a user id and a volume.
 */
package com.oplus.ortc.engine.audio;

import java.util.List;

public interface AudioVolumeListener {
    void onVolumeDetected(List<VolumeInfo> volumeInfoList);
}
