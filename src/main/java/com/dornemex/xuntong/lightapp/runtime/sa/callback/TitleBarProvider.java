/*
 * Applies a DefHomeMainTitleBarWrapper, which describes a custom title bar, to the page's title
 * bar.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;

/**
 * 页首控件相关,自定义标题栏
 */
public interface TitleBarProvider {
    void applyTitleBarWrapper(DefHomeMainTitleBarWrapper titleBarWrapper);
}
