/*
 * View contract that shows person search results or history, or an error message.
 */
package com.galvonex.ui.contract2;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface ExtTagsView {
    void showSearchResults(List<PersonDetail> list);

    void showHistory(List<PersonDetail> list);

    void showError(String msg);
}
