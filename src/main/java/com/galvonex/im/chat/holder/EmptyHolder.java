package com.galvonex.im.chat.holder;

/**
 * 空 item 的占位类型
 */
public class EmptyHolder {
}
