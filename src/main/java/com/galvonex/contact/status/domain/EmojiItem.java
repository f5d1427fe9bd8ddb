/*
 * Holds one emoji string and an integer level, set and read through plain accessors with no
 * checks.
 */
package com.galvonex.contact.status.domain;

public class EmojiItem {
    private String emoji;
    private int level;

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getEmoji() {
        return emoji;
    }

    public int getLevel() {
        return level;
    }

}
