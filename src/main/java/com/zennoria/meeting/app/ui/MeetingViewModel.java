/*
 * Drives one meeting screen. It enters the meeting through MeetingManager, joins or resumes the
 * room, and turns media-engine, device, control-channel and event-bus callbacks into values on a
 * MeetingLiveData that the UI observes. UI actions such as hang-up and the mike, camera and
 * audio-route toggles arrive through public methods and are passed to LocalDeviceHelper,
 * MeetingManager and the helpers built in the constructor. Instances come from create, whose
 * factory supplies the creator flag, the already-joined flag and the meeting model; getInstance
 * later fetches that same instance. start runs the join or the resume, and onCleared removes the
 * listeners, disposes the pending finish timer and releases the helpers.
 */
package com.zennoria.meeting.app.ui;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.floatwindow.SystemAlertHelper;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.helper.MeetingBannerRefresher;
import com.galvonex.meeting.common.helper.MeetingPersonSyncHelper;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.alert.AlertPermission;
import com.galvonex.utils.AsyncUtils;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.floatball.FloatBallManager;
import com.zennoria.meeting.app.helper.LinkHelper;
import com.zennoria.meeting.app.helper.LocalDeviceHelper;
import com.zennoria.meeting.app.helper.MeetingEventListener;
import com.zennoria.meeting.app.helper.MeetingJoinHelper;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.helper.MeetingUserStatusPresenter;
import com.zennoria.meeting.app.helper.RoomStatsHelper;
import com.zennoria.meeting.app.helper.UserStatusHelper;
import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.apply.ApplyHelper;
import com.zennoria.meeting.app.ui.attendee.action.AttendeeActionViewModel;
import com.zennoria.meeting.app.ui.list.ListCallback;
import com.zennoria.meeting.app.ui.common.DialogParams;
import com.zennoria.meeting.app.ui.common.ShareSelection;
import com.zennoria.meeting.app.ui.main.MeetingShareState;
import com.zennoria.meeting.app.ui.main.live.comment.LiveCommentHelper;
import com.zennoria.meeting.app.ui.share.event.ShareEventPoster;
import com.zennoria.meeting.app.ui.social.SocialViewModelAdapter;
import com.zennoria.meeting.app.unify.CallMeetingManager;
import com.zennoria.meeting.sdk.basis.BeautyManager;
import com.zennoria.meeting.sdk.basis.BeautyParams;
import com.zennoria.meeting.sdk.basis.MeetingParticipantInfo;
import com.zennoria.meeting.sdk.basis.MeetingRoomModel;
import com.zennoria.meeting.sdk.basis.VideoFrameInfo;
import com.zennoria.meeting.sdk.basis.VideoScreenConfig;
import com.zennoria.meeting.sdk.basis.VideoStatsInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MeetingViewModel extends AndroidViewModel implements MeetingContext, AttendeeActionViewModel.Provider, SocialViewModelAdapter.SocialViewModelFactory {
   private static final String TAG = "MeetingViewModel";
   /**
    * Otto subscriber that is registered on the EventBus at the end of the constructor and
    * unregistered in onCleared. It routes share, apply and invite events into the helpers below.
    */
   private MeetingEventSubscriber eventSubscriber = new MeetingEventSubscriber();
   /**
    * Requests the overlay-alert permission in confirmExit. onActivityResult passes request codes
    * to it so that permission flow can complete.
    */
   private SystemAlertHelper systemAlertHelper = new SystemAlertHelper();
   /**
    * Runs the room join started by start. onCleared asks it whether a join is still in progress,
    * and hangUp cancels it when the room was never joined.
    */
   private MeetingJoinHelper joinHelper = new MeetingJoinHelper();
   private LiveCommentHelper liveCommentHelper = new LiveCommentHelper();
   private MeetingLiveData liveData = new MeetingLiveData();
   private MeetingStateCallback stateCallback = new MeetingStateCallback();
   private LocalDeviceHelper.DeviceChangedListener deviceListener = new DeviceStatusListener();
   /**
    * Starts true. toggleControlShow flips it, and it is forced to true when this user becomes the
    * main screen in a live meeting.
    */
   private boolean controlShown = true;
   /**
    * Set when the join succeeds, or in start when alreadyJoined is true. hangUp, confirmExit,
    * toggleDeviceLink, toggleAudioRoute and recordTime all branch on it.
    */
   private boolean joinedRoom;
   private boolean isCreator;
   private boolean alreadyJoined;
   /**
    * Set only when isCreator is true. syncLinkedUser measures its 6000 ms grace period from it;
    * for non-creators it stays zero, but the creator check short-circuits before it is read.
    */
   private long startTime;
   /**
    * Holds the first non-empty id passed to syncCallPerson. Once set, later calls are ignored, so
    * the call person shown stays fixed for this instance.
    */
   private String callerUserId;
   private MeetingCtoModel meetingModel;
   private MeetingPersonSyncHelper personSyncHelper;
   /**
    * Media engine taken from MeetingManager. It handles orientation, room state, sound effects,
    * camera switching and the live and phone modes.
    */
   private BeautyManager meetingSdk;
   // sound effect id of the phone meeting ring
   private static final int RING_SOUND_ID = -2112321884;
   private ControlEventListener controlListener;
   private LocalDeviceHelper localDeviceHelper;
   private MeetingUserStatusPresenter hostHelper;
   private RoomStatsHelper roomStatsHelper;
   private LinkHelper linkHelper;
   private UserStatusHelper userStatusHelper;
   private ApplyHelper applyHelper;
   private SocialViewModelAdapter socialAdapter;
   private AttendeeActionViewModel attendeeAction;
   /**
    * One-shot flag. readyShowCommentEdit sets it, and the next changeViewHeight sends it along
    * with the height and then clears it.
    */
   private boolean flagComment;
   /**
    * Non-null once a delayed finish is scheduled. confirmExit returns early while it is set, and
    * onCleared disposes it so the timer cannot fire after the view model is gone.
    */
   Disposable postFinishDisposable;
   /**
    * Set at the top of start and never reset; it is exposed through isStarted.
    */
   private boolean started;

   /**
    * Returns the view model already held by the activity's ViewModelStore. The default factory
    * used here needs a constructor taking only an Application, which this class lacks. So create
    * must have run for the same activity before this is called.
    */
   public static MeetingViewModel getInstance(FragmentActivity activity) {
      return ViewModelProviders.of(activity).get(MeetingViewModel.class);
   }

   /**
    * The factory fields are set before get is called. ViewModelProviders returns the existing
    * instance when the activity already holds one, for example after a configuration change. In
    * that case these arguments are ignored, so they only take effect on the first call for that
    * store.
    */
   public static MeetingViewModel create(FragmentActivity activity, boolean isCreator, boolean alreadyJoined, MeetingCtoModel meetingModel) {
      MeetingViewModel.MeetingViewModelFactory factory = new MeetingViewModel.MeetingViewModelFactory(activity.getApplication());
      factory.isCreator = isCreator;
      factory.alreadyJoined = alreadyJoined;
      factory.meetingModel = meetingModel;
      return ViewModelProviders.of(activity, factory).get(MeetingViewModel.class);
   }

   @Override
   public AttendeeActionViewModel getAttendeeActionViewModel() {
      return this.attendeeAction;
   }

   /**
    * Order matters. meetingModel must come from enterMeeting before anything reads the room id,
    * meeting type or user info. At most one of the two userStatusHelper list listeners is
    * installed: audio meetings get the snapshot listener, video meetings the online-list listener,
    * and other types neither. The EventBus registration and initCallPerson come last because they
    * need the helpers and personSyncHelper already assigned.
    */
   public MeetingViewModel(Application application, boolean isCreator, boolean alreadyJoined, MeetingCtoModel initModel) {
      super(application);
      this.isCreator = isCreator;
      this.alreadyJoined = alreadyJoined;
      // This creation time is the start of syncLinkedUser's grace period.
      if (isCreator) {
         this.startTime = System.currentTimeMillis();
      }

      // The model kept is whatever enterMeeting returns for initModel, and every later line reads
      // that returned model.
      this.meetingModel = MeetingManager.getInstance().enterMeeting(initModel);
      this.personSyncHelper = MeetingShareState.getInstance().mainAttendeeListManager.getPersonSyncHelper();
      this.meetingSdk = MeetingManager.getInstance().getMediaEngine();
      // controlListener needs the room id from the model returned above, so it can only be built
      // after enterMeeting.
      this.controlListener = new ControlEventListener(this.meetingModel.getRoomId());
      this.registerListeners();
      this.localDeviceHelper = MeetingManager.getInstance().getDeviceHelper();
      this.localDeviceHelper.setDeviceChangedListener(this.deviceListener);
      // hostHelper, linkHelper and applyHelper each receive this view model itself rather than a
      // separate state object.
      this.hostHelper = new MeetingUserStatusPresenter(this);
      this.roomStatsHelper = new RoomStatsHelper(this.meetingModel.getRoomId());
      this.roomStatsHelper.setPollCallback(new MeetingViewModel.VideoStatsListenerImpl());
      this.linkHelper = new LinkHelper(this);
      this.userStatusHelper = new UserStatusHelper(this.meetingModel);
      this.userStatusHelper.setConMikeListener(new MeetingViewModel.HandUpListener());
      if (this.isAudioMeeting()) {
         this.userStatusHelper.setSnapshotListener(new MeetingViewModel.AudioRouteListener());
      } else if (this.meetingModel.isVideoMeeting()) {
         this.userStatusHelper.setOnlineListListener(new MeetingViewModel.OnlineUsersListener());
      }

      this.applyHelper = new ApplyHelper(this);
      this.applyHelper.setListener(new MeetingViewModel.ApplyListenerImpl());
      // socialAdapter and attendeeAction are given this class's own toast data, so their messages
      // reach the same observers as the toasts posted here.
      this.socialAdapter = new SocialViewModelAdapter(this.meetingModel, this.liveData.getToastData());
      this.attendeeAction = new AttendeeActionViewModel(this.meetingModel, this.liveData.getToastData(), null);
      EventBus.getInstance().register(this.eventSubscriber);
      this.initCallPerson();
   }

   @Override
   protected void onCleared() {
      this.cleanListener();
      if (this.postFinishDisposable != null) {
         this.postFinishDisposable.dispose();
      }

      // A join still in flight is abandoned with a silent leave, because no join callback will be
      // handled after this point.
      if (this.joinHelper.isJoining()) {
         MeetingManager.getInstance().leaveSilently();
      }

      // For a live meeting whose manager is still valid, the engine orientation is reset to 1.
      // That is the same value onConfigurationChanged sends for any non-landscape configuration.
      if (this.meetingModel != null && this.meetingModel.isLiveMeeting() && !MeetingManager.getInstance().isInvalid()) {
         Logger2.debug(TAG, "onCleared: assistOrientation");
         this.meetingSdk.assistOrientation(1);
      }

      this.localDeviceHelper.removeDeviceChangedListener(this.deviceListener);
      this.hostHelper.release();
      this.roomStatsHelper.release();
      this.linkHelper.release();
      this.joinHelper.release();
      this.userStatusHelper.release();
      this.applyHelper.release();
      this.liveCommentHelper.release();
      MeetingShareState.release();
      EventBus.getInstance().unregister(this.eventSubscriber);
      super.onCleared();
   }

   /**
    * Configuration.orientation is 2 for landscape, and that value is passed through as 2; every
    * other value maps to 1. Only live meetings react to configuration changes.
    */
   public void onConfigurationChanged(Configuration newConfig) {
      if (this.meetingModel.isLiveMeeting()) {
         this.meetingSdk.assistOrientation(newConfig.orientation != 2 ? 1 : 2);
      }

   }

   /**
    * Paired with cleanListener; the controller listener and the manager listener are always added
    * and removed together.
    */
   private void registerListeners() {
      MeetingController.getInstance().addListener(this.controlListener);
      MeetingManager.getInstance().addLifeCycleListener(this.stateCallback);
   }

   /**
    * Called from close, hangUp, stopAndDestroy, exit, onDestroy and notifyReject as well as from
    * onCleared, so it can run more than once on the same instance.
    */
   private void cleanListener() {
      Logger2.debug(TAG, "cleanListener: ");
      MeetingController.getInstance().removeListener(this.controlListener);
      MeetingManager.getInstance().removeLifeCycleListener(this.stateCallback);
   }

   /**
    * Publishes the initial screen state, then either resumes an existing room (when alreadyJoined
    * is true) or starts a new join. The ringtone is preloaded first, so the play call further down
    * uses an effect already loaded under RING_SOUND_ID.
    */
   public void start() {
      this.started = true;
      this.preloadRingtone();
      // A fresh ShareSelection is posted on every call to start.
      this.liveData.getShareSelectionData().setValue(new ShareSelection());
      this.liveData.getCreatingData().setValueIfChanged(this.isCreator);
      this.liveData.getTopic().setValue(this.meetingModel.getTitle());
      // Live meetings set up the comment list, an optional notice whose text depends on whether
      // this user hosts, and the room-stats poll listener. Other meetings instead add this user as
      // the linked host entry, but only when this user is creating the meeting or is in their own
      // host mode.
      if (this.meetingModel.isLiveMeeting()) {
         this.liveCommentHelper.setListChangedListener(new MeetingViewModel.CommentListener());
         // shouldShowNotice decides whether the notice is posted at all; isHost only picks its
         // text.
         if (CallMeetingManager.getInstance().shouldShowNotice()) {
            this.liveCommentHelper.postNotice(ResourceUtils.getString(this.meetingModel.isHost() ? R2.string.meeting_live_msg_tip : R2.string.meeting_live_msg_tip_join));
         }

         this.roomStatsHelper.setPollStateListener(new MeetingViewModel.RoomStatsListenerImpl());
      } else if (this.isCreator || this.meetingModel.isMyHostMode()) {
         this.linkHostUser();
      }

      this.initMeetingState();
      // Resume path. Phone meetings only refresh the room status. Other meetings post a calling
      // state: 1 when a call is pending, 2 when a call is active but not pending, and 0 when there
      // is no call. Only in the 0 case does the full host refresh run.
      if (this.alreadyJoined) {
         this.joinedRoom = true;
         if (this.meetingModel.isPhoneMeeting()) {
            this.hostHelper.refreshRoomStatus();
         } else {
            if (MeetingManager.getInstance().isCalling()) {
               if (MeetingManager.getInstance().isCallPending()) {
                  this.liveData.getCallingStateData().setValue(1);
               } else {
                  this.liveData.getCallingStateData().setValue(2);
               }
            } else {
               this.liveData.getCallingStateData().setValue(0);
               this.hostHelper.refreshRoomStatus();
               this.hostHelper.reloadCachedUsers();
               this.hostHelper.refreshAll();
            }

         }
      } else {
         this.joinedRoom = false;
         // Invitee ids are handed to socialAdapter before the join starts.
         if (!this.meetingModel.getInviteeUserIds().isEmpty()) {
            this.socialAdapter.justAddInvited(this.meetingModel.getInviteeUserIds());
         }

         MeetingRoomModel roomModel = new MeetingRoomModel();
         roomModel.setToken(this.meetingModel.getSdkToken().getValue());
         roomModel.setRoomName(this.meetingModel.getSdk().getProviderRoomId());
         // The uid sent to the SDK depends on the provider type: one provider type takes the
         // user's name, and every other type takes the uid.
         if (MeetingCtoModel.isZoom(this.meetingModel.getSdk().getProviderType())) {
            roomModel.setUid(this.meetingModel.getUserInfo().getName());
         } else {
            roomModel.setUid(this.meetingModel.getUserInfo().getUid());
         }

         // Screen sizes come from the model's large-screen and small-screen entries, and live
         // meetings force orientation 1 into the config.
         VideoScreenConfig screenConfig = new VideoScreenConfig(this.meetingModel.getLargeScreen().getWidth(), this.meetingModel.getLargeScreen().getHeight(), this.meetingModel.getSmallScreen().getWidth(), this.meetingModel.getSmallScreen().getHeight());
         if (this.meetingModel.isLiveMeeting()) {
            screenConfig.setOrientation(1);
         }

         if (this.meetingModel.isContainVideo()) {
            this.meetingSdk.updateRoomState(true, new BeautyParams(1, 0.8F, 0.6F, 0.4F));
         }

         // Loading stays true until onJoinSuccess, onFail or the live branch of canSkipJoin clears
         // it.
         this.liveData.getLoading().setValue(true);
         // Only the creator of a phone meeting plays the ring. This is the same condition under
         // which preloadRingtone loaded it.
         if (this.meetingModel.isPhoneMeeting() && this.isCreator) {
            this.meetingSdk.getEffectManager().playEffect(RING_SOUND_ID, "/assets/meeting_phone_ring.mp3");
         }

         this.joinHelper.start(this.meetingModel.getRoomId(), this.isCreator, this.meetingSdk, roomModel, screenConfig, this.meetingModel.getPushUrl(), new MeetingJoinHelper.JoinListener() {
            @Override
            public void onJoinSuccess(JoinCtoModel joinCtoModel) {
               MeetingViewModel.this.liveData.getLoading().setValue(false);
               // For a phone meeting joined by the non-creator, the call is shown as accepted. The
               // timer is then based on the duration in the returned meeting state rather than
               // starting from zero.
               if (MeetingViewModel.this.meetingModel.isPhoneMeeting() && !MeetingViewModel.this.meetingModel.isCreator()) {
                  MeetingViewModel.this.showPhoneAccepted();
                  MeetingManager.getInstance().setTimerBase(joinCtoModel.getMeetingState().getDuration());
                  MeetingViewModel.this.liveData.getRecordTimeData().setValue(MeetingManager.getInstance().getTimerText());
               }

               // Setting joinedRoom here switches hangUp, confirmExit and the toggles to their
               // joined behaviour.
               MeetingViewModel.this.joinedRoom = true;
               MeetingManager.getInstance().onMeetingState(joinCtoModel.getMeetingState(), false);
               MeetingViewModel.this.loadDataAfterRoomSuccess();
               // A creator's live meeting stops showing the creating state once joined. If the
               // meeting has a related group id but the join reports it as not related, action
               // type 11 is posted.
               if (MeetingViewModel.this.isCreator && MeetingViewModel.this.meetingModel.isLiveMeeting()) {
                  MeetingViewModel.this.liveData.getCreatingData().setValueIfChanged(false);
                  if (MeetingViewModel.this.meetingModel.getRelateGroupId() != null && !joinCtoModel.isRelated()) {
                     MeetingViewModel.this.liveData.getActionTypeData().setValue(11);
                  }
               }

               // Runs only when the constructor's initCallPerson found no caller. The accept user
               // id is preferred; the call id is tried only when the accept id is empty or
               // isCurrentMe accepts it. Example: accept id empty and call id set to another user,
               // so syncCallPerson receives the call id.
               if (MeetingViewModel.this.meetingModel.isPhoneMeeting() && MeetingViewModel.this.callerUserId == null) {
                  String callId = joinCtoModel.getMeetingState().getCallBean().getAcceptUserId();
                  if (!TextUtils.isEmpty(callId) && !Me.get().isCurrentMe(callId)) {
                     MeetingViewModel.this.syncCallPerson(callId);
                  } else {
                     callId = joinCtoModel.getMeetingState().getCallBean().getCallId();
                     if (!TextUtils.isEmpty(callId) && !Me.get().isCurrentMe(callId)) {
                        MeetingViewModel.this.syncCallPerson(callId);
                     }
                  }
               }

            }

            @Override
            public void onFail(String errorMsg) {
               MeetingViewModel.this.liveData.getLoading().setValue(false);
               MeetingViewModel.this.liveData.getErrorData().setValue(errorMsg);
            }

            @Override
            public boolean canSkipJoin() {
               Logger2.debug(MeetingViewModel.TAG, "handlerEstablish: " + MeetingViewModel.this.meetingModel.isLiveMeeting());
               if (MeetingViewModel.this.meetingModel.isPhoneMeeting()) {
                  MeetingViewModel.this.meetingSdk.setPhoneMode(true);
               }

               if (MeetingViewModel.this.meetingModel.isLiveMeeting()) {
                  MeetingViewModel.this.meetingSdk.setLiveMode(true);
                  MeetingViewModel.this.meetingSdk.setUserRole(MeetingViewModel.this.meetingModel.getUserInfo().getUid(), 1);
                  MeetingViewModel.this.localDeviceHelper.setCameraOpened(true);
                  MeetingViewModel.this.localDeviceHelper.markOpened();
                  MeetingViewModel.this.localDeviceHelper.setLinkEstablished(true);
                  MeetingViewModel.this.updateMikeStateDetail();
                  MeetingViewModel.this.updateMikeState();
                  MeetingViewModel.this.linkHelper.updateLiveUserStatus(MeetingViewModel.this.meetingModel.getUserInfo().getUserId(), MeetingViewModel.this.meetingModel.getUserInfo().getUid(), 1);
                  MeetingViewModel.this.liveData.getLoading().setValue(false);
                  return true;
               } else {
                  return false;
               }
            }
         });
      }
   }

   /**
    * Preloads the effect under the same id and path that start later plays, and starts the
    * manager's ring timeout. It does this only for the creator of a phone meeting.
    */
   private void preloadRingtone() {
      if (this.meetingModel.isPhoneMeeting() && this.isCreator) {
         this.meetingSdk.getEffectManager().preloadEffect(RING_SOUND_ID, "/assets/meeting_phone_ring.mp3");
         MeetingManager.getInstance().startRingTimeout();
      }

   }

   private void showPhoneAccepted() {
      this.liveData.getToastData().setValue(ResourceUtils.getString(R2.string.meeting_phone_accepted));
   }

   /**
    * Chooses the other party for a phone meeting. When isCurrentMe accepts the creator id, the
    * first invitee is used; if the invitee list is empty, nothing is set and onJoinSuccess
    * resolves the caller later. Otherwise the creator is used.
    */
   private void initCallPerson() {
      if (this.meetingModel.isPhoneMeeting()) {
         if (Me.get().isCurrentMe(this.meetingModel.getCreatorUserId())) {
            if (this.meetingModel.getInviteeUserIds().size() > 0) {
               this.syncCallPerson(this.meetingModel.getInviteeUserIds().get(0));
            }
         } else {
            this.syncCallPerson(this.meetingModel.getCreatorUserId());
         }

      }
   }

   /**
    * callerUserId is claimed before the fetch starts, so a second call made while the first fetch
    * is loading is also ignored. The loaded person is posted as a status model built from the
    * requested id and that person's detail.
    */
   private void syncCallPerson(String userId) {
      if (TextUtils.isEmpty(this.callerUserId)) {
         this.callerUserId = userId;
         this.personSyncHelper.fetchPerson(userId, new MeetingPersonSyncHelper.PersonListener() {
            @Override
            public void onPersonLoaded(ConnectMember connectMember) {
               MeetingViewModel.this.liveData.getCallPersonData().setValue(MeetingUserStatusModel.generate(userId, connectMember.getPersonDetail()));
            }
         });
      }

   }

   /**
    * Sets loading before asking joinHelper to join again. A failure comes back through
    * MeetingStateCallback.onReJoinFail, which posts the error message.
    */
   public void reJoinMeeting(String roomId, boolean liveCamera) {
      this.liveData.getLoading().setValue(true);
      this.joinHelper.joinRoom(roomId, liveCamera, this.meetingModel.getRelateGroupId());
   }

   /**
    * Hosts get action type 8 in live meetings and 1 otherwise; everyone else gets 12.
    */
   public void updateTitleState() {
      if (this.meetingModel.isHost()) {
         if (this.meetingModel.isLiveMeeting()) {
            this.liveData.getActionTypeData().setValue(8);
         } else {
            this.liveData.getActionTypeData().setValue(1);
         }
      } else {
         this.liveData.getActionTypeData().setValue(12);
      }

   }

   /**
    * Leaves without the delay that hangUp uses: listeners are removed, a silent leave is made, and
    * finish is posted straight away.
    */
   public void close() {
      this.cleanListener();
      MeetingManager.getInstance().leaveSilently();
      this.liveData.getFinishData().setValue(true);
   }

   /**
    * Unlike toggleControlShow, this also posts the new value to askControlShowData through
    * setValue.
    */
   public void askToggleControls() {
      Logger2.debug(TAG, "askUpdateControlShow: ");
      this.toggleControlShow();
      this.liveData.getAskControlShowData().setValue(this.controlShown);
   }

   public void toggleControlShow() {
      Logger2.debug(TAG, "updateControlShow: ");
      this.setControlShow(!this.controlShown);
   }

   /**
    * The field is always assigned, while controlShowData is updated through setValueIfChanged.
    */
   public void setControlShow(boolean controlShow) {
      Logger2.debug(TAG, "updateControlShow: " + controlShow);
      this.controlShown = controlShow;
      this.liveData.getControlShowData().setValueIfChanged(this.controlShown);
   }

   public boolean isControlShow() {
      return this.controlShown;
   }

   /**
    * Audio route is 0 while the speakerphone is locked; otherwise it is 1 if the speakerphone is
    * enabled and 2 if not. The host name is filled in later, once personSyncHelper loads the host.
    */
   private void initMeetingState() {
      this.updateMikeState();
      this.updateMikeStateDetail();
      if (this.localDeviceHelper.getSpeakerphoneLocked()) {
         this.liveData.getAudioRouteData().setValue(0);
      } else {
         this.liveData.getAudioRouteData().setValue(this.localDeviceHelper.getSpeakerphoneEnabled() ? 1 : 2);
      }

      this.personSyncHelper.fetchPerson(this.meetingModel.getHostUserId(), new MeetingPersonSyncHelper.PersonListener() {
         @Override
         public void onPersonLoaded(ConnectMember connectMember) {
            MeetingViewModel.this.liveData.getHostNameData().setValue(connectMember.getPersonDetail().name);
         }
      });
   }

   /**
    * Creators refresh the banner and link devices after a delay, and phone-meeting joiners also
    * link devices. Everyone else does a full host refresh instead of linking.
    */
   private void loadDataAfterRoomSuccess() {
      MeetingManager.getInstance().start();
      if (this.isCreator) {
         MeetingBannerRefresher.getInstance().refresh();
         Logger2.debug(TAG, "loadDataAfterRoomSuccess: is Create auto link");
         this.delayedLinkDevice();
      } else if (this.meetingModel.isPhoneMeeting()) {
         this.delayedLinkDevice();
      } else {
         this.hostHelper.refreshAll();
      }

   }

   /**
    * autoLink runs 300 ms after this call through AsyncUtils, and the String passed to accept is
    * not read. The callback's results republish mike state and this user's status entry.
    */
   private void delayedLinkDevice() {
      AsyncUtils.runDelayed(new Consumer<String>() {
         @Override
         public void accept(String s) throws Exception {
            MeetingViewModel.this.localDeviceHelper.autoLink(MeetingViewModel.this.new LinkerCallbackImpl());
         }
      }, 300L);
   }

   /**
    * When the room is joined, a ringing call gets destroy reason "cancel" and the cancel toast;
    * otherwise the end toast is shown, and then the meeting is left. When the room is not joined,
    * the join is cancelled and the meeting is left locally only, skipping the leave request. Both
    * paths remove listeners and finish 1500 ms later through postDelayFinish.
    */
   public void hangUp() {
      if (this.joinedRoom) {
         if (MeetingManager.getInstance().isRinging()) {
            MeetingManager.getInstance().setDestroyReason("cancel");
            this.liveData.getToastData().setValue(ResourceUtils.getString(R2.string.meeting_phone_toast_hand_off_cancel));
         } else {
            this.liveData.getToastData().setValue(ResourceUtils.getString(R2.string.meeting_phone_toast_hand_off_end));
         }

         MeetingManager.getInstance().leaveMeeting();
         this.cleanListener();
         this.postDelayFinish();
      } else {
         this.joinHelper.cancel();
         // Before the room is joined, hosts see the cancel text and everyone else sees the end
         // text.
         this.liveData.getToastData().setValue(ResourceUtils.getString(this.meetingModel.isHost() ? R2.string.meeting_phone_toast_hand_off_cancel : R2.string.meeting_phone_toast_hand_off_end));
         MeetingManager.getInstance().setLocalLeaveOnly(true).setSkipLeaveRequest(true).leaveMeeting();
         this.cleanListener();
         this.postDelayFinish();
      }

   }

   /**
    * Posts finish and then destroys the manager, 1500 ms after the call. The disposable is stored
    * so onCleared can dispose it and confirmExit can tell that a finish is pending.
    */
   private void postDelayFinish() {
      Logger2.debug(TAG, "postDelayFinish: ");
      this.postFinishDisposable = io.reactivex.Observable.timer(1500L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
         @Override
         public void accept(Long aLong) throws Exception {
            Logger2.debug(MeetingViewModel.TAG, "postDelayFinish: accept");
            MeetingViewModel.this.liveData.getFinishData().setValue(true);
            MeetingManager.getInstance().destroy();
         }
      });
   }

   /**
    * Audio meetings open the mike, and live meetings open camera and mike together. Other meeting
    * types do nothing here.
    */
   public void toggleMicrophone() {
      if (this.meetingModel.isAudioMeeting()) {
         this.localDeviceHelper.openMike(new MeetingViewModel.LinkerCallbackImpl());
      } else if (this.meetingModel.isLiveMeeting()) {
         this.localDeviceHelper.openCameraAndMike(new MeetingViewModel.LinkerCallbackImpl());
      }

   }

   /**
    * getCameraOpened decides the direction. The open path reports back through LinkerCallbackImpl,
    * while the close path updates state directly.
    */
   public void toggleCamera() {
      if (this.localDeviceHelper.getCameraOpened()) {
         this.closeCamera();
      } else {
         this.localDeviceHelper.openCamera(new MeetingViewModel.LinkerCallbackImpl());
      }

   }

   /**
    * The close takes effect immediately, so camera state and this user's status entry are
    * refreshed right after it rather than from a callback.
    */
   public void closeCamera() {
      this.localDeviceHelper.closeCamera();
      this.updateMikeState();
      this.syncLinkedUser();
   }

   /**
    * Does nothing before the room is joined or while the mike is still opening, and an open mike
    * is closed. When connected, outside host mode, or as host, the mike is opened directly. A
    * non-host in host mode who is not connected goes through requestOpenCamera instead.
    */
   public void toggleDeviceLink() {
      if (this.joinedRoom) {
         if (this.localDeviceHelper.isMikeOpening()) {
            return;
         }

         if (this.localDeviceHelper.isMikeOpen()) {
            this.stopLocalDevice();
            return;
         }

         if (this.localDeviceHelper.isConnected()) {
            this.localDeviceHelper.openMike(new MeetingViewModel.LinkerCallbackImpl());
         } else if (this.meetingModel.isHostMode()) {
            if (this.meetingModel.isHost()) {
               this.localDeviceHelper.openMike(new MeetingViewModel.LinkerCallbackImpl());
            } else {
               this.localDeviceHelper.requestOpenCamera(new MeetingViewModel.LinkerCallbackImpl());
            }
         } else {
            this.localDeviceHelper.openMike(new MeetingViewModel.LinkerCallbackImpl());
         }
      }

   }

   /**
    * When connected, this only refreshes user status through attendeeAction. When not connected,
    * it asks to open through requestOpenCamera.
    */
   public void toggleConnection() {
      if (this.localDeviceHelper.isConnected()) {
         this.attendeeAction.refreshUserStatus();
      } else {
         this.localDeviceHelper.requestOpenCamera(new MeetingViewModel.LinkerCallbackImpl());
      }

   }

   public void stopLocalDevice() {
      this.localDeviceHelper.closeMike();
      this.updateMikeStateDetail();
      this.syncLinkedUser();
   }

   /**
    * Resets the calling state to 0, the same value start posts when no call is active.
    */
   public void resetCallState() {
      MeetingManager.getInstance().resumeAfterCall();
      this.liveData.getCallingStateData().setValue(0);
   }

   /**
    * Ignored before the room is joined, and only a toast is shown while the speakerphone is
    * locked. Otherwise the speakerphone state is flipped. The route data and toast follow the new
    * state only when trySetSpeakerphoneEnabled returns true. Example: speakerphone enabled, try
    * false succeeds, so data becomes 2 and the earpiece toast appears.
    */
   public void toggleAudioRoute() {
      if (this.joinedRoom) {
         if (!this.localDeviceHelper.getSpeakerphoneLocked()) {
            if (this.localDeviceHelper.trySetSpeakerphoneEnabled(!this.localDeviceHelper.getSpeakerphoneEnabled())) {
               this.liveData.getAudioRouteData().setValue(this.localDeviceHelper.getSpeakerphoneEnabled() ? 1 : 2);
               this.liveData.getToastData().setValue(ResourceUtils.getString(this.localDeviceHelper.getSpeakerphoneEnabled() ? R2.string.meeting_toast_route_to_speaker : R2.string.meeting_toast_route_to_earpiece));
            }
         } else {
            this.liveData.getToastData().setValue(ResourceUtils.getString(R2.string.meeting_toast_speaker_disable));
         }

      }
   }

   public void switchCamera() {
      this.meetingSdk.switchCamera();
   }

   /**
    * The value returned by togglePolling decides both the debug data and the toast text.
    */
   public void toggleDebugInfo() {
      if (this.roomStatsHelper.togglePolling()) {
         this.liveData.getDebugData().setValue(true);
         this.liveData.getToastData().setValue("debug is open");
      } else {
         this.liveData.getDebugData().setValue(false);
         this.liveData.getToastData().setValue("debug is close");
      }

   }

   /**
    * Unlike exit, this marks the leave as local only before destroying the manager.
    */
   public void stopAndDestroy() {
      this.cleanListener();
      MeetingManager.getInstance().setLocalLeaveOnly(true).destroy();
   }

   public void exit() {
      this.cleanListener();
      MeetingManager.getInstance().destroy();
   }

   /**
    * Leaves the screen and shows the floating ball only when every condition holds: the room is
    * joined, no join is in progress, there is no call outside a phone meeting, and no delayed
    * finish is pending. Otherwise it returns without any message.
    */
   public void confirmExit(final FragmentActivity activity) {
      if (this.joinedRoom) {
         if (!this.joinHelper.isJoining()) {
            if (MeetingManager.getInstance().isCalling() && !this.meetingModel.isPhoneMeeting()) {
               return;
            }

            if (this.postFinishDisposable != null) {
               return;
            }

            this.systemAlertHelper.requestPermission(activity, new AlertPermission.AlertCallback() {
               @Override
               public void onSuccess(boolean fromUser, boolean confirm) {
                  // The floating ball is shown and finish is posted from inside the onSuccess
                  // callback.
                  super.onSuccess(fromUser, confirm);
                  FloatBallManager.getInstance().show(MeetingViewModel.this.meetingModel);
                  MeetingViewModel.this.liveData.getFinishData().setValue(true);
               }
            });
         }
      }
   }

   /**
    * setAllMute is called only when the requested mode differs from the model's current host mode.
    */
   public void setHostMode(boolean host) {
      if (host != this.meetingModel.isHostMode()) {
         this.hostHelper.setAllMute(host);
      }
   }

   public boolean isHost() {
      return this.meetingModel.isHost();
   }

   public String getTitle() {
      return this.meetingModel.getTitle();
   }

   /**
    * updateMikeState publishes connect and camera state, while updateMikeStateDetail publishes
    * connect and mike state.
    */
   private void updateConnectState() {
      this.liveData.getConnectedData().setValueIfChanged(this.localDeviceHelper.isConnected());
   }

   private void updateMikeState() {
      this.updateConnectState();
      this.liveData.getCameraData().setValueIfChanged(this.localDeviceHelper.getCameraOpened());
   }

   /**
    * Mike state by case. With the mike open, status OPENING_SHOW gives 4 and OPENED gives 1; any
    * other open status leaves the value unchanged. With the mike closed in host mode, the value is
    * 0 when connected or host, 3 when isOpenTimestampSet, and 2 otherwise. With the mike closed
    * outside host mode, the value is 0.
    */
   private void updateMikeStateDetail() {
      this.updateConnectState();
      if (this.localDeviceHelper.isMikeOpen()) {
         if (this.localDeviceHelper.getMikeStatus() == LocalDeviceHelper.DeviceStatus.OPENING_SHOW) {
            this.liveData.getMikeStateData().setValueIfChanged(4);
         } else if (this.localDeviceHelper.getMikeStatus() == LocalDeviceHelper.DeviceStatus.OPENED) {
            this.liveData.getMikeStateData().setValueIfChanged(1);
         }
      } else if (this.meetingModel.isHostMode()) {
         if (this.localDeviceHelper.isConnected()) {
            this.liveData.getMikeStateData().setValueIfChanged(0);
         } else if (this.meetingModel.isHost()) {
            this.liveData.getMikeStateData().setValueIfChanged(0);
         } else if (this.localDeviceHelper.isOpenTimestampSet()) {
            this.liveData.getMikeStateData().setValueIfChanged(3);
         } else {
            this.liveData.getMikeStateData().setValueIfChanged(2);
         }
      } else {
         this.liveData.getMikeStateData().setValueIfChanged(0);
      }

   }

   /**
    * Builds this user's status (camera 1/0, mike 1/0, and a share flag that is true when connected
    * or screen sharing) and pushes it to userStatusHelper and linkHelper. The push is skipped only
    * when all of these hold: not sharing, creator, mike opening, no more than 6000 ms since
    * startTime, and getConMikeUser returns an entry. Example: a creator at 2000 ms with the mike
    * opening and an entry present is skipped; at 7000 ms the status is pushed.
    */
   private void syncLinkedUser() {
      boolean onScreenShare = this.localDeviceHelper.isConnected() || MeetingShareState.getInstance().isScreenSharing();
      // the creator's own entry is kept while the device is still opening shortly after creation
      if (onScreenShare || !this.isCreator || !this.localDeviceHelper.isMikeOpening() || System.currentTimeMillis() - this.startTime > 6000L || this.userStatusHelper.getConMikeUser(Me.get().userId) == null) {
         MeetingUserStatusModel statusModel = MeetingUserStatusModel.generate(Me.get(), this.localDeviceHelper.getCameraOpened() ? 1 : 0, this.localDeviceHelper.isMikeOpen() ? 1 : 0, onScreenShare);
         statusModel.setUid(this.meetingModel.getUserInfo().getUid());
         this.userStatusHelper.updateStatus(statusModel);
         this.linkHelper.onUserStatusChanged(statusModel);
      } else {
         Logger2.debug(TAG, "checkAndUpdateLinkedUser: is Create and opening");
      }

   }

   /**
    * Adds this user to userStatusHelper with the share flag set to true whatever the device state.
    * Unlike syncLinkedUser, it does not notify linkHelper.
    */
   private void linkHostUser() {
      MeetingUserStatusModel hostStatusModel = MeetingUserStatusModel.generate(Me.get(), this.localDeviceHelper.getCameraOpened() ? 1 : 0, this.localDeviceHelper.isMikeOpen() ? 1 : 0, true);
      this.userStatusHelper.updateStatus(hostStatusModel);
   }

   /**
    * Keeps the stats helper's share user and the manager's full-screen uid in step; notifyUserLeft
    * compares leavers against the latter.
    */
   public void updateRoomParam(String uid) {
      this.roomStatsHelper.setShareUserId(uid);
      MeetingManager.getInstance().updateFullScreenUid(uid);
   }

   /**
    * False both when loading is false and when it has never been set. Values set with true autobox
    * to Boolean.TRUE, which this identity check matches.
    */
   public boolean isLoading() {
      return this.liveData.getLoading().getValue() == Boolean.TRUE;
   }

   public int getVideoOrientation(String uid) {
      VideoFrameInfo user = MeetingManager.getInstance().getUserView(uid);
      return this.calcOrientation(user);
   }

   /**
    * Returns 1 for a missing frame. Examples: rotation 0 at 1280x720 gives true ^ true, so 2;
    * rotation 90 at 720x1280 gives false ^ false, so 2; rotation 0 at 720x1280 gives true ^ false,
    * so 1.
    */
   private int calcOrientation(VideoFrameInfo user) {
      if (user == null) {
         return 1;
      } else {
         // upright frames wider than tall, or rotated frames taller than wide, are landscape
         boolean rotate = user.getRotation() == 0 || user.getRotation() == 180;
         boolean aspect = user.getWidth() > user.getHeight();
         return rotate ^ aspect ? 1 : 2;
      }
   }

   /**
    * Returns an empty string when the person or the photo is not cached, and never returns null.
    */
   public String getPhotoUrl(String userId) {
      PersonDetail detail = this.personSyncHelper.getPersonDetail(userId);
      return detail != null && detail.getPhotoUrl() != null ? detail.getPhotoUrl() : "";
   }

   @Override
   public LiveCommentHelper getCommentHelper() {
      return this.liveCommentHelper;
   }

   @Override
   public RoomStatsHelper getSessionHelper() {
      return this.roomStatsHelper;
   }

   public MeetingLiveData getLiveData() {
      return this.liveData;
   }

   @Override
   public String getRoomId() {
      return this.meetingModel.getRoomId();
   }

   @Override
   public MeetingPersonSyncHelper getCommonHelper() {
      return this.personSyncHelper;
   }

   @Override
   public UserStatusHelper getControlHelper() {
      return this.userStatusHelper;
   }

   @Override
   public ApplyHelper getApplyHelper() {
      return this.applyHelper;
   }

   public MeetingCtoModel getMeetingModel() {
      return this.meetingModel;
   }

   @Override
   public LocalDeviceHelper getLocalDeviceHelper() {
      return this.localDeviceHelper;
   }

   public LinkHelper getLinkHelper() {
      return this.linkHelper;
   }

   public boolean isAudioMeeting() {
      return this.meetingModel.isAudioMeeting();
   }

   public boolean isHostMode() {
      return this.meetingModel.isHostMode();
   }

   public SocialViewModelAdapter getSocialViewModelAdapter() {
      return this.socialAdapter;
   }

   /**
    * The factory method hands back the single adapter built in the constructor rather than a new
    * one on each call.
    */
   @Override
   public SocialViewModelAdapter create() {
      return this.socialAdapter;
   }

   public MeetingUserStatusPresenter getHostHelper() {
      return this.hostHelper;
   }

   /**
    * Despite its name, this returns the MeetingLiveData, not this view model.
    */
   @Override
   public MeetingLiveData getViewModel() {
      return this.liveData;
   }

   @Override
   public MeetingCtoModel getMeeting() {
      return this.meetingModel;
   }

   @Override
   public MeetingUserStatusPresenter getRoomHelper() {
      return this.hostHelper;
   }

   /**
    * Person detail is filled from the cache only when it is missing, so a detail already present
    * is kept. The con-mike status is then filled by userStatusHelper, and that result is returned.
    */
   public MeetingUserStatusModel fillPersonDetail(MeetingUserStatusModel model) {
      if (model.getPersonDetail() == null) {
         model.setPersonDetail(this.personSyncHelper.getPersonDetail(model.getUserId()));
      }

      return this.userStatusHelper.fillStatusFromConMike(model);
   }

   /**
    * Only the request code reaches systemAlertHelper; resultCode and data are not passed on.
    */
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      this.systemAlertHelper.onActivityResult(requestCode);
   }

   public void readyShowCommentEdit() {
      this.flagComment = true;
   }

   /**
    * Example: readyShowCommentEdit followed by changeViewHeight(400) posts (400, true), and the
    * next changeViewHeight(380) posts (380, false).
    */
   public void changeViewHeight(int remainHeight) {
      this.liveData.getProgressState().setValue(Pair.create(remainHeight, this.flagComment));
      this.flagComment = false;
   }

   public boolean isStarted() {
      return this.started;
   }

   /**
    * Otto finds these handlers by their annotation. They run only between the constructor's
    * register and onCleared's unregister.
    */
   private class MeetingEventSubscriber {
      private MeetingEventSubscriber() {
      }

      @com.squareup.otto.Subscribe
      public void onEvent(ShareEventPoster.ActiveCloseConMikeEvent event) {
         MeetingViewModel.this.getLinkHelper().endFileShareIfActive();
         MeetingViewModel.this.updateMikeState();
         MeetingViewModel.this.updateMikeStateDetail();
         MeetingViewModel.this.syncLinkedUser();
      }

      @com.squareup.otto.Subscribe
      public void onEvent(ShareEventPoster.ActiveLiveMainChangedEvent event) {
         MeetingViewModel.this.linkHelper.updateLiveUserStatus(event.getUserId(), event.getUid(), event.getCameraStatus());
      }

      @com.squareup.otto.Subscribe
      public void onEvent(ShareEventPoster.ActiveApplyEvent event) {
         // A declined apply puts the user back through promoteHandUp, and the apply entry is
         // dismissed in both cases.
         if (!event.getAgree()) {
            MeetingViewModel.this.userStatusHelper.promoteHandUp(event.getMeetingUserStatusModel());
         }

         MeetingViewModel.this.applyHelper.dismissApply(event.getMeetingUserStatusModel());
      }

      @com.squareup.otto.Subscribe
      public void onEvent(ShareEventPoster.AttendeeViewEvent event) {
         MeetingViewModel.this.applyHelper.ignore();
      }

      @com.squareup.otto.Subscribe
      public void onEvent(ShareEventPoster.LocalInviteEvent event) {
         MeetingViewModel.this.userStatusHelper.addInvitingUsers(event.getMeetingUserStatusModels(), event.getLocalTime());
      }

      /**
       * Answers the request by posting every user known to userStatusHelper back together with the
       * original event.
       */
      @com.squareup.otto.Subscribe
      public void onEvent(ShareEventPoster.AskLocalMainDataEvent event) {
         ShareEventPoster.INSTANCE.postResponseLocalMainData(MeetingViewModel.this.userStatusHelper.getAllUsers(), event);
      }
   }

   /**
    * This listener and the five that follow forward helper results into the matching LiveData with
    * setValue, except updateHasApply, which uses setValueIfChanged.
    */
   private class ApplyListenerImpl implements ApplyHelper.ApplyListener {
      private ApplyListenerImpl() {
      }

      @Override
      public void updateApplyList(List<MeetingUserStatusModel> applyList) {
         MeetingViewModel.this.liveData.getRaisedHandUsers().setValue(applyList);
      }

      @Override
      public void updateHasApply(boolean visible) {
         MeetingViewModel.this.liveData.getApplyVisibleData().setValueIfChanged(visible);
      }
   }

   private class CommentListener implements ListCallback<CommentCtoModel> {
      private CommentListener() {
      }

      @Override
      public void onItemsLoaded(List<CommentCtoModel> commentList) {
         MeetingViewModel.this.liveData.getComments().setValue(commentList);
      }
   }

   /**
    * Posts each user-list snapshot to the layout-mode data; the constructor installs it only for
    * audio meetings.
    */
   private class AudioRouteListener implements UserStatusHelper.SnapshotListener {
      private AudioRouteListener() {
      }

      @Override
      public void onSnapshot(UserStatusHelper.UserListSnapshot info) {
         MeetingViewModel.this.liveData.getLayoutMode().setValue(info);
      }
   }

   private class OnlineUsersListener implements UserStatusHelper.OnlineListListener {
      private OnlineUsersListener() {
      }

      @Override
      public void onOnlineListChanged(List<MeetingUserStatusModel> onlineList) {
         MeetingViewModel.this.liveData.getOnlineUsers().setValue(onlineList);
      }
   }

   private class HandUpListener implements UserStatusHelper.ConMikeListener {
      private HandUpListener() {
      }

      @Override
      public void onConMikeChanged(List<MeetingUserStatusModel> handUpList) {
         MeetingViewModel.this.liveData.getSpeakingUsers().setValue(handUpList);
      }
   }

   private class VideoStatsListenerImpl implements RoomStatsHelper.VideoStatsListener {
      private VideoStatsListenerImpl() {
      }

      @Override
      public void onUsersUpdated(Map<String, MeetingParticipantInfo> statsMap) {
         Logger2.debug(MeetingViewModel.TAG, "onVideoStatsChanged: ");
         MeetingViewModel.this.liveData.getUserStatusMap().setValue(statsMap);
      }
   }

   private class RoomStatsListenerImpl implements RoomStatsHelper.RoomStatsListener {
      private RoomStatsListenerImpl() {
      }

   }

   /**
    * OPENING_HIDE changes are ignored; every other status republishes mike state and this user's
    * status entry.
    */
   private class DeviceStatusListener implements LocalDeviceHelper.DeviceChangedListener {
      private DeviceStatusListener() {
      }

      @Override
      public void onMikeStatusChanged(LocalDeviceHelper.DeviceStatus deviceStatus) {
         Logger2.debug(MeetingViewModel.TAG, "onMikeChanged: " + deviceStatus);
         if (deviceStatus != LocalDeviceHelper.DeviceStatus.OPENING_HIDE) {
            MeetingViewModel.this.updateMikeStateDetail();
            MeetingViewModel.this.syncLinkedUser();
         }

      }

      @Override
      public void onError(String msg) {
         MeetingViewModel.this.liveData.getToastData().setValue(msg);
      }
   }

   /**
    * Each device result republishes state, and onResult with starting false also resets the shared
    * screen-share state.
    */
   private class LinkerCallbackImpl implements LocalDeviceHelper.LinkCallback {
      private LinkerCallbackImpl() {
      }

      @Override
      public void onDeviceReady(boolean isCamera, boolean connect) {
         MeetingViewModel.this.updateMikeState();
         MeetingViewModel.this.syncLinkedUser();
      }

      @Override
      public void onCameraResult(boolean needCamera) {
         MeetingViewModel.this.updateMikeState();
         MeetingViewModel.this.syncLinkedUser();
      }

      @Override
      public void onErrorCode(int count) {
         // The dialog message is built from a format resource plus a count resource, chosen as
         // audio or video by meeting type.
         MeetingViewModel.this.liveData.getDialogEvent().setValue(new DialogParams(ResourceUtils.getString(R2.string.meeting_dialog_tip_linker_over_title), ResourceUtils.getStringWithResIds(R2.string.meeting_dialog_tip_linker_over_msg, MeetingViewModel.this.meetingModel.isAudioMeeting() ? R2.string.meeting_dialog_tip_linker_over_msg_count_audio : R2.string.meeting_dialog_tip_linker_over_msg_count_video)));
      }

      @Override
      public void onResult(boolean starting) {
         MeetingViewModel.this.updateMikeStateDetail();
         MeetingViewModel.this.updateMikeState();
         if (!starting) {
            MeetingShareState.getInstance().screenShare.reset();
         }

      }
   }

   /**
    * Registered with MeetingManager in registerListeners and removed in cleanListener. It turns
    * meeting lifecycle events into LiveData values, toasts and dialogs.
    */
   public class MeetingStateCallback extends MeetingEventListener.MeetingListenerAdapter {
      public MeetingStateCallback() {
      }

      @Override
      public void recordTime(String showTime) {
         // Non-phone meetings always show the time. Phone meetings show it only when not ringing
         // and this user is either the creator according to the model or has joined. Example: a
         // phone meeting, not ringing, with a joiner still joining, keeps the time hidden.
         if (!MeetingViewModel.this.meetingModel.isPhoneMeeting() || !MeetingManager.getInstance().isRinging() && (MeetingViewModel.this.meetingModel.isCreator() || MeetingViewModel.this.joinedRoom)) {
            MeetingViewModel.this.liveData.getRecordTimeData().setValue(showTime);
         }
      }

      @Override
      public void muteMike(boolean force, String fromHost, boolean allowAutoOpen) {
         MeetingViewModel.this.liveData.getToastData().setValue(ResourceUtils.getString(R2.string.meeting_toast_mike_be_closed));
         if (allowAutoOpen) {
            MeetingViewModel.this.liveData.getDialogEvent().setValue(new DialogParams(ResourceUtils.getString(R2.string.meeting_dialog_tip_be_all_mute_title), ResourceUtils.getString(R2.string.meeting_dialog_tip_be_all_mute_msg)));
         }

         MeetingViewModel.this.syncLinkedUser();
      }

      @Override
      public void muteCamera(boolean force, String passUid) {
         MeetingViewModel.this.updateMikeState();
         MeetingViewModel.this.liveData.getToastData().setValue(ResourceUtils.getString(R2.string.meeting_toast_camera_be_closed));
         MeetingViewModel.this.syncLinkedUser();
      }

      @Override
      public void kickByHost(String uid) {
         MeetingViewModel.this.liveData.getDialogEvent().setValue((new DialogParams(ResourceUtils.getString(R2.string.meeting_dialog_tip_be_kicked))).setCancelable(true).setOutsideCancelable(true));
      }

      @Override
      public void hostChanged(String oldHostUid, String hostUid, boolean fromAgent, int closeReason) {
         PersonDetail detail = MeetingViewModel.this.personSyncHelper.getPersonDetail(hostUid);
         if (detail != null) {
            MeetingViewModel.this.liveData.getHostNameData().setValue(detail.name);
         }

         MeetingViewModel.this.liveData.getIsHostData().setValue(MeetingManager.getInstance().isHost());
         // Host status here is read from MeetingManager rather than from the meeting model.
         if (MeetingManager.getInstance().isHost()) {
            MeetingViewModel.this.hostHelper.updateMeetingState();
            if (fromAgent) {
               detail = MeetingViewModel.this.personSyncHelper.getPersonDetail(oldHostUid);
               if (detail != null) {
                  if (closeReason == 1 || closeReason == 2) {
                     MeetingViewModel.this.liveData.getDialogEvent().setValue(new DialogParams(ResourceUtils.format(R2.string.meeting_dialog_tip_be_host, detail.name)));
                  } else if (closeReason == 3) {
                     MeetingViewModel.this.liveData.getDialogEvent().setValue(new DialogParams(ResourceUtils.getString(R2.string.meeting_dialog_tip_be_host_because_error)));
                  }
               }
            }

            MeetingViewModel.this.liveData.getRefreshData().setValue(true);
         }

         MeetingViewModel.this.updateMikeStateDetail();
         MeetingViewModel.this.userStatusHelper.refreshHost();
      }

      @Override
      public void audioRouteChanged(boolean speakerClosed) {
         if (speakerClosed) {
            MeetingViewModel.this.liveData.getAudioRouteData().setValue(0);
         } else {
            MeetingViewModel.this.liveData.getAudioRouteData().setValue(MeetingViewModel.this.localDeviceHelper.getSpeakerphoneEnabled() ? 1 : 2);
         }

      }

      @Override
      public void onConMikeChanged(List<MeetingUserStatusModel> conMikeList) {
         MeetingViewModel.this.hostHelper.reloadNormalData(MeetingViewModel.this.meetingModel.isMyHostMode());
      }

      @Override
      public void onDestroy(boolean active) {
         super.onDestroy(active);
         MeetingViewModel.this.cleanListener();
         if (MeetingViewModel.this.meetingModel.isPhoneMeeting()) {
            if (active) {
               MeetingViewModel.this.liveData.getFinishData().setValue(true);
               MeetingManager.getInstance().destroy();
            } else {
               MeetingViewModel.this.liveData.getToastData().setValue(ResourceUtils.getString(R2.string.meeting_phone_toast_hand_off_end_by_other));
               MeetingViewModel.this.postDelayFinish();
            }
         } else {
            MeetingViewModel.this.liveData.getDialogEvent().setValue((new DialogParams(ResourceUtils.getString(R2.string.meeting_dialog_tip_destroy))).setOutsideCancelable(true).setCancelable(true));
         }

      }

      @Override
      public void onCallRingFinish(boolean success) {
         super.onCallRingFinish(success);
         // Success posts call-connected, and failure only toasts that the invitee did not join.
         if (success) {
            MeetingViewModel.this.liveData.getCallConnectedData().setValue(true);
         } else {
            MeetingViewModel.this.liveData.getToastData().setValue(ResourceUtils.getString(R2.string.meeting_phone_invitee_no_join));
         }

      }

      @Override
      public void onReJoinFail(NetworkException e) {
         super.onReJoinFail(e);
         MeetingViewModel.this.liveData.getErrorData().setValue(e.getErrorMessage());
      }

      @Override
      public void onDeviceUpdated() {
         super.onDeviceUpdated();
         MeetingViewModel.this.updateMikeState();
         MeetingViewModel.this.syncLinkedUser();
      }

      @Override
      public void onPoorNetwork() {
         super.onPoorNetwork();
         MeetingViewModel.this.liveData.getToastData().setValue(ResourceUtils.getString(R2.string.meeting_toast_network_poor));
      }

      @Override
      public void onLocalCallingChanged(boolean local) {
         super.onLocalCallingChanged(local);
         if (local) {
            MeetingViewModel.this.liveData.getCallingStateData().setValue(1);
         } else {
            MeetingViewModel.this.liveData.getCallingStateData().setValue(2);
         }

      }

      @Override
      public void onApplyChanged(boolean agree, boolean drop, boolean status) {
         super.onApplyChanged(agree, drop, status);
         if (agree) {
            if (drop) {
               MeetingViewModel.this.liveData.getActionTypeData().setValue(5);
            } else if (status) {
               MeetingViewModel.this.liveData.getToastData().setValue(ResourceUtils.getString(R2.string.meeting_toast_host_is_agree_apply));
            } else {
               MeetingViewModel.this.liveData.getActionTypeData().setValue(4);
            }
         } else if (drop) {
            MeetingViewModel.this.liveData.getToastData().setValue(ResourceUtils.getString(R2.string.meeting_toast_host_kick_con_mike));
            MeetingViewModel.this.liveData.getRefreshData().setValue(true);
         } else {
            MeetingViewModel.this.liveData.getToastData().setValue(ResourceUtils.getString(R2.string.meeting_toast_host_is_disagree_apply));
         }

         MeetingViewModel.this.updateMikeStateDetail();
         MeetingViewModel.this.updateMikeState();
      }

      @Override
      public void onModeChanged(int mode) {
         super.onModeChanged(mode);
         MeetingViewModel.this.getLiveData().getHostModeData().setValue(MeetingViewModel.this.meetingModel.isHostMode());
         MeetingViewModel.this.updateMikeStateDetail();
         MeetingViewModel.this.updateMikeState();
         MeetingViewModel.this.hostHelper.refreshRoomStatus();
         if (!MeetingViewModel.this.isHost()) {
            MeetingViewModel.this.liveData.getToastData().setValue(ResourceUtils.getString(MeetingViewModel.this.meetingModel.isHostMode() ? R2.string.meeting_toast_mode_host : R2.string.meeting_toast_mode_auto));
         }

         if (!MeetingViewModel.this.meetingModel.isHostMode()) {
            MeetingViewModel.this.liveData.getRefreshData().setValue(true);
         }

      }

      @Override
      public void onTitleChanged(String title) {
         super.onTitleChanged(title);
         MeetingViewModel.this.liveData.getTopic().setValueIfChanged(title);
      }

      @Override
      public void onHostChangedByMySelf(String oldHostUid, String hostUid) {
         super.onHostChangedByMySelf(oldHostUid, hostUid);
         if (MeetingViewModel.this.meetingModel.isHostMode()) {
            MeetingViewModel.this.linkHelper.endFileShareIfActive();
         }

         MeetingViewModel.this.liveData.getIsHostData().setValue(false);
         MeetingViewModel.this.liveData.getToastData().setValue(ResourceUtils.format(R2.string.meeting_toast_user_be_host, hostUid));
         MeetingViewModel.this.liveData.getHostNameData().setValue(hostUid);
         MeetingViewModel.this.applyHelper.ignore();
         MeetingViewModel.this.userStatusHelper.moveHandUpsToGuests();
         MeetingViewModel.this.hostHelper.updateMeetingState();
      }

      @Override
      public void onFinishByTransfer() {
         super.onFinishByTransfer();
         MeetingViewModel.this.liveData.getFinishData().setValue(true);
      }
   }

   /**
    * Built with the room id. The con-mike, join, leave, apply and cancel-apply handlers do nothing
    * while MeetingManager reports a call. Comments, online count, kick, main-screen and reject
    * events are handled regardless.
    */
   private class ControlEventListener extends MeetingEventAdapter {
      private ControlEventListener(String roomId) {
         super(roomId);
      }

      @Override
      public void notifyComment(String uid, CommentCtoModel model) {
         super.notifyComment(uid, model);
         // Null models, and comments whose author id isCurrentMe accepts, are not added.
         if (model != null && !Me.get().isCurrentMe(model.getUserId())) {
            MeetingViewModel.this.liveCommentHelper.addCommentWithUser(model, MeetingViewModel.this.personSyncHelper.getPersonDetail(model.getUserId()));
         }

      }

      @Override
      public void notifyConMikeChanged(String traceId, String userId, String uid, int cameraStatus, int micType, int ban, int osType) {
         super.notifyConMikeChanged(traceId, userId, uid, cameraStatus, micType, ban, osType);
         if (!MeetingManager.getInstance().isCalling()) {
            Logger2.debug(MeetingViewModel.TAG, "onUserConMikeChanged: " + userId + "|" + micType + "|" + ban + "|" + cameraStatus);
            // The status model is built from the event fields plus the cached person detail. Both
            // userStatusHelper and linkHelper receive it before the local checks below.
            MeetingUserStatusModel model = MeetingUserStatusModel.generate(userId, MeetingViewModel.this.personSyncHelper.getPersonDetail(userId), uid, micType, ban, cameraStatus, osType);
            MeetingViewModel.this.userStatusHelper.updateStatus(model);
            MeetingViewModel.this.linkHelper.onUserStatusChanged(model);
            // Applies to non-phone meetings when the event concerns this user, reports no
            // con-mike, and the local side is still connected. Local state is then brought in
            // line: file sharing stops, the camera closes if the model has no video, and the link
            // drops if still connected. The mike closes if the model has no audio, and then mike
            // state is republished.
            if (!MeetingViewModel.this.meetingModel.isPhoneMeeting() && Me.get().isCurrentMe(userId) && !model.isConMike()) {
               if (MeetingViewModel.this.localDeviceHelper.isConnected()) {
                  Logger2.debug(MeetingViewModel.TAG, "onUserConMikeChanged: service is closed and local is connected");
                  if (MeetingViewModel.this.localDeviceHelper.isSharingFile()) {
                     MeetingViewModel.this.localDeviceHelper.setSharingFile(false);
                     MeetingViewModel.this.linkHelper.endFileShareIfActive();
                     MeetingViewModel.this.updateConnectState();
                  }

                  if (MeetingViewModel.this.localDeviceHelper.getCameraOpened() && !model.isHadVideo()) {
                     MeetingViewModel.this.localDeviceHelper.justCloseCamera();
                     MeetingViewModel.this.updateMikeState();
                  }

                  // model.isConMike() is false inside this branch, so this drops the link whenever
                  // the local side still reports connected.
                  if (MeetingViewModel.this.localDeviceHelper.isConnected() != model.isConMike()) {
                     MeetingViewModel.this.localDeviceHelper.setLinkEstablished(false);
                     MeetingViewModel.this.updateConnectState();
                  }

                  if (MeetingViewModel.this.localDeviceHelper.isMikeOpen() && !model.isHadAudio()) {
                     MeetingViewModel.this.localDeviceHelper.justCloseMike();
                  }

                  MeetingViewModel.this.updateMikeStateDetail();
               }
            }
         }
      }

      @Override
      public void notifyUserJoined(String traceId, String userId, String uid) {
         super.notifyUserJoined(traceId, userId, uid);
         if (!MeetingManager.getInstance().isCalling()) {
            MeetingUserStatusModel model = MeetingUserStatusModel.generate(userId, MeetingViewModel.this.personSyncHelper.getPersonDetail(userId));
            // Live meetings post a join message to the comments, and other meetings add the user
            // as a guest.
            if (MeetingViewModel.this.meetingModel.isLiveMeeting()) {
               MeetingViewModel.this.liveCommentHelper.postJoinMessage(model);
            } else {
               MeetingViewModel.this.userStatusHelper.addGuest(model);
            }
         }

      }

      @Override
      public void notifyUserLeft(String traceId, String userId, String mainUid) {
         super.notifyUserLeft(traceId, userId, mainUid);
         if (!MeetingManager.getInstance().isCalling()) {
            // The current user's own leave is ignored. Otherwise the user's apply is dismissed and
            // their entry removed. Live meetings post a leave message; other meetings show a toast
            // and, for video meetings, report the leaver when their main uid is the full-screen
            // uid.
            if (!MeetingManager.getInstance().isCurrentUser(userId)) {
               MeetingUserStatusModel model = MeetingUserStatusModel.generate(userId, MeetingViewModel.this.personSyncHelper.getPersonDetail(userId));
               MeetingViewModel.this.applyHelper.dismissApply(model);
               MeetingViewModel.this.userStatusHelper.removeUser(model);
               if (MeetingViewModel.this.meetingModel.isLiveMeeting()) {
                  MeetingViewModel.this.liveCommentHelper.postLeaveMessage(model);
               } else {
                  MeetingViewModel.this.liveData.getToastData().setValue(ResourceUtils.format(R2.string.meeting_toast_someone_leave, model.getPersonName()));
                  if (MeetingViewModel.this.getMeetingModel().isVideoMeeting() && TextUtils.equals(mainUid, MeetingManager.getInstance().getFullScreenUid())) {
                     MeetingViewModel.this.getLiveData().getFullScreenLeftData().setValue(model);
                  }
               }

            }
         }
      }

      @Override
      public void notifyOnlineChanged(String traceId, int userNum) {
         super.notifyOnlineChanged(traceId, userNum);
         // The page size follows the reported online count even during a call.
         MeetingShareState.getInstance().setPageSize(userNum);
      }

      @Override
      public void notifyKick(String traceId, String userId, final String userIds) {
         super.notifyKick(traceId, userId, userIds);
         // The userIds string is passed to hostHelper as received, without being split here.
         MeetingViewModel.this.hostHelper.loadTargetUsers(userIds);
      }

      @Override
      public void notifyUserApply(String traceId, String userId, String uid) {
         super.notifyUserApply(traceId, userId, uid);
         if (!MeetingManager.getInstance().isCalling()) {
            MeetingUserStatusModel model = MeetingUserStatusModel.generate(userId, MeetingViewModel.this.personSyncHelper.getPersonDetail(userId));
            // The applicant is added both to the apply list and as a hand-up. Cancelling reverses
            // both through dismissApply and promoteHandUp.
            MeetingViewModel.this.applyHelper.addApply(model);
            MeetingViewModel.this.userStatusHelper.addHandUp(model);
         }

      }

      @Override
      public void notifyUserCancelApply(String traceId, String userId, String uid) {
         super.notifyUserCancelApply(traceId, userId, uid);
         if (!MeetingManager.getInstance().isCalling()) {
            MeetingUserStatusModel model = MeetingUserStatusModel.generate(userId, MeetingViewModel.this.personSyncHelper.getPersonDetail(userId));
            MeetingViewModel.this.applyHelper.dismissApply(model);
            MeetingViewModel.this.userStatusHelper.promoteHandUp(model);
         }

      }

      @Override
      public void notifyMainScreenChanged(String traceId, String userId, String uid, int cameraStatus) {
         super.notifyMainScreenChanged(traceId, userId, uid, cameraStatus);
         // In a live meeting, becoming the main screen forces the controls visible, and a toast is
         // shown only when this user is not host.
         if (MeetingViewModel.this.meetingModel.isLiveMeeting() && Me.get().isCurrentMe(userId)) {
            MeetingViewModel.this.setControlShow(true);
            if (!MeetingViewModel.this.getMeetingModel().isHost()) {
               MeetingViewModel.this.getLiveData().getToastData().setValue(ResourceUtils.getString(R2.string.meeting_toast_be_main));
            }
         }

      }

      @Override
      public void notifyReject(String traceId, String uid) {
         super.notifyReject(traceId, uid);
         MeetingViewModel.this.cleanListener();
         MeetingViewModel.this.liveData.getToastData().setValue(ResourceUtils.getString(R2.string.meeting_phone_toast_hand_off_refused));
         MeetingViewModel.this.postDelayFinish();
      }
   }

   /**
    * create fills the three fields before the provider asks for an instance. The factory's create
    * ignores modelClass and always builds a MeetingViewModel from those fields.
    */
   private static class MeetingViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
      private MeetingCtoModel meetingModel;
      private boolean isCreator;
      private boolean alreadyJoined;
      private Application application;

      public MeetingViewModelFactory(Application application) {
         super(application);
         this.application = application;
      }

      @Override
      public <T extends ViewModel> T create(Class<T> modelClass) {
         return (T) new MeetingViewModel(this.application, this.isCreator, this.alreadyJoined, this.meetingModel);
      }
   }
}
