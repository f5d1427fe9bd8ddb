/*
 * Common view of one emotion entry, whether backed by a drawable or a file.
 */
package com.melvenix.android.data.item;

public interface EmotionItem {
    String getInfo();

    String getStaticPicture();

    String getGif();

    String getFileId();

    String getName();

    int getResId();

    int getType();
}
