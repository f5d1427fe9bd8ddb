/*
 * Creates the member view model with the stored room id. It ignores modelClass, so it serves only
 * LiveMemberViewModel requests.
 */
package com.galvonex.meeting.live.busi.member;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class LiveMemberViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private String yzjRoomId;

    LiveMemberViewModelFactory(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new LiveMemberViewModel(yzjRoomId);
    }
}
