/*
 * Base for worker threads that each take Message2 objects from their own MessageQueue and pass
 * them to a subclass's handle method. It also sends responses out to registered listeners, chosen
 * by message type. The constructor names the thread after its runtime class and starts it at once.
 * enqueue gives the queue a due time based on uptime, and a message whose what is negative ends
 * the loop.
 */
package com.dornemex.eas.eclite.dispatch;

import android.os.SystemClock;

import com.dornemex.eas.eclite.support.net.InviteResult;
import com.galvonex.log.Logger2;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class DispatchThread extends Thread {

    /**
     * Cleared only when a message with a negative what is taken; the loop checks it before each
     * take.
     */
    private AtomicBoolean running = new AtomicBoolean(true);
    private MessageQueue queue;
    private List<MessageListener> listeners;

    DispatchThread() {
        queue = new MessageQueue();
        listeners = new LinkedList<MessageListener>();
        setName(getClass().getSimpleName());
        start();
        Logger2.info("EcLiteService", getName() + " start");
    }

    /**
     * Removing first keeps a listener from being registered twice, so re-adding moves it to the
     * end of the list instead of doubling its callbacks.
     */
    public void addListener(MessageListener listener) {
        removeListener(listener);
        listeners.add(listener);
    }

    /**
     * Only listeners whose getType equals msgId are called, in registration order; an exception
     * from one is logged and the rest still get the response.
     */
    protected void notifyListeners(int msgId, InviteResult response) {
        for (MessageListener listener : listeners) {
            if (listener.getType() == msgId) {
                try {
                    listener.onResponse(response);
                } catch (Exception e) {
                    Logger2.error("EcLiteService", e.getMessage(), e);
                }
            }
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void run() {
        while (running.get()) {
            Logger2.info("EcLiteService", getName() + " loop");
            // Exceptions from take or handle are logged and the loop carries on, so one failing
            // message does not end the thread.
            try {
                final Message2 msg = queue.take();
                // A negative what is the stop signal: for example, what -1 sets running to false
                // and breaks out without calling handle.
                if (msg.what >= 0) {
                    handle(msg);
                } else {
                    running.set(false);
                    break;
                }
            } catch (Exception e) {
                Logger2.error("EcLiteService", e.getMessage(), e);
            }
        }
        Logger2.info("EcLiteService", getName() + " stop");
    }

    abstract void handle(Message2 msg);

    /**
     * delay is in milliseconds on SystemClock.uptimeMillis; for example, uptime 10000 plus delay
     * 500 gives a due time of 10500.
     */
    public void enqueue(Message2 msg, int delay) {
        long futureMs = SystemClock.uptimeMillis() + delay;
        queue.insert(msg, futureMs);
    }

}
