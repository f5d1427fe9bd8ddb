/*
 * Callback for the bottom bar that receives the typed content on send and a notice when the bar is
 * dismissed.
 */
package com.galvonex.im.forward.contract;

public interface ForwardSendCallback {

    void send(String content);

    void onDismissed();

}
