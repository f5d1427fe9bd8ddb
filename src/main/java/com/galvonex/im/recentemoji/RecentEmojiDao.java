/*
 * Declares the data operations on recent-emoji records: insert, update, look up by person and
 * emoji, clear all, and observe a person's list.
 */
package com.galvonex.im.recentemoji;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface RecentEmojiDao {

    void insert(RecentEmojiEntity emoji);

    LiveData<List<RecentEmojiEntity>> observeRecentEmojis(String pid);

    RecentEmojiEntity findByPersonAndEmoji(String pid, String eid);

    void update(RecentEmojiEntity emoji);

    void deleteAll();
}
