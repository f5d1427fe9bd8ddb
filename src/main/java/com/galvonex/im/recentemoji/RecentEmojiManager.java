/*
 * Keeps a per-person record of used emojis in a Room database and turns it into the recent emoji
 * page. insertRecentEmoji returns a Completable that looks the emoji up and then inserts or
 * updates it once subscribed. getRecentEmojiLiveData observes the table, so each such write reruns
 * the query, and toPages rebuilds the single page from the newest rows.
 */
package com.galvonex.im.recentemoji;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.room.Room;

import com.galvonex.common.AppContext;
import com.melvenix.android.data.item.EmotionItem;
import com.melvenix.android.data.set.DefaultEmojiSet;
import com.melvenix.android.data.set.RecentEmotionSet;
import com.melvenix.android.ui.view.emotion.EmotionPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Completable;

/**
 * Records the emojis a person sends and shows them, newest first, as the recent emoji page.
 */
public class RecentEmojiManager {
    /**
     * The recent set is shown as a single page of the default emoji grid.
     */
    private static final int PAGE_SIZE = 21;

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * manager.
     */
    private static volatile RecentEmojiManager instance;

    private final RecentEmojiDao dao;

    private RecentEmojiManager() {
        // The builder does not allow main-thread queries, so the DAO calls made by
        // insertRecentEmoji need the Completable subscribed on a background scheduler.
        dao = Room.databaseBuilder(AppContext.getContext(), RecentEmojiDatabase.class, "recent_emojis.db")
                .build().recentEmojiDao();
    }

    public static RecentEmojiManager getInstance() {
        if (instance == null) {
            synchronized (RecentEmojiManager.class) {
                if (instance == null) {
                    instance = new RecentEmojiManager();
                }
            }
        }
        return instance;
    }

    /**
     * A repeated emoji gets its count raised and its time renewed; a new one is inserted.
     */
    public Completable insertRecentEmoji(String personId, String emojiId) {
        // Nothing runs until subscription; the lookup and the write are two separate DAO calls,
        // each in its own transaction.
        return Completable.fromAction(() -> {
            RecentEmojiEntity entity = dao.findByPersonAndEmoji(personId, emojiId);
            if (entity == null) {
                entity = new RecentEmojiEntity();
                entity.personId = personId;
                entity.emojiId = emojiId;
                // id stays 0, which the insert binds through nullif(?, 0), so SQLite assigns a new
                // id.
                entity.lastUseTs = System.currentTimeMillis();
                entity.count = 1;
                dao.insert(entity);
            } else {
                entity.lastUseTs = System.currentTimeMillis();
                entity.count++;
                dao.update(entity);
            }
        });
    }

    /**
     * One page holding the person's recent emojis as default emoji items.
     */
    public LiveData<List<EmotionPage>> getRecentEmojiLiveData(String personId) {
        return Transformations.map(dao.observeRecentEmojis(personId), this::toPages);
    }

    public LiveData<List<EmotionPage>> getRecentEmojis(String personId) {
        return getRecentEmojiLiveData(personId);
    }

    /**
     * Rows arrive newest first, and only those whose emojiId matches a default emoji's info are
     * kept, capped at PAGE_SIZE. For example, 30 rows with 25 matches give the 21 newest matches.
     * Rows with no match never count toward the cap.
     */
    private List<EmotionPage> toPages(List<RecentEmojiEntity> entities) {
        List<EmotionItem> defaults = new DefaultEmojiSet().getEmotions();
        List<EmotionItem> items = new ArrayList<>();
        if (entities != null) {
            for (RecentEmojiEntity entity : entities) {
                if (items.size() >= PAGE_SIZE) {
                    break;
                }
                // A linear scan of the default set for each row; only the first matching item is
                // taken.
                for (EmotionItem item : defaults) {
                    if (item.getInfo() != null && item.getInfo().equals(entity.emojiId)) {
                        items.add(item);
                        break;
                    }
                }
            }
        }
        EmotionPage page = new EmotionPage();
        page.setEmotionItems(items);
        page.setDataSet(new RecentEmotionSet(items));
        return Collections.singletonList(page);
    }
}
