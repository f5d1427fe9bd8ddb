/*
 * Packs the activity, extras and FoldJumpBean into a FoldJumpEvent and posts it on the default
 * EventBus. The jump itself is left to whichever subscriber handles that event, not done here.
 */
package com.oppo.im.autosize.fold;

import android.app.Activity;
import android.os.Bundle;

import com.oppo.im.autosize.fold.bean.FoldJumpBean;

import org.greenrobot.eventbus.EventBus;

public class FoldJumpUtilsProxy {

    public static void startAFoldActivity(Activity activity, Bundle bundle, FoldJumpBean bean) {
        FoldJumpEvent foldJumpEvent = new FoldJumpEvent();
        foldJumpEvent.activity = activity;
        foldJumpEvent.bean = bean;
        foldJumpEvent.bundle = bundle;
        EventBus.getDefault().post(foldJumpEvent);
    }
}
