package com.garberex.appcompat.dialog.panel;

/**
 * Interface for panel insets callback functionality.
 *
 * <p>Coordinates the panel with IME insets.</p>
 */
public interface PanelInsetsCallback {

    /**
     * Set the IME (keyboard) height for panel adjustment.
     *
     * @param imeHeight the height of the keyboard in pixels
     */
    void setImeHeight(int imeHeight);

    /**
     * Compute the height difference due to insets.
     *
     * @param insets the inset value
     * @param imeAnimFinishedState the IME state
     * @return the height difference in pixels
     */
    int computeInsetHeight(int insets, int imeAnimFinishedState);

    /**
     * Triggered when the panel cancels.
     */
    void onCancel();
}
