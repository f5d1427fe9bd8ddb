/*
 * Plain holder for one foldable-screen jump: the source activity, its extras and the FoldJumpBean
 * describing the target.
 */
package com.oppo.im.autosize.fold;

import android.app.Activity;
import android.os.Bundle;

import com.oppo.im.autosize.fold.bean.FoldJumpBean;

/**
 *
 * 集团折叠屏适配
 * 跳转页面需要EventBus监听
 */
public class FoldJumpEvent {
    public Activity activity;
    public FoldJumpBean bean;
    public Bundle bundle;

}
