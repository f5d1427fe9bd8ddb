package com.galvonex.im;

/**
 * Marks a screen that shows chat messages outside the chat screen itself, such as a reply thread.
 */
public interface ChatHost {
}
