package com.galvonex.im.group.filter.a;

/**
 * Posted when the list of group classifications changed.
 */
public class ClassifyChangeEvent {
}
