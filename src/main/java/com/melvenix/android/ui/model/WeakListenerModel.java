/*
 * Keeps weakly held listeners and hands each live one to the subclass's dispatchEvent, newest
 * first, while mUiHandler runs posted messages on the main thread through handleMessage2.
 * Register, unregister and notifyListeners lock the model and first drop references whose listener
 * was collected.
 */
package com.melvenix.android.ui.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Model类。使用弱引用持有监听者,弱引用不会阻止垃圾回收。
 */
public abstract class WeakListenerModel<Client, Type> {
	
	protected List<WeakReference<Client>> clients = Collections.synchronizedList(new LinkedList<WeakReference<Client>>());
	//在主线程处理消息
	protected Handler mUiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			WeakListenerModel.this.handleMessage2(msg);
		}
	};

	public synchronized void register(Client client) {
		if (client==null) {
			return;
		}
		removeDeadReferences(clients);

		int size = clients.size();
		for (int i = size - 1; i >= 0; --i) {
			Client foo = clients.get(i).get();
			// Matches by identity, so an object already registered is not added twice, but an
			// equal yet distinct object is.
			if (foo == client) {
				return;
			}
		}

		clients.add(new WeakReference<Client>(client));
	}

	public synchronized void unregister(Client client) {
		removeDeadReferences(clients);
		int size = clients.size();
		for (int i = size - 1; i >= 0; --i) {
			Client foo = clients.get(i).get();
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
	protected synchronized void notifyListeners(Type type, Object... args) {

		removeDeadReferences(clients);
		int size = clients.size();
		for (int i = size - 1; i >= 0; --i) {

			// A listener may unregister during dispatchEvent, since the lock is reentrant, so the
			// size is re-read and indexes past the new end are skipped.
			size = clients.size();
			if (size == 0) {
				return;
			}
			if (i <= size - 1) {
				Client foo = clients.get(i).get();
				if (foo != null) {
					dispatchEvent(foo, type, args);
				}
			}
		}
	}

	private void removeDeadReferences(List<WeakReference<Client>> data) {

		int size = data.size();
		// Walking backward keeps each removal from shifting entries not yet checked.
		for (int i = size - 1; i >= 0; --i) {

			if (data.get(i) == null || data.get(i).get() == null) {
				data.remove(i);
			}
		}
	}

	protected abstract void dispatchEvent(Client client, Type type, Object... args);

	public interface Callback2 {

	}

	protected abstract void handleMessage2(Message msg);

}
