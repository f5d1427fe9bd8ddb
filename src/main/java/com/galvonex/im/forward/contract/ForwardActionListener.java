/*
 * A single callback that ForwardTextContent and ForwardTextDetail fire from their click handlers.
 */
package com.galvonex.im.forward.contract;

public interface ForwardActionListener {
    void onBackClicked();
}
