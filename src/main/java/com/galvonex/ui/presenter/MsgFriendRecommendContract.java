package com.galvonex.ui.presenter;

/**
 * The recommendation block of the message screen: start loads the recommendations.
 */
public interface MsgFriendRecommendContract {
    void start();
}
