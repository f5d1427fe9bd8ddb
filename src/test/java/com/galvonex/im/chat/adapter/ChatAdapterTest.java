/*
 * Checks how the chat adapter sends each message to a binder. Binders are registered per message
 * class, and for each position the test calls getItemViewType, onCreateViewHolder and
 * onBindViewHolder in the order RecyclerView would, without a RecyclerView. A recording binder
 * notes the direction it is asked to create a holder for and the id of each message it binds. The
 * test then compares those call logs, checks the adapter's last-item lookup, and checks that a
 * class with no binder is refused.
 */
package com.galvonex.im.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.entity.FileMsgEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yzj.multitype.ProviderNotFoundException;

/** The chat list: each message is bound by the binder of its class, on its own side. */
@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    /**
     * Logs "create <direction>" and "bind <msgId>" in call order, so one list shows which messages
     * reached this binder and with what side. Payload binds are ignored.
     */
    private static class RecordingBinder extends ChatViewBinder<RecMessageItem, RecyclerView.ViewHolder> {
        final List<String> calls = new ArrayList<>();

        @Override
        protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int direction) {
            calls.add("create " + direction);
            // A bare view is enough, because the test looks only at the recorded calls and never
            // at the holder's content.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        protected void bindPayload(RecyclerView.ViewHolder holder, RecMessageItem item, int position, Object payload) {
        }

        @Override
        protected void bindViewHolder(RecyclerView.ViewHolder holder, RecMessageItem item, ChatDataStore dataStore) {
            calls.add("bind " + item.msgId);
        }
    }

    /**
     * Sets the fields on the item it is given and returns that same item, so a FileMsgEntity keeps
     * its class in the list.
     */
    private static RecMessageItem message(RecMessageItem item, String msgId, int direction, boolean middle) {
        item.msgId = msgId;
        item.direction = direction;
        item.isMiddle = middle;
        return item;
    }

    @Test
    public void messagesGoToTheirClassBinderOnTheirSide() {
        List<RecMessageItem> messages = Arrays.asList(
                message(new RecMessageItem(), "left", 0, false),
                message(new FileMsgEntity(), "right-file", 1, false),
                message(new RecMessageItem(), "tip", 0, true));
        ChatAdapterWrapper adapter = new ChatAdapterWrapper(messages);
        RecordingBinder text = new RecordingBinder();
        RecordingBinder file = new RecordingBinder();
        // FileMsgEntity items are placed in a RecMessageItem list, yet the assertions send them to
        // the file binder, so the binder is matched on the item's own class.
        adapter.register(RecMessageItem.class, text);
        adapter.register(FileMsgEntity.class, file);
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Each position gets its own holder from its view type, so every message makes one create
        // call and one bind call.
        for (int i = 0; i < messages.size(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
        }

        // The left message (direction 0) must be created with -1 and the middle tip with 0, so the
        // adapter passes a direction it derives from the side and the middle flag rather than the
        // raw field.
        assertEquals(Arrays.asList("create -1", "bind left", "create 0", "bind tip"), text.calls);
        assertEquals(Arrays.asList("create 1", "bind right-file"), file.calls);
        // The list ends with the tip, yet the file message comes back here, so with false the
        // middle tip at the end is passed over.
        assertSame(messages.get(1), adapter.getLastItem(false));
    }

    /**
     * Only a RecMessageItem-free adapter is built here. With no binder registered at all, asking
     * for the view type throws.
     */
    @Test(expected = ProviderNotFoundException.class)
    public void aMessageWithNoBinderIsRefused() {
        ChatAdapterWrapper adapter = new ChatAdapterWrapper(Arrays.asList(message(new FileMsgEntity(), "f", 0, false)));
        adapter.getItemViewType(0);
    }
}
