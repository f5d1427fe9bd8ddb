/*
 * Assigns connected members to numbered sub-video slots. A map from member to slot index holds all
 * the state. allocate reuses a member's slot or takes the lowest free one, while assign, remove
 * and removeKey edit the map directly. Lookups rely on ConnectMember's equals and hashCode.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import android.text.TextUtils;

import com.galvonex.meeting.av.widget.VideoParams;
import com.galvonex.meeting.common.model.ConnectMember;

import java.util.HashMap;
import java.util.Map;

/**
 * 子视频位置辅助工具
 */
public class LiveSubVideoHelper {

    private Map<ConnectMember, Integer> slots;
    private int capacity;

    public LiveSubVideoHelper(int capacity) {
        // One extra slot is kept, so a capacity of 3 gives slots 0 to 3.
        this.capacity = capacity + 1;
        this.slots = new HashMap<>();
    }

    /**
     * Example: with slots 0 and 2 taken, a new member gets 1; when every slot is taken the member
     * gets -1 and nothing is stored.
     */
    public int allocate(ConnectMember member) {
        if (slots.containsKey(member)) {
            return slots.get(member);
        }
        final int index = findFreeSlot();
        if (index >= 0) {
            slots.put(member, index);
        }
        return index;
    }

    public int getSlot(ConnectMember member) {
        if (slots.containsKey(member)) {
            return slots.get(member);
        }
        return -1;
    }

    public int findSlotByName(String identifier) {
        // The suffix is stripped so that a decorated stream identifier matches the member's live
        // id.
        final String stripedIdentifier = VideoParams.IdentifierUtils.stripSuffix(identifier);
        for (Map.Entry<ConnectMember, Integer> entry : slots.entrySet()) {
            if (TextUtils.equals(entry.getKey().getLiveId(), stripedIdentifier)) {
                return entry.getValue();
            }
        }
        return -1;
    }

    public void assign(ConnectMember member, int slot) {
        // Any member already holding the slot is evicted first; the loop breaks right after
        // removing, so it never keeps iterating the modified map.
        for (Map.Entry<ConnectMember, Integer> entry : slots.entrySet()) {
            if (entry.getValue() == slot) {
                slots.remove(entry.getKey());
                break;
            }
        }
        slots.put(member, slot);
    }

    public void remove(int slot) {
        for (Map.Entry<ConnectMember, Integer> entry : slots.entrySet()) {
            if (entry.getValue() == slot) {
                slots.remove(entry.getKey());
                break;
            }
        }
    }

    public void removeKey(ConnectMember member) {
        slots.remove(member);
    }

    private int findFreeSlot() {
        for (int index = 0; index < capacity; index++) {
            // containsValue scans the whole map, so each search checks every member for each
            // candidate slot.
            if (!slots.containsValue(index)) {
                return index;
            }
        }
        return -1;
    }

}
