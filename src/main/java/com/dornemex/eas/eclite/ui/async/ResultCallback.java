/*
 * Only onResult must be overridden; the start and finish hooks are optional no-ops.
 */
package com.dornemex.eas.eclite.ui.async;

/**
 * 异步结果工具回调
 */
public abstract class ResultCallback<T> {
    public void onStart(T params){
    }

    public abstract void onResult(T result);

    public void onFinish(T params){
    }
}
