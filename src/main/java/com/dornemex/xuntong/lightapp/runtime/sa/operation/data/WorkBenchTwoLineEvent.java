package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * The workbench's app names now take one line (1) or two (2).
 */
public class WorkBenchTwoLineEvent {
    public final int line;

    public WorkBenchTwoLineEvent(int line) {
        this.line = line;
    }
}
