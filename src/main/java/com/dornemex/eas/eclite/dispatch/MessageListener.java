/*
 * Receives an InviteResult for messages whose type equals getType.
 */
package com.dornemex.eas.eclite.dispatch;

import com.dornemex.eas.eclite.support.net.InviteResult;

public interface MessageListener {
	public void onResponse(InviteResult res);
	public int getType();
}
