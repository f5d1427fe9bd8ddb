/*
 * EventBus payload for opening a single or group chat fragment; clearTop defaults to false.
 */
package com.oppo.im.autosize.fold.bean;

import android.os.Bundle;

/**
 * Description 单聊，群聊页面fragment 的弹出事件
 * 1.需要EventBus监听
 */
public class OpenChatFgEvent {
    public boolean clearTop = false;
    public Bundle bundle;

}
