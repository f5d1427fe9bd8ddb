/*
 * After a jump URL is opened, waits 500 ms and then decides what happens to the screen that opened
 * it, holding that activity only weakly so the delayed task does not keep it alive.
 */
package com.galvonex.assistant;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppSchemeHandler;
import com.galvonex.assistant.ui.AssistantActivity;

import java.lang.ref.WeakReference;

/**
 * 处理自动跳转
 */
public class AutoJumpHandler implements AppSchemeHandler.ResultCallbackListener {

    @Override
    public void onResult(boolean success) {
        // Nothing is scheduled on failure or when the activity is gone or finishing. After the
        // delay, an assistant activity still on top is left alone; otherwise a keep-alive jump
        // marks a pending return and any other jump closes the assistant. Any other activity type
        // is finished.
        if (success && weakReference.get() != null && !weakReference.get().isFinishing()) {
            weakReference.get().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rechecked because the activity may have been collected or finished during
                    // the 500 ms wait.
                    if (weakReference.get() != null && !weakReference.get().isFinishing()) {
                        if (weakReference.get() instanceof AssistantActivity) {
                            AssistantActivity activity = (AssistantActivity) weakReference.get();
                            String topClassName = ActivityIntentTools.getTopActivityClassName(activity);
                            if (TextUtils.equals("com.galvonex.assistant.ui.AssistantActivity", topClassName)) {
                                return;
                            }
                            if (keepAlive) {
                                activity.markPendingReturn();
                            } else {
                                activity.closeAssistant();
                            }

                        } else {
                            weakReference.get().finish();
                        }
                    }
                }
            }, 500);
        }

    }

    public AutoJumpHandler(Activity activity) {
        weakReference = new WeakReference<>(activity);
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    private boolean keepAlive;
    WeakReference<Activity> weakReference;
}
