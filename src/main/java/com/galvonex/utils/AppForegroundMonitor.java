package com.galvonex.utils;

// SKELETON
public interface AppForegroundMonitor {
}
