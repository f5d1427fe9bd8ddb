package com.melvenix.android.ui.view;

import com.galvonex.model.ContactItem;

import java.util.List;

/**
 * The screen that shows a department's message visibility: who it is hidden from, who may see
 * it, its secrecy switches, and a load error.
 */
public interface ChatGroupView {

    void showMembers(String hideType, List<ContactItem> hidePersons);

    void showAdmins(String visibleType, List<ContactItem> visiblePersons);

    void showSearchResult(String isSecret, String msgNew, boolean isFeeStart);

    void showError(String message);
}
