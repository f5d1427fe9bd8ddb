/*
 * Fans out every MeetingEventListener callback to all listeners held in this insertion-ordered
 * set, so one object can stand in for many. Each override wraps its call in an EventAction and
 * passes it to formatInstance, which does nothing when the set is empty and otherwise delivers the
 * call to a snapshot copy of the set. Listeners receive events in the order they were added, and a
 * listener added twice is held once. Because delivery walks the copy, a listener may add or remove
 * listeners, including itself, during a callback; the change takes effect from the next event.
 */
package com.zennoria.meeting.app.helper;

import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Being both a set and a listener, an instance can be registered wherever a single
 * MeetingEventListener is expected while callers add and remove the real listeners with the
 * ordinary set methods.
 */
public class LifeCycleEventSet extends LinkedHashSet<MeetingEventListener> implements MeetingEventListener {

    @Override
    public void recordTime(String timeString) {
        // Each override uses the same pattern: the arguments are captured by an anonymous
        // EventAction, and the same values go to every listener in turn.
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.recordTime(timeString);
            }
        });
    }

    @Override
    public void muteMike(boolean close, String uid, boolean tips) {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.muteMike(close, uid, tips);
            }
        });
    }

    @Override
    public void muteCamera(boolean close, String uid) {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.muteCamera(close, uid);
            }
        });
    }

    @Override
    public void kickByHost(String uid) {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.kickByHost(uid);
            }
        });
    }

    @Override
    public void hostChanged(String oldHostId, String newHostId, boolean hostChangeForCurUser, int reason) {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.hostChanged(oldHostId, newHostId, hostChangeForCurUser, reason);
            }
        });
    }

    @Override
    public void audioRouteChanged(boolean isSpeakerphoneOn) {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.audioRouteChanged(isSpeakerphoneOn);
            }
        });
    }

    @Override
    public void onConMikeChanged(List<MeetingUserStatusModel> conMikeUserList) {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.onConMikeChanged(conMikeUserList);
            }
        });
    }

    @Override
    public void onDestroy(boolean rtcInternalRestartHint) {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.onDestroy(rtcInternalRestartHint);
            }
        });
    }

    @Override
    public void onReJoinFail(NetworkException e) {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.onReJoinFail(e);
            }
        });
    }

    @Override
    public void onDeviceUpdated() {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.onDeviceUpdated();
            }
        });
    }

    @Override
    public void onMeetingStateUpdate(MeetingStateBean meetingState, boolean fromCache) {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.onMeetingStateUpdate(meetingState, fromCache);
            }
        });
    }

    @Override
    public void onPoorNetwork() {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.onPoorNetwork();
            }
        });
    }

    @Override
    public void onLocalCallingChanged(boolean calling) {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.onLocalCallingChanged(calling);
            }
        });
    }

    @Override
    public void onApplyChanged(boolean isCameraUpdated, boolean cameraOpen, boolean applyMike) {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.onApplyChanged(isCameraUpdated, cameraOpen, applyMike);
            }
        });
    }

    @Override
    public void onModeChanged(int mode) {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.onModeChanged(mode);
            }
        });
    }

    @Override
    public void onTitleChanged(String title) {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.onTitleChanged(title);
            }
        });
    }

    @Override
    public void onHostChangedByMySelf(String beforeHostId, String afterHostId) {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.onHostChangedByMySelf(beforeHostId, afterHostId);
            }
        });
    }

    @Override
    public void onFinishByTransfer() {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.onFinishByTransfer();
            }
        });
    }

    @Override
    public void onCallRingFinish(boolean successInvite) {
        formatInstance(new EventAction() {
            @Override
            public void accept(MeetingEventListener listener) {
                listener.onCallRingFinish(successInvite);
            }
        });
    }

    /**
     * Dispatch runs on the calling thread, one listener after another; an exception thrown by one
     * listener propagates out and the listeners after it are not called for that event.
     */
    private void formatInstance(EventAction action) {
        // With no listeners the event is dropped without copying the set.
        if (isEmpty()) {
            return;
        }
        // Iterating over a new LinkedHashSet keeps the insertion order while letting a listener
        // change this set mid-loop without a ConcurrentModificationException from the live
        // iterator.
        for (MeetingEventListener listener : new LinkedHashSet<>(this)) {
            action.accept(listener);
        }
    }

    /**
     * Private single-method callback that lets formatInstance treat every event type the same way.
     */
    private interface EventAction {
        void accept(MeetingEventListener listener);
    }
}
