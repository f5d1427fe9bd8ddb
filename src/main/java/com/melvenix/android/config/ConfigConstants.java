package com.melvenix.android.config;

/**
 * Constants of the contact lists.
 */
public interface ConfigConstants {

    /** Pinyin of a person known only by a phone number; sorts under the "#" section. */
    String DEFAULT_PINYIN = "#";
}
