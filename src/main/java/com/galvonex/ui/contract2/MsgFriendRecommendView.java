/*
 * View contract for a recommended-partner list, with toggles for load-more, refreshing and the
 * empty view.
 */
package com.galvonex.ui.contract2;

import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

public interface MsgFriendRecommendView {

    void showRecommendList(List<RecommendPartnerInfo> data);

    void setLoadMoreVisible(boolean visible);

    void setRefreshing(boolean refreshing);

    /** Shows or hides the whole recommendation block. */
    void setRecommendVisible(boolean visible);

    void setEmptyViewVisible(boolean visible);
}
