package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Shared singleton with no state of its own. Every addKeyboardListener call adds another layout
 * listener to the root view, and none is ever removed.
 */
public class KeyboardListener {
    private static final String TAG = "f";
    /**
     * <p>Title: SingletonHolder</p>
     * <p>Description: 采用“Initialization on Demand Holder”加载器模式，实现延迟加载，与饿汉模式相似</p>
     */
    private static class SingletonHolder{
        public static final KeyboardListener INSTANCE = new KeyboardListener();
    }

    public static KeyboardListener getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Listen to keyboard toggle
     */
    public interface KeyboardCallback {

        /**
         * Invoked when the keyboard is shown
         */
        public void onKeyboardShown(int keyboardHeight);

        /**
         * Invoked when the keyboard layout height of the small change is not greater than 150
         */
        public void onKeyboardChanged();

        /**
         * Invoked on the keyboard shutdown
         */
        public void onKeyboardHidden();
    }


    /**
     * Defaults to fullscreen, which compares the visible frame's bottom edge.
     */
    public void addKeyboardListener(View rootView, KeyboardCallback callback) {
        addKeyboardListener(rootView, callback, true);
    }

    /**
     * Listen for keyboard popouts and close events
     *
     * @param rootView Root view
     * @param callback Listener callback
     * @param fullscreen Is it AppCompatActivity in full screen
     */
    public void addKeyboardListener(final View rootView, final KeyboardCallback callback, final boolean fullscreen) {
        // The root view listens for layout changes
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Reused on every layout pass rather than allocated each time.
                    private final Rect visibleFrame = new Rect();

                    // Zero means no layout has been seen yet, so the first pass only records a
                    // value and fires no callback.
                    private int previousBottom = 0;

                    @Override
                    public void onGlobalLayout() {
                        // Get the layout area of the root view
                        rootView.getWindowVisibleDisplayFrame(visibleFrame);

                        int bottom;
                        // Fullscreen tracks the frame's bottom edge; otherwise it tracks the
                        // frame's height.
                        if (fullscreen) {
                            bottom = visibleFrame.bottom;
                        } else {
                            bottom = visibleFrame.height();
                        }
                        // A drop of more than 150 px means shown, a rise of more than 150 px means
                        // hidden, and smaller moves mean changed.
                        if (previousBottom == bottom) {
                            // The layout area did not change
                            return;
                        } else if (previousBottom == 0) {
                            // First layout: only record the bottom
                        }else {
                            // The layout area is smaller than the actual effective area of the root view, which indicates the keyboard is being pulled out of the area
                            if (previousBottom - bottom > 150) {
                                // Obtain the keyboard height (here required for full-screen mode)
                                int keyboardHeight = rootView.getHeight() - bottom;
                                // Example: previous 1920, bottom 1100 and root height 1920 give a
                                // drop of 820 and a reported height of 820.
                                callback.onKeyboardShown(keyboardHeight);
                            } else if (bottom - previousBottom > 150) {
                                callback.onKeyboardHidden();
                            } else {
                                callback.onKeyboardChanged();
                            }
                        }
                        // Recorded after every callback, so the next comparison is against the
                        // last layout, not the first.
                        previousBottom = bottom;
                    }
                });
    }

}
