/*
 * Search actions that a host passes to a tab, on top of the text-change callbacks.
 */
package com.galvonex.search.base;

import android.text.TextWatcher;

public interface SearchFragmentCallback extends TextWatcher {

    boolean isAllowSearch();

    void search(String mKeyWord);

    void selectFilter(int type);
}
