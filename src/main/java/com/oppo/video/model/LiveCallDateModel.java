/*
 * Holds a call screen's observable state in an AndroidViewModel: call status, audio and video
 * toggles, room details, the local, remote and host users, and flags for the call ending or
 * failing to connect. Each getter returns the field itself, so every caller observes and updates
 * the same instance for the model's lifetime.
 */
package com.oppo.video.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.oplus.ortc.engine.def.UserInfo;
import com.galvonex.livedata.FilterLiveData;
import com.galvonex.livedata.ThreadMutableLiveData;

public class LiveCallDateModel extends AndroidViewModel {

    /**
     * Device and call-control state uses ThreadMutableLiveData, while the room details below use
     * FilterLiveData.
     */
    private ThreadMutableLiveData<Integer> callStatus = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<Boolean> micEnabled = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<Boolean> videoEnabled = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<Boolean> micOn = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<Boolean> speakerOn = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<Boolean> cameraOn = new ThreadMutableLiveData<>();

    private FilterLiveData<String> roomId = new FilterLiveData<>();
    private FilterLiveData<Boolean> recording = new FilterLiveData<>();
    private FilterLiveData<String> roomTitle = new FilterLiveData<>();
    private FilterLiveData<String> creatorId = new FilterLiveData<>();
    private FilterLiveData<String> meetingSign = new FilterLiveData<>();

    /**
     * Among the user entries, only hostUser has a getter in this class.
     */
    private ThreadMutableLiveData<UserInfo> localUser = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<UserInfo> remoteUser = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<UserInfo> hostUser = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<Boolean> videoMirrored = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<Boolean> ended = new ThreadMutableLiveData<>();
    private ThreadMutableLiveData<Boolean> connectFailed = new ThreadMutableLiveData<>();

    /**
     * The Application is passed straight to AndroidViewModel, which keeps it for getApplication.
     */
    public LiveCallDateModel(Application application) {
        super(application);
    }

    public ThreadMutableLiveData<Boolean> getSpeakerOn() {
        return speakerOn;
    }

    public ThreadMutableLiveData<Boolean> getMicOn() {
        return micOn;
    }

    public ThreadMutableLiveData<Boolean> getCameraOn() {
        return cameraOn;
    }

    /**
     * roomId and recording are FilterLiveData, unlike the ThreadMutableLiveData returned by the
     * other getters.
     */
    public FilterLiveData<String> getRoomId() {
        return roomId;
    }

    public FilterLiveData<Boolean> getRecording() {
        return recording;
    }

    public ThreadMutableLiveData<UserInfo> getHostUser() {
        return hostUser;
    }

    /** True when the call could not be connected; the call page then hangs up. */
    public ThreadMutableLiveData<Boolean> getConnectFailedLiveData() {
        return connectFailed;
    }
}
