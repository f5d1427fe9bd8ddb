/*
 * Receives a file search outcome, either the parsed result or an error type with its message.
 */
package com.galvonex.chatfile.callback;

import com.galvonex.chatfile.data.response.GFSearchResult;

public interface FileSearchCallback {
    void onSearchResult(GFSearchResult fileSearchList);
    void onError(int errorType, String errorMsg);
}
