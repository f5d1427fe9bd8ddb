package com.galvonex.search.ingroup.presenter;

import org.json.JSONObject;

/**
 * The presenter side of the in-group search: its view, its start and stop, and a search request.
 */
public interface InGroupSearchCallback {

    void setView(SearchInGroupView view);

    void onStart();

    void onStop();

    void search(int type, String keyword, JSONObject strKeyword);
}
