package com.dornemex.xuntong.lightapp.runtime.bridge.listener;

/**
 * Listens to the page's bridge events.
 */
public interface EventListener {

    interface EventListenerSetter {
        void addEventListener(EventListener listener);
    }
}
