/*
 * A host callback that gives the parent path for logs. AudioConfig keeps one.
 */
package com.galvonex.meeting.audio.callback;

public interface LogPathProvider {

    String getLogParentPath();
}
