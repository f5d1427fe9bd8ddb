package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import java.util.Map;

/**
 * The JSON blob of all hybrid apps' records, by app id.
 */
public class HybridSP {
    public Map<String, HybridSpItem> mAppInfoMap;
}
