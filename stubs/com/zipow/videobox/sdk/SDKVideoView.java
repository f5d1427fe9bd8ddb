/* Stand-in for the Zoom meeting SDK's video view (com.zipow.videobox), part of a whole
 * video-meeting engine with native code that no registry serves: it is not rebuilt. A plain
 * surface that no video is drawn into. */
package com.zipow.videobox.sdk;

import android.content.Context;
import android.view.SurfaceView;

public class SDKVideoView extends SurfaceView {
    public SDKVideoView(Context context) {
        super(context);
    }
}
