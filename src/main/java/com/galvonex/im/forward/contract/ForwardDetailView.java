/*
 * Contract for the expanded forward detail area; ForwardTextDetail shows the first item and
 * reports back taps to the listener.
 */
package com.galvonex.im.forward.contract;

import com.dornemex.eas.eclite.model.SendMessageItem;

import java.util.List;

public interface ForwardDetailView extends ForwardView {
    void setListener(ForwardActionListener listener);
    void showItems(List<SendMessageItem> items);
}
