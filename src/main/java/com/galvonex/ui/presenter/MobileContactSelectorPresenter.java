/*
 * Drives a contact picker that lists people from the local person cache, filters them by search
 * text, and turns a selection into a chat. Selected people are first registered on the server as
 * unverified users; the returned ids are then added to the group held in the group field, opened
 * as a one-to-one chat, or gathered into a new group. It also creates a group and shares its link,
 * shares a personal invite, checks whether a phone contact may be added as an external friend, and
 * records a chosen group as recent. Both contactView and context are cast to Activity, so each
 * must be an Activity instance. initData, run through setLoading or dismissDialog, must come
 * before filtering or loading, since it creates the lists and the share helper.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.PersonCacheDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.ExtFriendInvite;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BitmapUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.PersonIdUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.SharedUtil;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.GroupInviteRequest;
import com.dornemex.eas.eclite.message.GroupInviteResponse;
import com.dornemex.eas.eclite.message.GroupShareRequest;
import com.dornemex.eas.eclite.message.GroupShareResponse;
import com.dornemex.eas.eclite.message.RecentGroupRequest;
import com.dornemex.eas.eclite.message.RecentGroupResponse;
import com.dornemex.eas.eclite.message.openserver.InviteResponse;
import com.dornemex.eas.eclite.message.openserver.PersonInviteRequest;
import com.dornemex.eas.eclite.message.openserver.PersonInviteResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.dialog.DialogFactory;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.contact.sync.ContactSyncManager;
import com.galvonex.domain.UnverifiedUser;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.model.UnverifiedUserList;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.request.CreateBatchUnverifiedUserRequest;
import com.galvonex.request.CreateSingleGroupRequest;
import com.galvonex.ui.contract2.GroupMembersPresenter;
import com.galvonex.ui.contract.GroupMembersView;
import com.galvonex.utils.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileContactSelectorPresenter implements GroupMembersView {
    /**
     * Created by initData; shareGroupLink creates it on demand, while shareInvite expects it to
     * exist already.
     */
    private SharedUtil shareUtil = null;
    private Context context;
    /**
     * Receives results from this class and is cast to Activity for toasts, requests and dialogs.
     */
    private GroupMembersPresenter contactView;
    /**
     * Full list loaded by loadPhoneContacts; showMessage filters this list, not what is currently
     * on screen.
     */
    private List<PhonePeople> peopleList;

    /**
     * Handle returned by AsyncTaskHelper for the latest cacheContacts task; -1 until one has
     * started.
     */
    private int requestId = -1;

    private List<PersonDetail> personDetails;
    /**
     * Set by showGroup; when non-null, newly registered users join this group instead of opening a
     * chat or creating a new group.
     */
    private Group group;

    private boolean inviteFromExt = false;
    /**
     * Set while a group is being created and its link shared; see showGroupDetail.
     */
    private AtomicBoolean creatingGroup = new AtomicBoolean(false);

    public MobileContactSelectorPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void showGroup(Group group) {

        this.group = group;
    }

    @Override
    public void setPresenter(GroupMembersPresenter presenter) {
        contactView = presenter;
    }

    @Override
    public void setLoading(boolean bool) {
        // Loading only resets the data holders; nothing is fetched here.
        initData();
    }

    @Override
    public void showMessage(String text) {
        // Nothing happens until a non-empty list has been loaded.
        if (peopleList != null && peopleList.size() > 0) {
            if (StringUtils2.isBlank(text)) {
                contactView.showContacts(peopleList, true);
            }
            // Matching is a case-sensitive substring test on name or fixed number; e.g. text "138"
            // keeps a person whose number is 13800001111 even if the name does not match.
            List<PhonePeople> phoneFilterList = new ArrayList<>();
            for (int i = 0; i < peopleList.size(); i++) {
                // Blank fields become empty strings so contains is never called on a null field.
                String nameStr = StringUtils2.isBlank(peopleList.get(i).getName()) ? "" : peopleList.get(i).getName();
                String phoneStr = StringUtils2.isBlank(peopleList.get(i).getNumberFixed()) ? "" : peopleList.get(i).getNumberFixed();

                if (nameStr.contains(text) || phoneStr.contains(text)) {
                    phoneFilterList.add(peopleList.get(i));
                }
            }
            contactView.showContacts(phoneFilterList, true);
        }
    }

    private void initData() {
        // New lists replace the old ones, so earlier results are dropped.
        peopleList = new ArrayList<>();
        personDetails = new ArrayList<>();
        shareUtil = new SharedUtil(context);
    }

    @Override
    public void showGroupDetail(final Group group) {
        // The flag stops a second group-creation request while one is in flight. It is cleared
        // on failure or when the response carries no usable group, or later in loadGroupInfo
        // and shareGroupLink.
        if (!creatingGroup.get() && group == null) {
            creatingGroup.set(true);
            // The callback is skipped once the view reports itself detached, through
            // handledBefore.
            CreateSingleGroupRequest request = new CreateSingleGroupRequest(new Response.ResponseCallback<Group>() {
                @Override
                protected boolean handledBefore() {
                    return contactView.isViewDetached();
                }

                @Override
                protected void onSuccess(Group group) {
                    handleGroup(group);
                }

                @Override
                protected void onFail(NetworkException exception) {
                    SafeToast.showShortToast((Activity) contactView, "" + exception.getErrorMessage());
                    creatingGroup.set(false);
                }

                protected void handleGroup(Group group) {
                    // A response without a group id counts as failure: the flag is cleared and no
                    // share is attempted.
                    if (group == null || StringUtils2.isBlank(group.groupId)) {
                        creatingGroup.set(false);
                        return;
                    }
                    loadGroupInfo(group);
                }
            });
            NetManager.getInstance().enqueue(request);
        } else {
            // Runs for a given group, and also when a creation is already in flight; with a null
            // group loadGroupInfo then does nothing.
            loadGroupInfo(group);
        }
    }

    private void loadGroupInfo(final Group targetGroup) {
        // Groups without an id are ignored, and creatingGroup is left as it is.
        if (targetGroup != null && !StringUtils2.isBlank(targetGroup.groupId)) {
            GroupShareRequest gsreq = new GroupShareRequest();
            gsreq.groupId = targetGroup.groupId;
            // The share request carries both the group id and the current user's external id.
            gsreq.extId = Me.get().getExtId();
            GroupShareResponse gsres = new GroupShareResponse();
            EcliteRequestSender.send((Activity) context, gsreq, gsres, new ResultCallback<InviteResult>() {
                @Override
                public void onResult(InviteResult result) {
                    // On success the group is shown and shareGroupLink clears the flag after
                    // sharing; on failure the view's group is cleared and the flag reset here.
                    if (result.isSuccess()) {
                        contactView.showGroup(targetGroup);
                        GroupShareResponse response = (GroupShareResponse) result;
                        shareGroupLink(response);
                    } else {
                        contactView.showGroup(null);
                        creatingGroup.set(false);
                    }
                }
            });
        }
    }

    private void shareGroupLink(GroupShareResponse grsres) {
        if (shareUtil == null) {
            shareUtil = new SharedUtil(context);
        }
        ShareParams shareParams = new ShareParams();
        // Fixed target and type codes for SharedUtil; url, title and content come straight from
        // the server response.
        shareParams.shareTarget = 2;
        shareParams.isShareToFriendCircle = false;
        shareParams.shareType = 3;
        shareParams.shareUrl = grsres.url;
        shareParams.shareTitle = grsres.title;
        shareParams.shareContent = grsres.content;
        // The app icon becomes a PNG thumbnail; if decoding yields null the share is sent without
        // thumbnail data.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        if (bm != null) {
            shareParams.thumbData = BitmapUtils.toPngBytes(bm, true);
        }
        shareUtil.share(shareParams);
        // Cleared only after share() is issued, so showGroupDetail cannot start another creation
        // before this point.
        creatingGroup.set(false);
    }

    @Override
    public void showGroupState(boolean cancel, Group group) {
        // Without a view there is no Activity to save through, so nothing is done.
        if (contactView == null) return;
        // A cancelled selection or a null group leaves everything untouched.
        if (!cancel && group != null) {
            Activity activity = (Activity) contactView;
            // The group is saved with store type 0 and, for an external group, a second time with
            // type 4.
            XTMessageDataHelper xmdHelper = new XTMessageDataHelper(activity, 0, null);
            xmdHelper.saveGroup(group);
            if (group.isExtGroup()) {
                XTMessageDataHelper xmdHelperext = new XTMessageDataHelper(activity, 4, null);
                xmdHelperext.saveGroup(group);
            }

            if (group.paticipant != null && group.paticipant.size() > 0) {
                // Only the first participant's last-use time is cleared.
                PersonCache.getInstance().clearLastUseTime(group.paticipant.get(0).id);
            }

            // Announces the change with a broadcast on the recent-contacts action before telling
            // the server.
            Intent i = new Intent("com.dornemex.xt.recent_contacts");
            activity.sendBroadcast(i);

            RecentGroupRequest recRequest = new RecentGroupRequest();
            recRequest.setGroupId(group.groupId);
            // The view's group is cleared once the server answers, whether or not the request
            // succeeded.
            EcliteRequestSender.send(recRequest, new RecentGroupResponse(), new ResultCallback<InviteResult>() {
                @Override
                public void onResult(InviteResult result) {
                    contactView.showGroup(null);
                }
            });
        }
    }

    /**
     * Linear search by id; a null or blank id on either side never matches. Ids from toPhonePeople
     * combine number and name, so one number stored under two names counts as two people.
     */
    @Override
    public boolean containsPhonePeople(PhonePeople phonePeople, List<PhonePeople> list) {
        if (phonePeople == null || list == null || list.size() <= 0) {
            return false;
        }
        String id = phonePeople.getId();
        if (StringUtils2.isBlank(id)) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            String curId = list.get(i).getId();
            if (!StringUtils2.isBlank(curId))
                if (curId.equals(id))
                    return true;
        }
        return false;
    }

    /**
     * Same id-only match as containsPhonePeople, over PersonDetail ids.
     */
    @Override
    public boolean containsPerson(PersonDetail personDetail, List<PersonDetail> list) {
        if (personDetail == null || list == null || list.size() <= 0) {
            return false;
        }

        String id = personDetail.id;
        if (StringUtils2.isBlank(id)) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            String cid = list.get(i).id;
            if (!StringUtils2.isBlank(cid))
                if (cid.equals(id)) return true;
        }
        return false;
    }

    /**
     * Copies fixed number, id and name, using the number as the name when the name is blank; other
     * fields keep their defaults.
     */
    @Override
    public PersonDetail toPersonDetail(PhonePeople phonePeople) {
        if (phonePeople == null) {
            return null;
        }
        PersonDetail personDetail = new PersonDetail();
        personDetail.defaultPhone = phonePeople.getNumberFixed();
        personDetail.name = StringUtils2.isBlank(phonePeople.getName()) ? phonePeople.getNumberFixed() : phonePeople.getName();
        personDetail.id = phonePeople.getId();
        return personDetail;
    }

    /**
     * Returns null for a null or empty list; otherwise a JSON array with one object per person who
     * has a phone, each tagged with the current user id and fixed registration-source values. If
     * nobody has a phone the result is the text "[]", which is not blank.
     */
    private String buildContactJson(List<PersonDetail> personDetails) {
        if (personDetails == null || personDetails.size() <= 0) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < personDetails.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            PersonDetail person = personDetails.get(i);

            // People without a phone are left out of the request.
            if (StringUtils2.isBlank(person.defaultPhone)) {
                continue;
            }
            try {
                jsonObject.put("phone", person.defaultPhone);
                jsonObject.put("name", person.name);
                jsonObject.put("ctxUserId", Me.get().getUserId());
                jsonObject.put("regSourceType", "TXLSHOUQUAN");
                jsonObject.put("regSource", "CHAT_ADD_CONTACT");
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray.toString();

    }

    @Override
    public void showPersons(List<PersonDetail> personDetails) {
        createUnverifiedUsers(personDetails);
    }

    /**
     * Registers the selection on the server first, because every following step works with the ext
     * ids the server returns rather than local ids.
     */
    private void createUnverifiedUsers(final List<PersonDetail> personList) {
        String content = buildContactJson(personList);
        if (StringUtils2.isBlank(content)) return;

        CreateBatchUnverifiedUserRequest request = new CreateBatchUnverifiedUserRequest(new Response.ResponseCallback<UnverifiedUserList>() {
            @Override
            protected void onSuccess(UnverifiedUserList unverifiedUserList) {
                handleUnverifiedUsers(unverifiedUserList);
            }

            protected void handleUnverifiedUsers(UnverifiedUserList result) {
                List<UnverifiedUser> users = result.getExtIds();
                if (users != null && users.size() > 0) {
                    // The same ids are kept as an array for requests and as a list for
                    // createGroupWithUsers.
                    String[] userIds = new String[users.size()];
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (int index = 0; index < users.size(); index++) {
                        userIds[index] = users.get(index).getExtId();
                        arrayList.add(users.get(index).getExtId());
                    }

                    // An existing group takes precedence: users are added to it and no new chat or
                    // group is created here.
                    if (group != null) {
                        addMembers(group, userIds, personList);
                        return;
                    }

                    // Details go to the chat only when exactly one person was chosen. E.g. three
                    // people chosen and one ext id comes back: personList has 3 entries, so the
                    // chat opens without details.
                    if (users.size() == 1) {
                        //singleChat
                        if (personList.size() == 1) {
                            openChat(users.get(0).getExtId(), personList.get(0));
                        } else {
                            openChat(users.get(0).getExtId(), null);
                        }
                    } else {
                        // Two or more returned users start a new group.
                        createGroupWithUsers(userIds, (Activity) context, arrayList);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                SafeToast.showShortToast(context, "" + exception.getErrorMessage());
            }
        });
        // The JSON is sent Base64-encoded, with its bytes taken in the platform default charset.
        request.setUserStr(new String(Base64.encodeBase64(content.getBytes())));
        NetManager.getInstance().enqueue(request);
    }

    private void openChat(String targetId, PersonDetail personDetail) {
        if (StringUtils2.isBlank(targetId)) return;
        Intent intent = new Intent();
        intent.putExtra("userId", targetId);
        intent.putExtra("extra_group_type", 1);
        if (personDetail != null) {
            // The id is overwritten with the server id, so the caller's PersonDetail object is
            // changed.
            personDetail.id = targetId;
            intent.putExtra("header", personDetail);
            intent.putExtra("title", personDetail.name);
            intent.putExtra("hasOpened", personDetail.hasOpened);
            intent.putExtra("defaultPhone", personDetail.defaultPhone);
        }
        intent.setClass(context, ChatActivity.class);
        // With CLEAR_TOP an existing ChatActivity in the task is brought forward and activities
        // above it removed; the picker then finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) context).startActivity(intent);
        ((Activity) context).finish();
    }

    private void createGroupWithUsers(String[] userIds, final Activity activity, final ArrayList<String> userList) {
        GroupInviteRequest request = new GroupInviteRequest();
        // createUnverifiedUsers always passes a non-empty list here, so the flag is true on that
        // path.
        request.setFromExt(userList != null && userList.size() > 0);
        GroupInviteResponse response = new GroupInviteResponse();
        // Each id is added to both the request and the response object.
        for (int i = 0; i < userIds.length; ++i) {
            request.addUserId(userIds[i]);
            response.addUserId(userIds[i]);
        }
        EcliteRequestSender.send(activity, request, response, new ResultCallback<InviteResult>() {

            @Override
            public void onResult(InviteResult result) {
                if (result.isSuccess()) {
                    Group groupData = ((GroupInviteResponse) result).getGroup();
                    startChatActivity((Activity) context, groupData, userList);
                } else {
                    // Failure shows the localized create-failed text followed by the server error.
                    ResourceUtils.showToast(context.getString(R.string.personcontactselect_create_fail) + result.getError());
                }
            }
        });
    }

    private void startChatActivity(Activity activity, Group groupData,
                                   ArrayList<String> userList) {
        Intent intent = new Intent();
        intent.setClass(activity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isCreate", true);
        intent.putExtra("groupId", groupData.groupId);
        intent.putExtra("header", groupData);
        intent.putExtra("title", groupData.groupName);
        // userId is added only for a group with exactly one participant.
        if (groupData.paticipant.size() == 1) {
            intent.putExtra("userId", groupData.paticipant.get(0).id);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        ((Activity) context).finish();
    }


    /**
     * Adds server users to targetGroup; results are ignored once the view is detached. On success
     * the chosen people are cached and appended to the group field before the chat opens; when the
     * error code marks an external group, the invite goes through PortalHelper, whose callbacks do
     * nothing.
     */
    public void addMembers(final Group targetGroup, final String[] userIds, final List<PersonDetail> personList) {
        if (targetGroup == null) {
            return;
        }
        AddGroupUserRequest request = new AddGroupUserRequest();
        request.setGroupId(targetGroup.groupId);
        for (int i = 0; i < userIds.length; ++i) {
            request.addUserId(userIds[i]);
        }
        EcliteRequestSender.send((Activity) contactView, request, new AddGroupUserResponse(), new ResultCallback<InviteResult>() {


            @Override
            public void onResult(InviteResult result) {
                if (contactView != null && !contactView.isViewDetached()) {
                    if (result.isSuccess()) {
                        if (personList != null) {
                            cacheContacts(personList);
                        }
                        // addParticipants updates the group field, not targetGroup; they are the
                        // same object when called from createUnverifiedUsers.
                        addParticipants(userIds);
                        startChatActivity((Activity) context, targetGroup, null);
                    } else if (ExceptionCodeMessage.isCreateExtGroup(result.getErrorCode())) {
                        PortalHelper.inviteToGroup(targetGroup, userIds, new PortalHelper.GroupInviteCallback() {
                            @Override
                            public void onSuccess(Group group) {
                            }

                            @Override
                            public void onError(String error) {
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Stores the people as external members of the group field in a background task, then reloads
     * the group from Cache; if the reload returns a group, success replaces the field with it.
     */
    private void cacheContacts(final List<PersonDetail> personList) {
        if (personList == null || personList.size() <= 0) {
            return;
        }
        requestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            Group resultGroup;

            @Override
            public void success(Object data) {
                if (resultGroup != null) {
                    group = resultGroup;
                }
            }

            @Override
            public void run(Object userObject) throws AbsException {
                // group is read when the task runs, so the field's value at that moment decides
                // which group is used.
                PersonCache.getInstance().insertExtGroupMembers(personList, group);
                resultGroup = Cache.loadGroup(group.groupId);
            }

            @Override
            public void onError(Object userObject, AbsException e) {

            }
        });
    }

    /**
     * For each id, takes the cached person found through getPersonByNumber, or a bare PersonDetail
     * holding only the id, and appends it to both participant lists of the group field so they
     * grow in step.
     */
    private void addParticipants(String[] userId) {
        for (int i = 0; i < userId.length; i++) {
            PersonDetail person = Cache.getPersonByNumber(userId[i]);
            if (person == null) {
                person = new PersonDetail();
                person.id = userId[i];
            }
            group.paticipant.add(person);
            group.paticipantIds.add(person.id);
        }
    }

    /**
     * Asks the server whether the contact's fixed number may be added as an external friend and
     * adds it when allowed; on failure the error code picks a dialog or a message.
     */
    @Override
    public void removePhonePeople(final PhonePeople phonePeople) {
        CanAddRequestNew canAddRequestNew = new CanAddRequestNew(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                addExtFriend(phonePeople);
            }

            @Override
            protected void onFail(NetworkException exception) {
                String error = exception.getErrorMessage();

                // no permission to add this external friend
                if (exception.getErrorCode() == 1000) {
                    error = StringUtils2.isBlank(error) ? ResourceUtils.getStringById(R.string.contact_add_extfriend_permission_error) : error;
                    DialogUtils.createSimpleActivityDialog((Activity) context, ResourceUtils.getStringById(R.string.contact_add_extfriend_permission_error_title), error, ResourceUtils.getStringById(R.string.contact_iknow), null);
                }
                // offer to send a friend application
                else if (exception.getErrorCode() == 1001) {
                    DialogFactory.createFriendApplyDialog((Activity) context, "", phonePeople.getNumberFixed(), ResourceUtils.getStringById(R.string.dialog_extfriend_apply_cancel), null, ResourceUtils.getStringById(R.string.dialog_extfriend_apply_send), null, false, false);
                } else {
                    // Any other code shows the server message, or a generic error text when it is
                    // blank.
                    String message = StringUtils2.isBlank(error) ? ResourceUtils.getStringById(R.string.request_server_error) : error;
                    contactView.showMessage(message);
                }
            }
        });

        // The fixed number is the account being checked.
        canAddRequestNew.setAccount(phonePeople.getNumberFixed());

        NetManager.getInstance().enqueue(canAddRequestNew);
    }

    private void addExtFriend(final PhonePeople phonePeople) {
        if (phonePeople == null) {
            return;
        }
        // Only contacts flagged as needing an external-friend add go further; others return
        // silently.
        if (!phonePeople.isNeedAddExtF()) {
            return;
        }

        // The invite map has one entry, fixed number to display name.
        Map<String, String> ext = new HashMap<>();
        ext.put(phonePeople.getNumberFixed(), phonePeople.getName());

        PortalHelper.inviteMembers((Activity) context, ext, null, "", "CONTACT", new ResultCallback<InviteResult>() {
            @Override
            public void onResult(InviteResult result) {
                if (result.isSuccess()) {
                    // On success the view is told first, then the per-friend invite results are
                    // shown.
                    contactView.onExtFriendAdded(phonePeople);
                    InviteResponse response = (InviteResponse) result;
                    ActivityIntentTools.showFriendInviteResult(context, response.friendInviteResults);
                } else {
                    String errorText = context.getString(R.string.contact_error_server);
                    // The server's error text is preferred; the localized server-error string is
                    // the fallback.
                    errorText = StringUtils2.isBlank(result.getError()) ? errorText : result.getError();
                    contactView.showMessage(errorText);
                }
            }
        });

    }

    /**
     * Fetches an invite for the current user and shares it; a successful response without an
     * invite does nothing, a failed one shows its error.
     */
    @Override
    public void showAddDialog() {
        PersonInviteRequest inviteRequest = new PersonInviteRequest();
        inviteRequest.personId = Me.get().id;
        PersonInviteResponse response = new PersonInviteResponse();
        EcliteRequestSender.send((Activity) context, inviteRequest, response, new ResultCallback<InviteResult>() {
            @Override
            public void onResult(InviteResult result) {
                if (result.isSuccess()) {
                    ExtFriendInvite eif = ((PersonInviteResponse) result).invite;
                    if (eif != null) {
                        shareInvite(eif);
                    }
                } else {
                    SafeToast.showShortToast(context, result.getError());
                }
            }
        });
    }

    private void shareInvite(ExtFriendInvite eif) {
        if (eif == null) {
            return;
        }

        ShareParams shareParams = new ShareParams();
        // A missing title or content falls back to localized text; the title template is filled
        // with the user's name, company and job title.
        shareParams.shareTitle = TextUtils.isEmpty(eif.getTitle()) ? context.getResources().getString(R.string.extrafriend_wechat_invite_title, Me.get().name, Me.get().getCurrentCompanyName(), Me.get().jobTitle) : eif.getTitle();
        shareParams.shareUrl = eif.getUrl();
        shareParams.shareContent = TextUtils.isEmpty(eif.getContent()) ? context.getString(R.string.extrafriend_wechat_invite_content) : eif.getContent();
        shareParams.shareType = 3;
        shareParams.shareStatisticsType = 3;
        shareParams.shareTarget = 2;
        // The icon URL is the user's photo URL passed through ImageLoader.appendSpec with 180.
        shareParams.shareIconUrl = ImageLoader.appendSpec(Me.get().photoUrl, 180);

        // Records where this share started before handing it to SharedUtil.
        AppPrefs.setWeChatShareFromWhere(context.getString(R.string.contact_business_friend));
        shareUtil.share(shareParams);
    }

    @Override
    public void showRemoveDialog() {
        // Opens the phone-number invite screen with extras set for the external-friend path and
        // not the create path.
        Intent intent = new Intent();
        intent.setClass(context, InvitesPhoneNumberActivity.class);
        intent.putExtra("extra_is_from_extraf", true);
        intent.putExtra("BUNDLE_FROMCREATE", false);
        context.startActivity(intent);
    }

    @Override
    public void setEmpty(boolean empty) {
        inviteFromExt = empty;
    }

    @Override
    public void dismissDialog() {
        // Resets the lists before loading, and passing true makes the load continue into a company
        // sync.
        initData();
        loadPhoneContacts(true);
    }

    /**
     * Loads active people from the local cache in a background task and shows them. With
     * showDialog true a loading dialog opens and stays up through syncCompanyContacts, which may
     * call back here with false; with false the dialog is dismissed when loading ends, so the
     * chain stops after one reload.
     */
    private void loadPhoneContacts(final boolean showDialog) {
        if (showDialog) {
            LoadingDialogHelper.getInstance().show(context, "");
        }
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            List<PersonDetail> personDetails;
            List<PhonePeople> phones;
            // Set from the ids of all queried persons and passed to the view header.
            String phoneIds = "";

            @Override
            public void success(Object data) {
                // Results are dropped once the activity has finished, so no view is updated after
                // it is gone. The dialog is still dismissed.
                if (ActivityUtils.isContextFinished(context)) {
                    LoadingDialogHelper.getInstance().dismiss();
                    return;
                }
                // phones is null when the cache returned no active persons; the old list and the
                // view are then left unchanged.
                if (phones != null) {
                    peopleList.clear();
                    peopleList.addAll(phones);

                    contactView.showContacts(phones, false);
                    contactView.setHeader(phoneIds);
                }
                if (showDialog)
                    syncCompanyContacts();
                else LoadingDialogHelper.getInstance().dismiss();
            }

            @Override
            public void onError(Object data, AbsException e) {
                LoadingDialogHelper.getInstance().dismiss();
            }

            @Override
            public void run(Object data) throws AbsException {
                // Work done in the background task; only the fields above carry its results to
                // success.
                personDetails = PersonCacheDao.getInstance().queryActivePersons();
                phoneIds = PersonIdUtils.joinIds(personDetails);
                if (personDetails != null && !personDetails.isEmpty()) {
                    phones = new ArrayList<>();
                    for (int i = 0; i < personDetails.size(); i++) {
                        PhonePeople people = toPhonePeople(personDetails.get(i));
                        if (people != null) {
                            phones.add(people);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs a contact sync for the current company, or with an empty id when none is set, then
     * reloads from the cache only if the list is still empty; otherwise it just dismisses the
     * dialog. The reload passes false, so no second sync follows.
     */
    private void syncCompanyContacts() {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {

            @Override
            public void success(Object data) {
                if (peopleList == null || peopleList.isEmpty()) {
                    loadPhoneContacts(false);
                }
                else LoadingDialogHelper.getInstance().dismiss();
            }

            @Override
            public void run(Object data) throws AbsException {
                String companyId = AccountHelper.getCompanyId();
                if (TextUtils.isEmpty(companyId))
                    ContactSyncManager.getInstance().startSync("");
                else ContactSyncManager.getInstance().startSync(companyId);
            }

            @Override
            public void onError(Object data, AbsException e) {
                // A failed sync shows its message and dismisses the dialog without reloading.
                SafeToast.showShortToast(context, e.getMsg());
                LoadingDialogHelper.getInstance().dismiss();
            }
        });
    }

    /**
     * Name is the contact name, else the default phone; concatenation turns a null into the text
     * "null". The id joins phone, the name's hashCode and a fixed suffix: phone "555" with no
     * contact name gives name "555", hashCode 52629, id "55552629" plus the suffix. The same phone
     * and name always give the same id, which containsPhonePeople relies on.
     */
    private PhonePeople toPhonePeople(PersonDetail personDetail) {
        if (personDetail == null) {
            return null;
        }
        PhonePeople people = new PhonePeople();
        String name = TextUtils.isEmpty(personDetail.contactName)
                ? (personDetail.defaultPhone + "")
                : (personDetail.contactName + "");
        people.setName(name);
        String id = personDetail.defaultPhone + name.hashCode() + "_yzjend";
        people.setId(id);
        people.setNumber(personDetail.defaultPhone);
        people.setSort_key(personDetail.sortLetter);
        return people;
    }

}
