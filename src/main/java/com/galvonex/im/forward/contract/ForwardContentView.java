/*
 * Contract for the forward preview area; ForwardTextContent reads the group info and listener set
 * here when showItems renders the items.
 */
package com.galvonex.im.forward.contract;

import com.dornemex.eas.eclite.model.SendMessageItem;

import java.util.List;

public interface ForwardContentView extends ForwardView {
    void setListener(ForwardActionListener listener);
    void showItems(List<SendMessageItem> items);
    void setGroupInfo(boolean groupType, String groupId);
}
