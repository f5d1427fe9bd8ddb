package com.galvonex.im.chat.holder;

/**
 * Posted when the chat's app list was fetched, so the chat reloads its apps.
 */
public class ChatRefreshEvent {
}
