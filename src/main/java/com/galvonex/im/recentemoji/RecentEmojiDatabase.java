/*
 * An abstract Room database whose only data access object is the recent-emoji DAO.
 */
package com.galvonex.im.recentemoji;

import androidx.room.RoomDatabase;

public abstract class RecentEmojiDatabase extends RoomDatabase {
    public abstract RecentEmojiDao recentEmojiDao();
}
