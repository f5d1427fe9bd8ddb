package com.galvonex.meeting.permission;

import com.galvonex.common.AppContext;
import com.galvonex.log.XlogPaths;
import com.galvonex.meeting.audio.callback.LogPathProvider;

/**
 * The voice meeting engine writes its log beside the app's xlog files.
 */
public class AudioLogPathImpl implements LogPathProvider {

    @Override
    public String getLogParentPath() {
        return XlogPaths.getLogDir(AppContext.getContext());
    }
}
