/*
 * Reads a group's participant count from the local Cache on the io scheduler and delivers it to
 * the listener on the Android main thread through RxJava. Each registration emits exactly one
 * value and then completes. When the group or its participant list is missing, Integer.MAX_VALUE
 * is reported in place of a count.
 */
package com.galvonex.meeting.permission;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.meeting.common.callstate.MeetingStateProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class GroupMemberCountLoader implements MeetingStateProvider {

    @Override
    public void registerStateListener(final String groupId, final StateListener listener) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                Group group = Cache.loadGroup(groupId);
                if (group != null && group.paticipantIds != null) {
                    emitter.onNext(group.paticipantIds.size());
                } else {
                    // MAX_VALUE makes a missing group look larger than any limit, so a caller
                    // comparing the count with a threshold takes its large-group branch.
                    emitter.onNext(Integer.MAX_VALUE);
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleCount((Integer) o);
                    }

                    public void handleCount(Integer count) throws Exception {
                        listener.onState(count);
                    }
                });
    }
}
