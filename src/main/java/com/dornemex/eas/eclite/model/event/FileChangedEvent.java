package com.dornemex.eas.eclite.model.event;

/**
 * Posted on the bus when a file is saved to the local storage, so file lists can reload.
 */
public class FileChangedEvent {
}
