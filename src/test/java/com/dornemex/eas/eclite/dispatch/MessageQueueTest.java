/*
 * Tests the dispatch queue and thread of this package. take() hands out messages by their due
 * time, and messages with equal times in the order they were inserted. A message cannot be
 * inserted twice. A DispatchThread subclass handles enqueued messages until one whose what is -1,
 * and then ends.
 */
package com.dornemex.eas.eclite.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.util.AndroidRuntimeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageQueueTest {

    @Test
    public void dueMessagesComeOutByTimeAndInOrderOfSending() {
        MessageQueue queue = new MessageQueue();
        long now = SystemClock.uptimeMillis();
        Message2 first = new Message2();
        Message2 earlier = new Message2();
        Message2 second = new Message2();
        Message2 immediate = new Message2();
        queue.insert(first, now);
        queue.insert(earlier, now - 10);
        queue.insert(second, now);
        // Time 0 is earlier than any uptime, so this message comes out first although it was
        // inserted last.
        queue.insert(immediate, 0);

        assertSame(immediate, queue.take());
        assertSame(earlier, queue.take());
        // first and second share the time now, so they leave in the order they were inserted.
        assertSame(first, queue.take());
        assertSame(second, queue.take());
    }

    @Test
    public void aMessageIsQueuedOnlyOnce() {
        MessageQueue queue = new MessageQueue();
        Message2 msg = new Message2();
        queue.insert(msg, SystemClock.uptimeMillis());
        try {
            // Inserting the same Message2 object again while it is still queued must raise
            // AndroidRuntimeException; reaching fail() means it was accepted.
            queue.insert(msg, SystemClock.uptimeMillis());
            fail();
        } catch (AndroidRuntimeException expected) {
        }
    }

    @Test
    public void dispatchThreadHandlesMessagesInOrderUntilTheStopSignal() throws Exception {
        final List<Integer> handled = Collections.synchronizedList(new ArrayList<Integer>());
        DispatchThread thread = new DispatchThread() {
            @Override
            void handle(Message2 msg) {
                handled.add(msg.what);
            }
        };
        for (int what : new int[]{1, 2, -1, 3}) {
            Message2 msg = new Message2();
            msg.what = what;
            thread.enqueue(msg, 0);
        }
        thread.join(5000);
        assertFalse(thread.isAlive());
        // The 3 comes after the -1 message, so it is never handled, and the thread has ended
        // within the 5 second join.
        assertEquals(Arrays.asList(1, 2), handled);
    }
}
