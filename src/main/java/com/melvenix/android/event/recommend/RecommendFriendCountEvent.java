package com.melvenix.android.event.recommend;

/**
 * Posted on the bus when the count of recommended external friends has been reset, so views that
 * show it refresh.
 */
public class RecommendFriendCountEvent {
}
