/*
 * Holds the LiveData channels through which the meeting view model sends events and state to its
 * activity: dialog requests, timer text, host presence, finish and refresh signals, loading-tip
 * text, float-ball state, start and init-success pulses, and the screen cutout height. The view
 * model creates one instance and writes to it, and the activity gets that instance from the view
 * model and observes it.
 */
package com.galvonex.meeting.av.home;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.livedata.FilterLiveData;

public class AbsAVDataInstance {
    /**
     * Dialog kinds the activity can be asked to show. Each one is posted paired with a message
     * string, which is empty except where the caller passes text, such as the error text sent with
     * INIT_FAIL.
     */
    public enum CommonDialogType {
        DESTROY,
        EXIT,
        INIT_FAIL,
        UPGRADE_REMIND,
        ROOM_DISCONNECT
        , ASKED_EXIT
    }

    private FilterLiveData<Pair<CommonDialogType, String>> dialogLiveData = new FilterLiveData<>();
    private MutableLiveData<String> timerLiveData = new MutableLiveData<>();
    private FilterLiveData<Boolean> liveStatus = new FilterLiveData<>();
    private MutableLiveData<Boolean> finishLiveData = new MutableLiveData<>();
    private MutableLiveData<String> toastLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> refreshLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> floatBallLiveData = new MutableLiveData<>();
    /**
     * The Void channels carry no payload; the view model posts null, so observers react only to
     * the fact that the event happened.
     */
    private MutableLiveData<Void> initSuccessLiveData = new MutableLiveData<>();
    private MutableLiveData<Void> startLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> cutoutHeightLiveData = new MutableLiveData<>();

    public MutableLiveData<String> getTimerLiveData() {
        return timerLiveData;
    }

    public FilterLiveData<Boolean> getLiveStatus() {
        return liveStatus;
    }

    FilterLiveData<Pair<CommonDialogType, String>> getDialogLiveData() {
        return dialogLiveData;
    }

    MutableLiveData<Boolean> getFinishLiveData() {
        return finishLiveData;
    }

    MutableLiveData<String> getToastLiveData() {
        return toastLiveData;
    }

    MutableLiveData<Boolean> getRefreshLiveData() {
        return refreshLiveData;
    }

    public MutableLiveData<Boolean> getFloatBallLiveData() {
        return floatBallLiveData;
    }

    public MutableLiveData<Void> getInitSuccessLiveData() {
        return initSuccessLiveData;
    }

    public MutableLiveData<Void> getStartLiveData() {
        return startLiveData;
    }

    public MutableLiveData<Integer> getCutoutHeightLiveData() {
        return cutoutHeightLiveData;
    }
}
