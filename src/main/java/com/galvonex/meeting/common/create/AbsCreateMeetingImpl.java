/*
 * Runs meeting creation from several entry points (plain, group, group with schedule details, URI,
 * deep link and JSON) through one shared chain of steps. Each entry stores the activity and mode
 * in fields, then runs a balance check that may show a choice dialog before going on. Next it
 * turns its input into user ids by parsing, looking up open ids, or opening member or person
 * selection. In group mode it checks permission, then runs a prepare step and a confirmation tip,
 * and finally passes ids, a type code and details to the subclass's doCreate. Later callbacks read
 * these fields, so starting a second entry before the first completes overwrites state the pending
 * steps use.
 */
package com.galvonex.meeting.common.create;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.FileExtConfig;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.meeting.common.MeetingResources.MeetingStrings;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.callstate.MeetingCheckProvider;
import com.galvonex.meeting.common.callstate.MeetingPersonLoader;
import com.galvonex.meeting.common.callstate.MeetingStateProvider;
import com.galvonex.meeting.common.callstate.PersonInfoProvider;
import com.galvonex.meeting.common.helper.MeetingFlowDialogs;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.meeting.common.http.OwanceApi;
import com.galvonex.meeting.common.http.model.OwanceModel;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.meeting.common.room.MeetingRoom;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.dialog.MeetingDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public abstract class AbsCreateMeetingImpl implements MeetingCreator {
  /**
   * Set by every entry point and read by the later asynchronous steps for dialogs, selection and
   * toasts. createWithUserIds stops quietly when it is null or finishing.
   */
  private FragmentActivity activity;
  /**
   * True only for the group entry points; createWithUserIds then runs the permission check, whose
   * result becomes maxScale.
   */
  private boolean groupMode;
  /**
   * Assigned only in createByGroup when a group is given, and kept across later calls. It flows as
   * the share group through every create step but reaches doCreate only when isSharing returns
   * true.
   */
  private String shareGroupId = null;
  private CreateMeetingCallback callback;
  private MeetingCreator.ResultCallback resultCallback;
  /**
   * Returned by getGroupId; set only when a group of type 2 is passed, otherwise it keeps whatever
   * an earlier call left.
   */
  private String groupId;
  /**
   * These four details are assigned only by createWithDetails. ProceedAction reads them on the
   * auto-add path, so on any other entry they hold null and zero or a previous call's values.
   */
  private String name;
  private String startTime;
  private String startTimeZone;
  private long duration;
  /**
   * Passed as the last argument to showCreateTip, next to the subclass's isResumeRequired answer.
   */
  private boolean requireResume;

  /**
   * Shared by member selection and person selection; the chosen persons come back here and are
   * turned into user ids.
   */
  private MeetingPersonLoader.OnSelectListener personCallback = new MeetingPersonLoader.OnSelectListener() {
    @Override
    public void onSuccess(List<PersonDetail> persons) {
      createWithPersons(persons);
    }
  };

  public AbsCreateMeetingImpl() {
  }

  public void setCallback(CreateMeetingCallback callback) {
    this.callback = callback;
  }

  /**
   * Plain entry: groupMode is left as it was, and after the balance check it skips selection and
   * goes straight to the prepare step with an empty ADD list.
   */
  public void createMeeting(FragmentActivity activity) {
    this.activity = activity;
    checkBalance(new ProceedAction() {
      @Override
      void runProceed() {
        createWithType(new ArrayList<String>(), null, false, CreateType.ADD);
      }
    });
  }

  @Override
  public void startWithGroup(final FragmentActivity activity, Group group, final String userId) {
    this.activity = activity;
    groupMode = true;
    // Only type 2 groups record groupId; for example a type 1 group leaves the field unchanged.
    if (group != null && group.groupType == 2) {
      groupId = group.groupId;
    }
    checkBalance(new ProceedAction() {
      @Override
      public void runProceed() {
        // Empty strings and a zero duration stand for no schedule details.
        createByGroup(group, userId, "", "", "", 0);
      }
    });
  }

  /**
   * Like startWithGroup, but it also stores the schedule details in fields so the auto-add path of
   * ProceedAction can send them to createWithOptions.
   */
  public void createWithDetails(final FragmentActivity activity, final Group group, final String userId,
                                final String name, final String startTime, final String startTimeZone, final long duration,
                                boolean resumeRequired) {
    this.activity = activity;
    groupMode = true;
    if (group != null && group.groupType == 2) {
      groupId = group.groupId;
    }
    this.name = name;
    this.startTime = startTime;
    this.startTimeZone = startTimeZone;
    this.duration = duration;
    this.requireResume = resumeRequired;
    checkBalance(new ProceedAction() {
      @Override
      public void runProceed() {
        createByGroup(group, userId, name, startTime, startTimeZone, duration);
      }
    });
  }

  /**
   * After the balance check, the "userIds" query parameter is parsed as a JSON list of strings.
   */
  public void createFromUri(final FragmentActivity activity, final Uri uri) {
    this.activity = activity;
    groupMode = false;
    checkBalance(new ProceedAction() {
      @Override
      public void runProceed() {
        createFromUserIdsUri(uri);
      }
    });
  }

  /**
   * resultCallback is stored before the check, so createNow can report to it. The JSON keys are
   * then tried in order: userIds, openIds, groupId.
   */
  @Override
  public void startWithJson(final FragmentActivity activity, final JSONObject json,
                            MeetingCreator.ResultCallback callback) {
    this.activity = activity;
    this.resultCallback = callback;
    groupMode = false;
    checkBalance(new ProceedAction() {
      @Override
      public void runProceed() {
        createFromJsonIds(json);
      }
    });
  }

  /**
   * Only the comma-separated "userIds" key is read; any other key falls back to
   * createWithoutUsers.
   */
  public void createFromJsonData(final FragmentActivity activity, final JSONObject json) {
    this.activity = activity;
    groupMode = false;
    checkBalance(new ProceedAction() {
      @Override
      public void runProceed() {
        createFromJsonUserIds(json);
      }
    });
  }

  /**
   * The ids come comma-separated in the query, and isUriAddMode decides whether they are used
   * directly or first offered in person selection.
   */
  public void createFromDeepLink(final FragmentActivity activity, final Uri uri) {
    this.activity = activity;
    groupMode = false;
    checkBalance(new ProceedAction() {
      @Override
      public void runProceed() {
        createFromUriWithIds(uri);
      }
    });
  }

  public FragmentActivity getActivity() {
    return activity;
  }

  /**
   * When canCheckBalance is false the flow proceeds at once. Otherwise a loading dialog covers the
   * request and is dismissed in onFinish. A network failure still proceeds, with the error toast
   * suppressed, so a failed check never blocks creation.
   */
  private void checkBalance(final ProceedCallback proceedCallback) {
    if (!canCheckBalance()) {
      proceedCallback.proceed();
      return;
    }
    LoadingDialogHelper.getInstance().showActivityLoading(getActivity());
    OwanceApi.requestOwance(
        getCreateMode(),
        getMeetingCode(),
        new ToastResponseCallback<OwanceModel>() {
          @Override
          protected void onSuccess(OwanceModel owanceModel) {
            handleOwance(owanceModel);
          }

          // If isPopup is false the flow proceeds. When allowStart is true, an admin with no url
          // gets a single "next" button. An admin with a url gets "next" or "recharge", which
          // opens the url and cancels. A non-admin gets "tip", which submits the tip and cancels,
          // or "next". When allowStart is false every button cancels; admins may also get recharge
          // and non-admins get tip.
          protected void handleOwance(final OwanceModel model){
            // The onSuccess override does not call super itself, so the base success handling runs
            // here.
            super.onSuccess(model);
            if (model.isPopup()) {
              MeetingDialogFragment.Builder builder = new MeetingDialogFragment.Builder()
                  .setTitle(model.getText());
              if (model.isAllowStart()) {
                if (model.isAdmin()) {
                  if (TextUtils.isEmpty(model.getUrl())) {
                    builder.setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                        .setSure(MeetingStrings.meeting_balance_next)
                        .setOnSureClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                          @Override
                          public void onClick2(MeetingDialogFragment dialogFragment) {
                            proceedCallback.proceed();
                          }
                        });
                  } else {
                    builder.setProcessType(MeetingDialogFragment.ProcessType.DOUBLE)
                        .setLeft(MeetingStrings.meeting_balance_next)
                        .setOnLeftClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                          @Override
                          public void onClick2(MeetingDialogFragment dialogFragment) {
                            proceedCallback.proceed();
                          }
                        })
                        .setRight(MeetingStrings.meeting_balance_recharge)
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                          @Override
                          public void onClick2(MeetingDialogFragment dialogFragment) {
                            FeedbackHelper.getInstance().getNavigator().openPage(activity, model.getUrl());
                            proceedCallback.onCancel();
                          }
                        });
                  }
                } else {
                  builder.setProcessType(MeetingDialogFragment.ProcessType.DOUBLE)
                      .setLeft(MeetingStrings.meeting_balance_tip)
                      .setOnLeftClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                        @Override
                        public void onClick2(MeetingDialogFragment dialogFragment) {
                          submitBalanceTip();
                          proceedCallback.onCancel();
                        }
                      })
                      .setRight(MeetingStrings.meeting_balance_next)
                      .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                        @Override
                        public void onClick2(MeetingDialogFragment dialogFragment) {
                          proceedCallback.proceed();
                        }
                      });
                }
              } else {
                if (model.isAdmin()) {
                  if (TextUtils.isEmpty(model.getUrl())) {
                    builder.setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                        .setSure(MeetingStrings.meeting_balance_i_known)
                        .setOnSureClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                          @Override
                          public void onClick2(MeetingDialogFragment dialogFragment) {
                            proceedCallback.onCancel();
                          }
                        });
                  } else {
                    builder.setProcessType(MeetingDialogFragment.ProcessType.DOUBLE)
                        .setLeft(MeetingStrings.meeting_balance_i_known)
                        .setOnLeftClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                          @Override
                          public void onClick2(MeetingDialogFragment dialogFragment) {
                            proceedCallback.onCancel();
                          }
                        })
                        .setRight(MeetingStrings.meeting_balance_recharge)
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                          @Override
                          public void onClick2(MeetingDialogFragment dialogFragment) {
                            FeedbackHelper.getInstance().getNavigator().openPage(activity, model.getUrl());
                            proceedCallback.onCancel();
                          }
                        });
                  }
                } else {
                  builder.setProcessType(MeetingDialogFragment.ProcessType.DOUBLE)
                      .setLeft(MeetingStrings.meeting_balance_i_known)
                      .setOnLeftClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                        @Override
                        public void onClick2(MeetingDialogFragment dialogFragment) {
                          proceedCallback.onCancel();
                        }
                      })
                      .setRight(MeetingStrings.meeting_balance_tip)
                      .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                        @Override
                        public void onClick2(MeetingDialogFragment dialogFragment) {
                          submitBalanceTip();
                          proceedCallback.onCancel();
                        }
                      });
                }
              }
              // Nothing proceeds until a button is clicked. Since ProceedAction.onCancel is empty,
              // every cancel branch simply ends the flow.
              builder.create().show(getActivity().getSupportFragmentManager(), MeetingDialogFragment.TAG);
            } else {
              proceedCallback.proceed();
            }
          }

          @Override
          protected void onFail(NetworkException exception) {
            super.onFail(exception);
            proceedCallback.proceed();
          }

          @Override
          public void onFinish() {
            super.onFinish();
            LoadingDialogHelper.getInstance().dismissLoading();
          }

          @Override
          public boolean shouldSuppressToast(NetworkException exception) {
            return true;
          }
        }
    );
  }

  /**
   * Sends the tip request with the same mode and meeting code as the balance check. The
   * confirmation toast appears only on success.
   */
  private void submitBalanceTip() {
    OwanceApi.requestOwanceEmpty(
        getCreateMode(),
        getMeetingCode(),
        new StringResponseCallback() {
          @Override
          protected void onSuccess(String s) {
            super.onSuccess(s);
            SafeToast.showShortToast(activity, MeetingStrings.meeting_balance_tip_done);
          }
        }
    );
  }

  /**
   * A null group counts as type 1, so the group branch always has a non-null group. The name, time
   * and duration parameters are not read here; the stored fields carry them instead.
   */
  final void createByGroup(Group group, String userId, String name, String startTime,
                            String startTimeZone, long duration) {
    int groupType = 1;
    if (group != null) {
      shareGroupId = group.groupId;
      groupType = group.groupType;
    }
    boolean isSingle = groupType == 1;

    if (isSingle) {
      // A single chat needs the other user's id; without it the no-id dialog is shown and creation
      // stops.
      if (TextUtils.isEmpty(userId)) {
        showNoIdDialog();
      } else {
        // the user id is passed on without its suffix
        createWithType(Collections.singletonList(userId.replace(FileExtConfig.extSuffix, "")), shareGroupId, false, CreateType.SINGLE);
      }
    } else {
      // The count includes the current user; for example a group with 4 participant ids gives 5,
      // which createForGroup treats as countState.
      int memberCount = group.paticipantIds.size() + 1;
      createForGroup(shareGroupId, memberCount);
    }
  }

  /**
   * Without a uri or ids it falls back to createWithoutUsers. If JsonUtils2 returns null for the
   * text, nothing further happens.
   */
  final void createFromUserIdsUri(Uri uri) {
    if (uri == null) {
      createWithoutUsers();
      return;
    }
    String userIdStr = uri.getQueryParameter("userIds");
    if (TextUtils.isEmpty(userIdStr)) {
      createWithoutUsers();
    } else {
      List<String> userIds = JsonUtils2.toList(userIdStr, String.class);
      if (userIds != null) {
        createWithUserIds(userIds);
      }
    }
  }

  final void createFromUriWithIds(Uri uri) {
    if (uri == null) {
      createWithoutUsers();
      return;
    }
    String userIdStr = uri.getQueryParameter("userIds");
    if (TextUtils.isEmpty(userIdStr)) {
      createWithoutUsers();
    } else {
      List<String> userIds = splitUserIds(userIdStr);
      if (isUriAddMode(uri)) {
        createWithUserIds(userIds);
      } else {
        createWithList(userIds);
      }
    }
  }

  /**
   * org.json optString returns an empty string for a missing key, so each key is tested with
   * isEmpty. The first non-empty key wins, and if none is present it falls back to
   * createWithoutUsers.
   */
  final void createFromJsonIds(JSONObject json) {
    if (json == null) {
      createWithoutUsers();
      return;
    }
    String userIdStr = json.optString("userIds");
    if (!TextUtils.isEmpty(userIdStr)) {
      List<String> userIds = splitUserIds(userIdStr);
      createWithUserIds(userIds);
      return;
    }
    String openIdStr = json.optString("openIds");
    if (!TextUtils.isEmpty(openIdStr)) {
      createFromOpenIds(openIdStr);
      return;
    }
    String groupIdStr = json.optString("groupId");
    if (!TextUtils.isEmpty(groupIdStr)) {
      createFromGroupId(groupIdStr);
      return;
    }
    createWithoutUsers();
  }

  final void createFromJsonUserIds(JSONObject json) {
    if (json == null) {
      createWithoutUsers();
      return;
    }
    String userIdStr = json.optString("userIds");
    if (TextUtils.isEmpty(userIdStr)) {
      createWithoutUsers();
    } else {
      List<String> userIds = splitUserIds(userIdStr);
      createWithUserIds(userIds);
    }
  }

  /**
   * The person provider resolves the open id text to user ids asynchronously, and the result goes
   * through the same checks as directly given ids.
   */
  private void createFromOpenIds(String openIdStr) {
    FeedbackHelper.getInstance().getPersonProvider().loadPersonIds(openIdStr,
        new PersonInfoProvider.PersonIdsListener() {
          @Override
          public void onSuccess(List<String> userIds) {
            createWithUserIds(userIds);
          }
        });
  }

  /**
   * Waits for the state provider to report a count state for the group, then opens member
   * selection with that state.
   */
  private void createFromGroupId(final String groupId) {
    FeedbackHelper.getInstance().getStateProvider().registerStateListener(groupId,
        new MeetingStateProvider.StateListener() {
          @Override
          public void onState(int countState) {
            createForGroup(groupId, countState);
          }
        });
  }

  /**
   * The count state is passed through the subclass hooks; by default the selection is unlimited
   * (Integer.MAX_VALUE) and creation is allowed.
   */
  private void createForGroup(String groupId, int countState) {
    FeedbackHelper.getInstance().getSdkProvider().selectGroupMembers(
        activity, groupId, getMaxCount(countState), allowCreate(countState),
        personCallback
    );
  }

  /**
   * By default (allowEmptyUsers true) person selection opens with no preset ids. Otherwise an
   * empty list goes to createWithUserIds, which shows the no-id dialog unless allowEmptyList is
   * true.
   */
  private void createWithoutUsers() {
    if (allowEmptyUsers()) {
      createWithList(null);
    } else {
      createWithUserIds(new ArrayList<String>());
    }
  }

  private void createWithList(List<String> userIds) {
    submitCreate(userIds);
  }

  /**
   * The selected persons come back through personCallback, then createWithPersons.
   */
  private void submitCreate(List<String> userIds) {
    FeedbackHelper.getInstance().getSdkProvider().selectPersons(
        activity, userIds, personCallback
    );
  }

  /**
   * Persons without a wbUserId are dropped; for example 3 persons with one empty id give 2 ids. If
   * all are empty, the empty list leads to the no-id dialog.
   */
  private void createWithPersons(List<PersonDetail> persons) {
    final List<String> userIds = new ArrayList<>();
    for (PersonDetail person : persons) {
      if (!TextUtils.isEmpty(person.wbUserId)) {
        userIds.add(person.wbUserId);
      }
    }
    createWithUserIds(userIds);
  }

  /**
   * Every id source ends here.
   */
  private void createWithUserIds(final List<String> userIds) {
    if (activity == null || activity.isFinishing()) {
      return;
    }
    // An empty list is rejected unless the subclass allows it through allowEmptyList.
    if (userIds.isEmpty() && !allowEmptyList()) {
      showNoIdDialog();
      return;
    }
    if (groupMode) {
      // The permission checker receives the number of ids, and its scale answer becomes maxScale.
      // Outside group mode maxScale is always false.
      FeedbackHelper.getInstance().getPermissionChecker().checkPermission(
          activity, userIds.size(), new MeetingCheckProvider.CheckListener() {
            @Override
            public void onSuccess(boolean scale) {
              createWithType(userIds, shareGroupId, scale, CreateType.ADD);
            }
          }
      );
    } else {
      createWithType(userIds, shareGroupId, false, CreateType.ADD);
    }
  }

  private void showNoIdDialog() {
    new MeetingDialogFragment.Builder()
        .setTitle(MeetingStrings.meeting_create_no_id)
        .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
        .create()
        .show(getActivity().getSupportFragmentManager(), MeetingDialogFragment.TAG);
  }

  /**
   * Same prepare step as createWithType, but it carries the stored schedule details; only the
   * auto-add path of ProceedAction calls it.
   */
  private void createWithOptions(final List<String> userIds, final String shareGroupId,
                                 final boolean maxScale, final String name, final String startTime,
                                 final String startTimeZone, final long duration, final CreateType type) {
    if (shouldSkipPrepare()) {
      createWithInfo(userIds, shareGroupId, maxScale, type, name, startTime, startTimeZone, duration);
      return;
    }
    MeetingJoinManager.getInstance().checkAndCreate(getActivity(),
        new MeetingRoom.MeetingOperationCallback() {
          @Override
          public void onFinish() {
            createWithInfo(userIds, shareGroupId, maxScale, type, name, startTime, startTimeZone, duration);
          }
        });
  }

  /**
   * Unless shouldSkipPrepare is true, MeetingJoinManager checks first and creation continues in
   * its onFinish. Details are always empty here.
   */
  final void createWithType(final List<String> userIds, final String shareGroupId,
                      final boolean maxScale, final CreateType type) {
    if (shouldSkipPrepare()) {
      createWithInfo(userIds, shareGroupId, maxScale, type, "", "", "", 0);
      return;
    }
    MeetingJoinManager.getInstance().checkAndCreate(getActivity(),
        new MeetingRoom.MeetingOperationCallback() {
          @Override
          public void onFinish() {
            createWithInfo(userIds, shareGroupId, maxScale, type, "", "", "", 0);
          }
        });
  }

  /**
   * Unless shouldSkipResume is true, a create tip dialog is shown and only its onResume continues
   * to createNow.
   */
  private void createWithInfo(final List<String> userIds, final String shareGroupId,
                              final boolean maxScale, final CreateType type,
                              final String name, final String startTime, final String start_timeZone, final long duration) {
    if (shouldSkipResume()) {
      createNow(userIds, shareGroupId, maxScale, type, name, startTime, start_timeZone, duration);
      return;
    }
    MeetingFlowDialogs.getInstance().showCreateTip(
        getActivity(), isResumeRequired(),
        new MeetingFlowDialogs.FlowDialogCallback() {
          @Override
          public void onResume() {
            createNow(userIds, shareGroupId, maxScale, type, name, startTime, start_timeZone, duration);
          }

          // Stopping at the tip ends the flow without creating and without calling any callback.
          @Override
          public void onStop() {
          }
        }, requireResume
    );
  }

  /**
   * resultCallback is told with null before doCreate runs. The share group is dropped unless
   * isSharing is true.
   */
  private void createNow(List<String> userIds, String shareGroupId,
                         boolean maxScale, CreateType type,
                         String name, String startTime, String start_timeZone, long duration) {
    if (resultCallback != null) {
      resultCallback.onResult(null);
    }
    String groupId = isSharing() ? shareGroupId : null;
    // CreateType is turned into an int code for the subclass, and the callback is wrapped so a
    // null callback is tolerated.
    doCreate(userIds, groupId, maxScale, toTypeCode(type), name, startTime, start_timeZone, duration,
        new FinishCallbackWrapper(callback));
  }

  protected boolean isGroupMode() {
    return groupMode;
  }

  /**
   * Receives the final ids, the share group or null, the scale flag, the type code (SINGLE 1,
   * GROUP 0, ADD 2) and the details. It should call the callback when finished.
   */
  protected abstract void doCreate(List<String> userIds, String shareGroupId,
                                   boolean maxScale, int type, String name, String startTime, String start_timeZone, long duration, CreateMeetingCallback callback);

  protected abstract boolean isSharing();

  protected abstract int getCreateMode();

  protected abstract String getMeetingCode();

  protected abstract boolean isResumeRequired();

  /**
   * The boolean hooks below default to the full flow: balance check, no auto add, and empty
   * selection allowed. An empty id list is rejected, and neither the tip nor the prepare step is
   * skipped.
   */
  protected boolean canCheckBalance() {
    return true;
  }

  protected boolean isAutoAdd() {
    return false;
  }

  protected boolean allowEmptyUsers() {
    return true;
  }

  protected boolean allowEmptyList() {
    return false;
  }

  protected boolean shouldSkipResume() {
    return false;
  }

  protected boolean shouldSkipPrepare() {
    return false;
  }

  protected abstract boolean isUriAddMode(Uri uri);

  /**
   * Both count hooks get the count state from createForGroup: the member count in group mode, or
   * the provider's state in the JSON groupId path.
   */
  protected boolean allowCreate(int countState) {
    return true;
  }

  protected int getMaxCount(int countState) {
    return Integer.MAX_VALUE;
  }

  /**
   * The final return of 0 is reached only if the switch matches no constant.
   */
  private int toTypeCode(CreateType type) {
    switch (type) {
      case SINGLE:
        return 1;
      case GROUP:
        return 0;
      case ADD:
        return 2;
    }
    return 0;
  }

  /**
   * Ids are not trimmed and inner empty pieces stay; for example "a, b,,c," gives "a", " b", ""
   * and "c", because String.split drops only trailing empty strings.
   */
  private List<String> splitUserIds(String userIdStr) {
    String[] ids = userIdStr.split(",");
    List<String> userIds = new ArrayList<>(ids.length);
    Collections.addAll(userIds, ids);
    return userIds;
  }

  public String getGroupId() {
    return groupId;
  }

  public interface CreateMeetingCallback {
    void onCreateFinish();
  }

  interface ProceedCallback {
    void proceed();

    void onCancel();
  }

  public enum CreateType {
    SINGLE, GROUP, ADD
  }

  /**
   * Every entry wraps its own next step in this class. When isAutoAdd is true, that step is
   * replaced by a direct ADD creation with an empty list, the stored share group and the stored
   * details.
   */
  private abstract class ProceedAction implements ProceedCallback {
    @Override
    public final void proceed() {
      if (isAutoAdd()) {
        createWithOptions(new ArrayList<String>(), shareGroupId, false,
            name, startTime, startTimeZone, duration, CreateType.ADD);
      } else {
        runProceed();
      }
    }

    abstract void runProceed();

    @Override
    public void onCancel() {

    }
  }

  /**
   * Forwards onCreateFinish only when a callback was set, so doCreate can call it unconditionally.
   */
  private static class FinishCallbackWrapper implements CreateMeetingCallback {
    private CreateMeetingCallback callback;

    private FinishCallbackWrapper(CreateMeetingCallback callback) {
      this.callback = callback;
    }

    @Override
    public void onCreateFinish() {
      if (callback != null) {
        callback.onCreateFinish();
      }
    }
  }
}
