/*
 * A process-wide singleton that hands each posted object to listeners filed under the event's
 * exact runtime class. Listeners are held by weak references, so the bus does not keep them alive,
 * and post delivers under the instance lock.
 */
package com.melvenix.android.ui.model;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {
	private final String TAG = "EventModel";
	private final boolean DEBUG = false;
	private Map<Class<?>, List<WeakReference<EventListener>>> listenersByClass = new HashMap<Class<?>, List<WeakReference<EventListener>>>();
	private final String classLabel = "class ";
	private static volatile EventBus instance;

	public interface EventListener<AcceptEvent> {
		public void onEvent(AcceptEvent event);
	}

	/**
	 * 发布消息给监听该消息类型的监听者，并移除已被回收的监听者
	 */
	private void notifyAll(final Object event) {
		List<WeakReference<EventListener>> list = listenersByClass.containsKey(event.getClass()) ? listenersByClass
				.get(event.getClass()) : null;

		if (list != null) {
			// Walks backwards so that removing a cleared reference does not shift entries still to
			// be visited. Listeners added last are notified first.
			for (int i = list.size() - 1; i >= 0; i--) {
				EventListener listener = list.get(i).get();
				if (listener == null) {
					list.remove(i);
				} else {
					listener.onEvent(event);
				}
			}
		}
	}

	/**
	 * 发布消息
	 */
	public synchronized void post(final Object event) {
		notifyAll(event);
	}

	public static EventBus getInstance() {
		final EventBus temp = instance;
		if (temp == null) {
			synchronized (EventBus.class) {
				if (instance == null) {
					instance = new EventBus();
				}
				return instance;
			}
		}
		return temp;
	}
}
