/*
 * Holds the state of one chat message screen in a ViewModel scoped to a fragment. from returns the
 * fragment's shared instance through ViewModelProviders, or a fresh unscoped one when the fragment
 * is null; setup fills the session fields and sets isInit so callers can tell whether it has
 * already run.
 */
package com.melvenix.android.ui.model;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.model.Group;

public class NewMsgViewModel extends ViewModel {
    public int showType = 0;
    // 聊天会话id
    public String sessionId = null;
    public Group group = null;
    public boolean isInit;
    public boolean autoScroll = true;
    public String mNetworkId;
    public String publicId = null;
    public boolean topBarVisible = true;

    public static NewMsgViewModel from(Fragment fragment) {
        if (fragment != null) {
            NewMsgViewModel viewModel = ViewModelProviders.of(fragment).get(NewMsgViewModel.class);
            return viewModel;
        } else {
            return new NewMsgViewModel();
        }

    }

    public void setup(int showType, String sessionId, Group group, boolean autoScroll, String networkId) {
        this.showType = showType;
        this.sessionId = sessionId;
        this.group = group;
        this.autoScroll = autoScroll;
        this.mNetworkId = networkId;
        this.isInit = true;
    }
}
