package com.melvenix.android.bizservice;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallbackDispatcherTest {

    private static class Names extends CallbackDispatcher<Runnable, String> {
        @Override
        protected void notifyListener(Runnable client, String uiType, Object... data) {
            client.run();
        }

        @Override
        protected void handleUiMessage(Message msg) {
        }
    }

    @Test
    public void aListenerThatUnregistersAnEarlierOneIsNotifiedOnce() {
        Names dispatcher = new Names();
        List<String> heard = new ArrayList<>();
        Runnable first = () -> heard.add("first");
        Runnable second = () -> heard.add("second");
        Runnable third = () -> {
            heard.add("third");
            dispatcher.unregister(first);
        };
        dispatcher.register(first);
        dispatcher.register(second);
        dispatcher.register(third);

        dispatcher.dispatch("update");

        assertEquals(List.of("third", "second"), heard);
    }
}
