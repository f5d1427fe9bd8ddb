package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * The workbench's unread count, for the badges that show it.
 */
public class WorkBenchUnReadEvent {
    public int mUnReadCount;
}
