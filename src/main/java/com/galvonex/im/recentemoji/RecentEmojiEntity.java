package com.galvonex.im.recentemoji;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One emoji a person used recently: how often (count) and when last (lastUseTs, millis).
 */
@Entity(tableName = "recent_emojis")
public class RecentEmojiEntity {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public String personId;
    public String emojiId;
    public int type;
    public long lastUseTs;
    public int count;
}
