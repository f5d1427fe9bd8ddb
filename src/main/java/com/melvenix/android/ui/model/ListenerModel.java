/*
 * Base for models that hold listeners by strong reference, each at most once by identity, and fan
 * events out through the subclass's dispatchEvent. register, unregister and notifyListeners all
 * lock the model, and mUiHandler forwards main-looper messages to handleMessage3.
 */
package com.melvenix.android.ui.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Model基类。功能：1.增加handler,2.可以配置方法回调结果
 */
public abstract class ListenerModel<Client, Type> {
	
	protected List<Client> clients = Collections.synchronizedList(new LinkedList<Client>());
	//在主线程处理消息
	protected Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        	ListenerModel.this.handleMessage3(msg);
        }
    };

	public synchronized void register(Client client) {
		if (client==null) {
			return;
		}
		removeDeadReferences(clients);

		int size = clients.size();
		// Matches by ==, so two distinct clients that are equal are both kept.
		for (int i = size - 1; i >= 0; --i) {
			Client foo = clients.get(i);
			if (foo == client) {
				return;
			}
		}

		clients.add(client);
	}

	public synchronized void unregister(Client client) {
		removeDeadReferences(clients);
		int size = clients.size();
		for (int i = size - 1; i >= 0; --i) {
			Client foo = clients.get(i);
			if (foo == client) {
				clients.remove(i);
				return;
			}
		}
	}

	/**
	 * @param args
	 *            分发给监听者的参数
	 */
	protected synchronized void notifyListeners(Type type,
			Object... args) {

		removeDeadReferences(clients);

		int size = clients.size();
		for (int i = size - 1; i >= 0; --i) {

			// Size is re-read each step because a client being called back may unregister itself
			// or others on this thread. Indices past the new end are skipped, and clients are
			// notified newest first.
			size = clients.size();
			if (size == 0) {
				return;
			}
			if (i <= size - 1) {
				Client foo = clients.get(i);
				dispatchEvent(foo, type, args);
			}
		}
	}

	private void removeDeadReferences(List<Client> data) {

		int size = data.size();
		for (int i = size - 1; i >= 0; --i) {

			if (data.get(i) == null) {
				data.remove(i);
			}
		}
	}

	protected abstract void dispatchEvent(Client client, Type type, Object... args);

	protected abstract void handleMessage3(Message msg);
}
