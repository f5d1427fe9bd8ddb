/*
 * Keeps messages in a singly linked list sorted by due time; insert and take lock on the queue,
 * and take blocks until the head is due.
 */
package com.dornemex.eas.eclite.dispatch;

import android.os.SystemClock;
import android.util.AndroidRuntimeException;

class MessageQueue {

    Message2 head;
    int size = 0;
    
    final boolean insert(Message2 msg, long futureMs) {
        // when stays set after take, so a message object can be queued only once.
        if (msg.when != 0) {
            throw new AndroidRuntimeException(msg + " This message is already in use.");
        }
        
        synchronized (this) {
            size++;
            msg.when = futureMs;
            Message2 p = head;

            if (p == null || futureMs == 0 || futureMs < p.when) {
                msg.next = p;
                head = msg;
                notify();
            } else {
                Message2 prev = null;
                // Walks past every entry due at or before the new time, so equal times keep
                // arrival order: inserting 200 into 100, 200, 300 puts it after the existing 200.
                // prev is non-null because this branch means the head is not later.
                while (p != null && p.when <= futureMs) {
                    prev = p;
                    p = p.next;
                }
                msg.next = prev.next;
                prev.next = msg;
                notify();
            }
            return true;
        }
    }
    
    /**
     * Caller must hold the queue lock; returns the head only once it is due.
     */
    final Message2 pollIfDue(long now) {
        final Message2 p = head;
        if (p != null && now >= p.when) {
            head = p.next;
            return p;
        }
        return null;
    }
    
    final Message2 take() {
        long nextPollTimeoutMillis = 0;
        for (;;) {
            final long now;
            synchronized (this) {
                now = SystemClock.uptimeMillis();
                Message2 msg = pollIfDue(now);
                if (msg != null) {
                    size--;
                    return msg;
                }
            }
            
            synchronized (this) {
                try {
                    if (head != null) {
                        // Example: head due at 1500 and now 1200 gives a 300 ms wait; a
                        // non-positive value loops at once to poll again.
                        nextPollTimeoutMillis = head.when - now;
                        if (nextPollTimeoutMillis > 0) {
                            wait(nextPollTimeoutMillis);
                        }
                    } else {
                        wait();
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
