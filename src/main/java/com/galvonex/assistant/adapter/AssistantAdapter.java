/*
 * Keeps the assistant conversation as an ordered list of mixed item objects and tells the base
 * adapter which provider renders each item class. New items are appended or put at the front, and
 * text entries can be written under a string key so that later writes replace the same row. Keyed
 * rows are tracked in a map of key to list index, which the insert methods keep in step with the
 * list and report through the adapter's notify calls.
 */
package com.galvonex.assistant.adapter;

import com.galvonex.assistant.adapter.adaptive.SuperCardProvider;
import com.galvonex.assistant.adapter.provider.AnswerTextProvider;
import com.galvonex.assistant.adapter.provider.CardModelLProvider;
import com.galvonex.assistant.adapter.provider.CardTextProvider;
import com.galvonex.assistant.adapter.provider.ErrorRespProvider;
import com.galvonex.assistant.adapter.provider.FlowCardProvider;
import com.galvonex.assistant.adapter.provider.InfoListProvider;
import com.galvonex.assistant.adapter.provider.JumpBtnProvider;
import com.galvonex.assistant.adapter.provider.OrganizationListProvider;
import com.galvonex.assistant.adapter.provider.SmartFaqProvider;
import com.galvonex.assistant.adapter.provider.TextMessageProvider;
import com.galvonex.assistant.adapter.provider.TextProvider;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.business.AssistantDataSource;
import com.galvonex.assistant.net.item.AssistantItem;
import com.galvonex.assistant.net.item.TextHintItem;
import com.galvonex.assistant.net.item.TextMessageItem;
import com.galvonex.assistant.net.item.VoiceAnswerItem;
import com.galvonex.assistant.net.item.VoiceCardItem;
import com.galvonex.assistant.net.item.VoiceListItem;
import com.galvonex.assistant.net.item.VoiceMessageItem;
import com.galvonex.assistant.net.item.VoiceReplyItem;
import com.galvonex.assistant.net.item.VoiceResultItem;
import com.galvonex.assistant.net.item.VoiceSuggestItem;
import com.galvonex.assistant.net.item.VoiceTextItem;
import com.galvonex.assistant.net.item.VoiceTipItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yzj.multitype.MultiTypeAdapter;

public class AssistantAdapter extends MultiTypeAdapter implements AssistantDataSource {

    private List<Object> mDataList;
    /**
     * Maps each upsert key to the list position of its row; it stays correct only while rows are
     * inserted at the end or the front.
     */
    private Map<String, Integer> indexByKey = new HashMap<>();

    /**
     * Each registered class, including plain String for keyed text rows, gets its own provider,
     * and providers that take the callback can pass user actions back to the business layer.
     */
    public AssistantAdapter(List<Object> items, AssistantBusinessCallback callback) {
        super(items);
        mDataList = items;
        register(String.class, new TextProvider(callback));
        register(VoiceTipItem.class, new AnswerTextProvider());
        register(VoiceSuggestItem.class, new ErrorRespProvider());
        register(VoiceAnswerItem.class, new OrganizationListProvider(callback));
        register(VoiceTextItem.class, new FlowCardProvider(callback));
        register(VoiceReplyItem.class, new CardTextProvider(callback));
        register(VoiceListItem.class, new JumpBtnProvider());
        register(VoiceCardItem.class, new InfoListProvider(callback));
        register(TextMessageItem.class, new TextMessageProvider());
        register(VoiceResultItem.class, new SmartFaqProvider(callback));
        register(TextHintItem.class, new CardModelLProvider());
        register(VoiceMessageItem.class, new SuperCardProvider(callback));
    }

    @Override
    public int addItem(AssistantItem item) {
        // Appending leaves earlier positions unchanged, so the index map needs no update; the
        // returned position is the new last index.
        mDataList.add(item);
        int position = mDataList.size() - 1;
        notifyItemInserted(position);
        return position;
    }

    @Override
    public int addItemFirst(AssistantItem item) {
        mDataList.add(0, item);
        // Putting an item at position 0 moves every existing row down by one, so each stored key
        // index is raised by one to match.
        for (Map.Entry<String, Integer> entry : indexByKey.entrySet()) {
            entry.setValue(entry.getValue() + 1);
        }
        notifyItemInserted(0);
        // The whole list is marked changed because every row after the front has a new position.
        notifyItemRangeChanged(0, mDataList.size());
        return 0;
    }

    /**
     * Replaces the row stored under the key, or appends a new row and remembers its position,
     * returning the row's index either way.
     */
    @Override
    public int upsertItem(String key, String item, OnItemInsertedListener listener) {
        // Replace the item already stored under this key while its index is still valid
        if (indexByKey.containsKey(key)) {
            int index = indexByKey.get(key);
            // A stored index outside the list falls through to an append, which overwrites the
            // key's stale index.
            if (index >= 0 && index < mDataList.size()) {
                mDataList.set(index, item);
                notifyItemChanged(index);
                return index;
            }
        }

        // Records the index the item is about to get, such as 3 when the list holds 3 items,
        // before the item is added.
        indexByKey.put(key, mDataList.size());
        if (listener != null) {
            // The listener runs before the item is in the list and before the insert is reported.
            listener.onInserted();
        }
        mDataList.add(item);
        notifyItemInserted(mDataList.size() - 1);
        return mDataList.size() - 1;
    }

}
