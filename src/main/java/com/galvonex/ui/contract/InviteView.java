/*
 * View contract for an invitation screen that shows the company name, extra data, invite code and
 * invitees, or an empty or error state.
 */
package com.galvonex.ui.contract;

import com.galvonex.ui.contract2.InvitePresenter;

import java.util.List;

public interface InviteView {
    void setPresenter(InvitePresenter presenter);
    void showInviteInfo(String companyName, String extData, String inviteCode);
    void showInvitees(List<String> invitees);
    void showError(String msg);
    void showEmpty();
}
