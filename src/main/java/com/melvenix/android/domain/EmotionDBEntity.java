/*
 * Serializable record of one emotion entry's pack, owner, type, time and two thumbnail ids, with
 * Lombok generating accessors, equals, hashCode and toString.
 */
package com.melvenix.android.domain;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The m prefix is stripped from accessor names, so mEmotionPack gets getEmotionPack and
 * setEmotionPack.
 */
@Data
@Accessors(prefix = "m")
public class EmotionDBEntity implements Serializable {
    private String mEmotionPack;
    private String mUserId;
    private int mType;
    private String mEmotionId;
    private String mTime;
    private String mStaticThumbnailId;
    private String mDynmicThumbnailId;
}
