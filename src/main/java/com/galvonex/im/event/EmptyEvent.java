package com.galvonex.im.event;

/**
 * 空事件
 */

public class EmptyEvent {
}
