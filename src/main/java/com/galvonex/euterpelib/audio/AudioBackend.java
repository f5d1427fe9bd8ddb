/*
 * Abstract base whose two setup methods do nothing by default; FilePlayer overrides startFile and
 * PcmPlayer overrides startPath to store playback parameters.
 */
package com.galvonex.euterpelib.audio;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;

public abstract class AudioBackend {

    public void startFile(File file, int streamType, MediaPlayer.OnCompletionListener listener,
            FilePlayer.ErrorCallback callback, Context context) {
    }

    public void startPath(String filePath, int streamType, MediaPlayer.OnCompletionListener listener,
            PcmPlayer.PlayerHost host) {
    }
}
