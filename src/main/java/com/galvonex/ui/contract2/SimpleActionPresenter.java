/*
 * Callbacks to show or hide external friend tags, toggle the empty view and start loading.
 */
package com.galvonex.ui.contract2;

import com.galvonex.domain.ExtFriendTagInfo;

import java.util.List;

public interface SimpleActionPresenter {

    void hideTagList();

    void showTags(List<ExtFriendTagInfo> extFriendTagInfoLst);

    void setEmptyVisible(boolean visible);

    void startLoading();
}
