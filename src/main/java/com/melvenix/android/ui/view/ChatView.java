package com.melvenix.android.ui.view;

import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.GroupAppBean;

import java.util.List;

/**
 * The chat screen as its {@link com.melvenix.android.ui.viewmodel.ChatViewModel} holds it, and as
 * the chat's group-app and banner presenters show their results on it.
 */
public interface ChatView {

    /** The id of the chat (its group) whose apps and banners are shown. */
    String getChatId();

    /** Shows the chat's group apps. */
    void showChatList(List<GroupAppBean> appList);

    void setVoiceEnabled(boolean enabled);

    /** Tells the user that the chat's banner of this dynamic type was removed. */
    void showHint(String dynamicType);

    /** Shows the banner (null hides it), marking it new or not. */
    void showBannerWithState(ChatBannerBean banner, boolean isNew);

    /** Shows the banner; null hides it. */
    void showBanner(ChatBannerBean banner);
}
