package com.galvonex.assistant.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Speech tip scheduler of the assistant page. start() shows the guide's "please say" tip and
 * tells the listener that the guide is showing. When TIP_DURATION_MS pass without stop(), the tip
 * is hidden and the listener hears that the guide is no longer showing (the activity then brings
 * up the help page) and that text input is ready instead. stop() cancels the pending timeout and
 * hides the tip. Runs on the main looper.
 */
public class AssistantEvents {

    public interface AssistantEventListener {
        void onTextInputReady();

        void onGuideState(boolean isShowing);
    }

    static final long TIP_DURATION_MS = 5000L;

    private final GuideViewHolder guide;
    private final AssistantEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tipTimeout = new Runnable() {
        @Override
        public void run() {
            guide.pleaseSayText.setVisibility(View.GONE);
            listener.onGuideState(false);
            listener.onTextInputReady();
        }
    };

    AssistantEvents(AssistantPage page, GuideViewHolder guide, AssistantEventListener listener) {
        this.guide = guide;
        this.listener = listener;
    }

    void start() {
        handler.removeCallbacks(tipTimeout);
        guide.pleaseSayText.setVisibility(View.VISIBLE);
        listener.onGuideState(true);
        handler.postDelayed(tipTimeout, TIP_DURATION_MS);
    }

    void stop() {
        handler.removeCallbacks(tipTimeout);
        guide.pleaseSayText.setVisibility(View.GONE);
    }
}
