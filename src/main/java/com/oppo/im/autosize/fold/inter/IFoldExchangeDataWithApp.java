/*
 * Callbacks the app registers with FoldUIConfigUtils, which asks it for the fold answer and
 * chat-pane state and hands it finishing, fragment popping and fold-page checks.
 */
package com.oppo.im.autosize.fold.inter;

import android.app.Activity;

/**
 * description 折叠页相关的与app联动功能
 */
public interface IFoldExchangeDataWithApp {
    boolean isFoldPhone();

    boolean isRightChatFragment();

    void finishActivity(Activity activity);

    void setFoldPhone(boolean isFoldPhone);

    boolean popLeftOrRightFragment(Activity activity, String tag, boolean isLeftPop);
    boolean isAFoldActivity(Activity activity);
}
