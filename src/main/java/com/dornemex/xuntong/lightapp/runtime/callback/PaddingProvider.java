package com.dornemex.xuntong.lightapp.runtime.callback;

/**
 * 顶部padding的回调
 */
public interface PaddingProvider {
    /**
     * 获取顶部Padding值
     */
    int getPaddingTop();
}
