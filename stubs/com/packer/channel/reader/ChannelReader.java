// Stand-in for the channel packer's reader (not served): a packer writes the channel name into the
// built APK; a build that is not packed carries none, so the reader finds no channel and callers
// fall back to the manifest's meta-data.
package com.packer.channel.reader;

import android.content.Context;

public final class ChannelReader {

    private ChannelReader() {
    }

    /** The packed channel name, or null where the package holds none. */
    public static String getChannel(Context context) {
        return null;
    }
}
