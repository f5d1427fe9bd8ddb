package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * 标记接口，无方法
 */
public interface ComponentMarker {
}
