/*
 * Sends a chat message with its text and metadata as form parameters. send or setItem must run
 * before getParams, which reads the stored item. send rebuilds the item through
 * SendMessageItem.buildSendMessageItemParam. It also switches the action path to the
 * public-account variant when the item has a publicId.
 */
package com.dornemex.eas.eclite.message;

import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.UUID;

public class SendMessageRequest extends NetRequest {

    private SendMessageItem messageItem;

    @Override
    public NameValuePair[] getParams() {
    	 // Without a publicId the message is addressed by toUserId; with one, publicId takes
    	 // toUserId's place and every other parameter is the same.
    	 if(StringUtils2.isEmpty(messageItem.publicId)){
    		 return NameValuePair.of("content", messageItem.content)
                 .add("groupId", messageItem.groupId)
 				.addInt("msgLen", messageItem.msgLen)
 				.addInt("msgType", messageItem.msgType)
 				.add("toUserId", messageItem.toUserId)
 				.add("param", messageItem.param)
 				.add("clientMsgId", messageItem.msgId == null ? UUID.randomUUID().toString() : messageItem.msgId)
 				.addBoolean("useMS", true)
 				.toArray();
    	 }else{
    		 return NameValuePair.of("content", messageItem.content)
    				 .add("groupId", messageItem.groupId)
    				 .addInt("msgLen", messageItem.msgLen)
    				 .addInt("msgType", messageItem.msgType)
    				 .add("publicId", messageItem.publicId)
    				 .add("param", messageItem.param)
    				 .add("clientMsgId", messageItem.msgId == null ? UUID.randomUUID().toString() : messageItem.msgId)
    				 .addBoolean("useMS", true)
    				 .toArray();
    	 }
   
    }

    @Override
    public void setup() {
        init(1, "ecLite/convers/send.action");
    }

	public void send(SendMessageItem item) {
		messageItem = SendMessageItem.buildSendMessageItemParam(item);
		// The path is chosen from the caller's item, not from the rebuilt copy stored in
		// messageItem.
		if (!StringUtils2.isEmpty(item.publicId)) {
			setActionPath("ecLite/convers/public/send.action");
		} else {
			setActionPath("ecLite/convers/send.action");
		}
	}

	public void setItem(SendMessageItem item) {
		send(item);
	}

	public SendMessageItem getSendMessageItem() {
		return messageItem;
	}

}
