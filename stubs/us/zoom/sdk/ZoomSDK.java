/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. It carries no media and opens no connection. initialize()
 * succeeds and reports that to the listener; then the meeting service joins the meeting the app asks for
 * (CONNECTING, then INMEETING, to the registered listeners, on the main thread) and leaves it (IDLE), and the
 * in-meeting audio controller keeps the user's mute state and reports each change to the in-meeting listeners.
 * The meeting UI service stays absent (null). */
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ZoomSDK {
    private static final ZoomSDK INSTANCE = new ZoomSDK();
    /** The user id the stand-in gives the local attendee. */
    static final long MY_USER_ID = 1L;

    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();
    private final Meetings meetings = new Meetings();
    private boolean initialized;
    private ZoomSDKInitializeListener initializeListener;
    private ZoomSDKInitParams initParams;
    private Locale sdkLocale;

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Initialises at once and reports success (0, 0) to the listener. */
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        this.initializeListener = listener;
        this.initParams = params;
        initialized = true;
        listener.onZoomSDKInitializeResult(0, 0);
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }

    /** Null until initialised. */
    public MeetingService getMeetingService() {
        return initialized ? meetings : null;
    }

    /** Null until initialised. */
    public InMeetingService getInMeetingService() {
        return initialized ? meetings.inMeeting : null;
    }

    /** Null: the stand-in has no meeting UI of its own. */
    public ZoomUIService getZoomUIService() {
        return null;
    }

    public void setSdkLocale(Context context, Locale locale) {
        this.sdkLocale = locale;
    }

    /** The meeting the app joins: its status, its listeners and the local audio state. */
    private static final class Meetings implements MeetingService {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<MeetingServiceListener> listeners = new ArrayList<>();
        private final List<InMeetingServiceListener> inMeetingListeners = new ArrayList<>();
        private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
        private String meetingNo;
        private boolean audioMuted;
        private boolean loudSpeaker;

        private final InMeetingAudioController audio = new InMeetingAudioController() {
            @Override
            public MobileRTCSDKError muteMyAudio(boolean mute) {
                return muteAttendeeAudio(mute, MY_USER_ID);
            }

            @Override
            public MobileRTCSDKError muteAttendeeAudio(boolean mute, long userId) {
                if (status != MeetingStatus.MEETING_STATUS_INMEETING || userId != MY_USER_ID) {
                    return MobileRTCSDKError.SDKERR_WRONG_USAGE;
                }
                if (audioMuted != mute) {
                    audioMuted = mute;
                    for (InMeetingServiceListener l : new ArrayList<>(inMeetingListeners)) {
                        l.onUserAudioStatusChanged(userId);
                    }
                }
                return MobileRTCSDKError.SDKERR_SUCCESS;
            }

            @Override
            public MobileRTCSDKError setLoudSpeakerStatus(boolean on) {
                loudSpeaker = on;
                return MobileRTCSDKError.SDKERR_SUCCESS;
            }

            @Override
            public boolean getLoudSpeakerStatus() {
                return loudSpeaker;
            }

            @Override
            public boolean isAudioConnected() {
                return status == MeetingStatus.MEETING_STATUS_INMEETING;
            }
        };

        private final InMeetingService inMeeting = new InMeetingService() {
            @Override
            public void addListener(InMeetingServiceListener listener) {
                if (!inMeetingListeners.contains(listener)) {
                    inMeetingListeners.add(listener);
                }
            }

            @Override
            public void leaveCurrentMeeting(boolean end) {
                Meetings.this.leaveCurrentMeeting(end);
            }

            @Override
            public boolean isMeetingHost() {
                return false;
            }

            @Override
            public InMeetingAudioController getInMeetingAudioController() {
                return audio;
            }

            @Override
            public InMeetingVideoController getInMeetingVideoController() {
                return null;
            }
        };

        @Override
        public void addListener(MeetingServiceListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        /** Joins the numbered meeting, muted, and reports CONNECTING then INMEETING. */
        @Override
        public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
            meetingNo = params.meetingNo;
            audioMuted = true;
            main.post(() -> report(MeetingStatus.MEETING_STATUS_CONNECTING));
            main.post(() -> report(meetingNo == null ? MeetingStatus.MEETING_STATUS_FAILED : MeetingStatus.MEETING_STATUS_INMEETING));
            return 0;
        }

        @Override
        public int startMeetingWithParams(Context context, StartMeetingParamsWithoutLogin params, StartMeetingOptions options) {
            JoinMeetingParams join = new JoinMeetingParams();
            join.meetingNo = params.meetingNo;
            return joinMeetingWithParams(context, join, null);
        }

        @Override
        public void pauseCurrentMeeting() {
        }

        @Override
        public void resumeCurrentMeeting() {
        }

        @Override
        public void leaveCurrentMeeting(boolean end) {
            if (status != MeetingStatus.MEETING_STATUS_IDLE) {
                meetingNo = null;
                report(MeetingStatus.MEETING_STATUS_IDLE);
            }
        }

        @Override
        public void returnToMeeting(Context context) {
        }

        @Override
        public long getCurrentRtcMeetingNumber() {
            try {
                return meetingNo == null ? 0 : Long.parseLong(meetingNo);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        private void report(MeetingStatus next) {
            status = next;
            for (MeetingServiceListener l : new ArrayList<>(listeners)) {
                l.onMeetingStatusChanged(next, 0, 0);
            }
        }
    }
}
