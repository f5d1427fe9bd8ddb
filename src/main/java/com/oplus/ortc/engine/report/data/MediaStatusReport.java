package com.oplus.ortc.engine.report.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Media statistics of one report: the local user's display name and each stream it pushes.
 */
public class MediaStatusReport {
    public String displayName;
    public List<PusherInfo> pusherInfo = new ArrayList<>();
}
