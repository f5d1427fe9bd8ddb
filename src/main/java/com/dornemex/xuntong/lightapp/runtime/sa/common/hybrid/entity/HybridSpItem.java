package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

/**
 * One hybrid app's stored record: the server's version and channel of its package and its title
 * colours. Kept by AppAdminChecker inside the JSON blob of {@link HybridSP}.
 */
public class HybridSpItem {
    public int version;
    public int channel;
    public String titlePbColor;
    public String titleBgColor;
}
