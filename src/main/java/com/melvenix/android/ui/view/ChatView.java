package com.melvenix.android.ui.view;

/**
 * The chat screen as its {@link com.melvenix.android.ui.viewmodel.ChatViewModel} holds it.
 */
public interface ChatView {
}
