/*
 * Describes a meeting entry by a type and by the banner and item list that getAction produces.
 * MeetingItems wraps that result: createEmpty gives an error-marked instance with no data, and the
 * public constructor carries a real banner and list.
 */
package com.galvonex.meeting.common.action;

import com.galvonex.meeting.common.banner.JoinMeetingBanner;
import com.galvonex.meeting.common.list.AbsMeetingItem;

import java.util.Collections;
import java.util.List;

public interface MeetingEntry {

    int getType();

    MeetingEntry.MeetingItems getAction();

    class MeetingItems {
        private boolean error;
        JoinMeetingBanner banner;
        /**
         * Defaults to an empty list, so the error instance still has non-null items.
         */
        List<AbsMeetingItem> items = Collections.emptyList();

        public static MeetingItems createEmpty() {
            return new MeetingItems();
        }

        // Only the empty result is marked as an error
        private MeetingItems() {
            error = true;
        }

        public MeetingItems(JoinMeetingBanner banner, List<AbsMeetingItem> items) {
            this.banner = banner;
            this.items = items;
        }

        public boolean isError() {
            return error;
        }

        public JoinMeetingBanner getBanner() {
            return banner;
        }

        public List<AbsMeetingItem> getItems() {
            return items;
        }

        /**
         * True when either part is missing or the list has no entries, so an error instance, whose
         * banner stays null, always counts as empty.
         */
        public boolean isEmpty() {
            return this.banner == null || this.items == null || this.items.isEmpty();
        }
    }
}
