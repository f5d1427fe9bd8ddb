package com.melvenix.android.ui.view;

import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;

import java.util.List;

/**
 * The screen that lists the enterprise's enabled apps for sorting: the list, its progress and
 * messages, and the permission page of an app.
 */
public interface EnterpriseSortView {

    void showToast(String message);

    void showSortItems(List<EnterpriseSortItemWrapper> dataList);

    void addSortItem(int position, EnterpriseSortItemWrapper wrapper);

    void updateSortItem(int position, EnterpriseSortItemWrapper wrapper);

    void showSortError(String message);

    void onSortSaved();

    void onSortMessage(String message);

    void showSortHint(String message);

    void onSortReset();

    void showOpenAppAuth(GetOpenAppAuthResp.GetOpenAppAuthRespParams detail, PortalModel portal);
}
