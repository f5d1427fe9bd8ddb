/*
 * Extends the audio-video view model with live-room operations: host and member roles, title
 * updates, mic connection requests and invites, chat text, likes, sharing and screen sharing.
 * getAllPeople and getConnectPeople expose the people and mic-connection registries. In this
 * package LiveExitHelper obtains it through LiveViewModelImpl.get. It calls update with the
 * trimmed title and 3000, and setMute with the current mic state.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.av.home.IAVViewModel;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

public interface ILiveViewModel extends IAVViewModel {
    void updateMaster(String userId, int master);

    void disconnect(String userId, int identity);

    boolean isCreator(String userId);

    IAllPeople getAllPeople();

    void update(String liveTitle, long time);

    IConnectPeople getConnectPeople();

    LiveDataInstance getLiveDataInstance();

    void ignoreOver(ConnectMember member);

    void inviteConnect(ConnectMember member);

    void disconnect(ConnectMember member);

    void changeViewHeight(int viewHeight);

    void rejectInvite();

    void downMic();

    void sendText(String text);

    void setMute(boolean mute);

    void share();

    LiveCtoModel getLiveCtoModel();

    boolean isMaster(String userId);

    boolean isMaster();

    void shareScreen();

    void readyShowCommentEdit();

    void readyShareScreen(FragmentActivity liveActivity);

    void agreeInvite();

    void cleanUnReadConnectMsg();

    void requestMic();

    void initIntent(Intent intent);

    void like();

    void agreeRequest(ConnectMember member);

    void ignoreRequest(ConnectMember member);
}
