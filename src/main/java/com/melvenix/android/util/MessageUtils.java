/*
 * Static helper that maps a received message item to its display text, alongside a shared atomic
 * flag.
 */
package com.melvenix.android.util;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.concurrent.atomic.AtomicBoolean;

public class MessageUtils {
	private static AtomicBoolean processing = new AtomicBoolean(false);

	public static String getMessageText(RecMessageItem item) {
		String msg = null;

		return msg;
	}
}
