/*
 * Contract for a forward bottom bar: it exposes the send button and input view, toggles sending,
 * and registers a ForwardSendCallback.
 */
package com.galvonex.im.forward.contract;

import android.view.View;

public interface ForwardBottomView extends ForwardView {
    void setSendListener(ForwardSendCallback callback);
    View getSendButton();
    View getInputView();
    void setSendEnabled(boolean enabled);
}
