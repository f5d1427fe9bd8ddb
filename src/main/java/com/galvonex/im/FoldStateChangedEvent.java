package com.galvonex.im;

/**
 * Posted when the fold setting of the home screen changed.
 */
public class FoldStateChangedEvent {
}
