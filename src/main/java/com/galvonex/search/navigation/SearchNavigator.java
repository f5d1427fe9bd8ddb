package com.galvonex.search.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.oppo.im.autosize.fold.FoldUIConfigUtils;
import com.oppo.im.autosize.fold.bean.OpenChatFgEvent;
import com.galvonex.common.ui.R;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.log.Logger2;
import com.galvonex.search.base.SearchOperations;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.entity.SearchInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final, with only static members, so callers use it without creating an instance.
 */
public final class SearchNavigator {

    /**
     * The two flags are stored under search_from_message and search_from_colleague, so the
     * parameter names differ from the keys the main search screen receives.
     */
    public static void openSearchMain(Context context, boolean showMessageNode, boolean showContactNode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("search_from_message", showMessageNode);
        bundle.putBoolean("search_from_colleague", showContactNode);
        CloudRouter.build(context, "cloudhub://search/main").withBundle(bundle).navigate();
    }

    /**
     * Opens the in-group search route. An empty msgId or msgSendTime leaves its key out of the
     * bundle rather than storing an empty value, so the target finds that key absent.
     */
    public static void openGroupSearch(Context context, String groupId, String msgId, String msgSendTime, boolean isGroupAdmin, boolean isFromDoubleTopAction) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        if (!TextUtils.isEmpty(msgId)) {
            bundle.putString("senderId", msgId);
        }
        if (!TextUtils.isEmpty(msgSendTime)) {
            bundle.putString("name", msgSendTime);
        }
        bundle.putBoolean("IS_FROM_CHAT_DOUBLE_ACTION", isFromDoubleTopAction);
        bundle.putBoolean("isGroupAdmin", isGroupAdmin);
        CloudRouter.build(context, "cloudhub://search/ingroup").withBundle(bundle).navigate();
    }

    /**
     * Uses the same route and keys as openGroupSearch and adds the isSingleChat flag; userId and
     * title are likewise omitted when empty.
     */
    public static void openGroupSearchWithSingleChat(Context context, String groupId, String userId, String title, boolean isGroupAdmin, boolean isFromDoubleTopAction, boolean isSingleChat) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        if (!TextUtils.isEmpty(userId)) {
            bundle.putString("senderId", userId);
        }
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("name", title);
        }
        bundle.putBoolean("IS_FROM_CHAT_DOUBLE_ACTION", isFromDoubleTopAction);
        bundle.putBoolean("isGroupAdmin", isGroupAdmin);
        bundle.putBoolean("isSingleChat", isSingleChat);
        CloudRouter.build(context, "cloudhub://search/ingroup").withBundle(bundle).navigate();
    }

    public static void openGroupChat(Context context, Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("groupId", group.groupId);
        bundle.putInt("groupUnreadCount", group.unreadCount);
        // The whole Group travels as the serializable header, next to its id, unread count and
        // name as separate keys.
        bundle.putSerializable("header", group);
        bundle.putString("title", group.groupName);

        // A public account chat also gets userId, but only when exactly one participant is known.
        // An empty or null list is loaded synchronously on the caller's thread and stored into
        // group.paticipant, so later calls reuse it. A list of zero or two or more participants
        // leaves userId unset.
        if (group.isPublicAccount()) {
            if (group.paticipant == null || group.paticipant.size() == 0) {
                group.paticipant = SearchManager.getInstance().loadPaticipant(group.groupId);
                if (group.paticipant != null && group.paticipant.size() == 1) {
                    bundle.putString("userId", group.paticipant.get(0).id);
                }
            } else if (group.paticipant.size() == 1) {
                bundle.putString("userId", group.paticipant.get(0).id);
            }

        }
        // On a fold phone the bundle goes to whatever subscribes to OpenChatFgEvent and this
        // Activity finishes. A context that is not an Activity always takes the router branch, and
        // there the transition override is skipped.
        if (context instanceof Activity && FoldUIConfigUtils.isFoldPhone(((Activity) context))) {
            OpenChatFgEvent openChatFgEvent = new OpenChatFgEvent();
            openChatFgEvent.bundle = bundle;
            EventBus.getDefault().post(openChatFgEvent);
            ((Activity) context).finish();
        } else {
            CloudRouter.build(context, "cloudhub://chat/activity").withBundle(bundle).navigate();
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
            }
        }
    }

    /**
     * Opens a chat by groupId with an optional msgId and msgSendTime; an empty groupId does
     * nothing. An empty optional value is left out of the bundle.
     */
    public static void openChatAtMessage(Context context, String groupId, String msgId, String msgTime) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        if (!TextUtils.isEmpty(msgId)) {
            bundle.putString("msgId", msgId);
        }
        if (!TextUtils.isEmpty(msgTime)) {
            bundle.putString("msgSendTime", msgTime);
        }
        if (context instanceof Activity && FoldUIConfigUtils.isFoldPhone(((Activity) context))) {
            OpenChatFgEvent openChatFgEvent = new OpenChatFgEvent();
            openChatFgEvent.bundle = bundle;
            // Unlike openGroupChat and openPersonChat, this event asks for clearTop.
            openChatFgEvent.clearTop = true;
            EventBus.getDefault().post(openChatFgEvent);
            ((Activity) context).finish();
        } else {
            CloudRouter.build(context, "cloudhub://chat/activity").withBundle(bundle).navigate();
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
            }
        }
    }

    public static void openPersonChat(Context context, PersonDetail contact) {
        if (contact == null || TextUtils.isEmpty(contact.id)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("header", contact);
        String userId = contact.id;
        bundle.putString("userId", userId);
        // The eid is logged at debug level before it goes into the bundle, even when it is null.
        Logger2.debug("im-cooperation", "eid = " + contact.eid);
        bundle.putString("eid", contact.eid);
        bundle.putString("personHeadUrl", contact.getPhotoUrl());
        bundle.putString("title", contact.name);
        bundle.putString("defaultPhone", contact.defaultPhone);
        if (context instanceof Activity && FoldUIConfigUtils.isFoldPhone(((Activity) context))) {
            OpenChatFgEvent openChatFgEvent = new OpenChatFgEvent();
            openChatFgEvent.bundle = bundle;
            EventBus.getDefault().post(openChatFgEvent);
            ((Activity) context).finish();
        } else {
            // FLAG_ACTIVITY_CLEAR_TOP is added only on the router branch; the fold-phone event
            // above carries no clearTop here.
            CloudRouter.build(context, "cloudhub://chat/activity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).withBundle(bundle).navigate();
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
            }
        }
    }

    public static void openPersonDetail(Context context, PersonDetail contact) {
        if (contact == null) {
            return;
        }
        // An id starting with XT- or EXT_, or a negative hasOpened, ends the method before any
        // routing, so no detail screen opens and no tracking event is reported.
        if (TextUtils.isEmpty(contact.id) || contact.id.startsWith("XT-") || contact.id.startsWith("EXT_")) {
            return;
        }
        if (contact.hasOpened < 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("header", contact);
        bundle.putString("userId", contact.id);
        CloudRouter.build(context, "cloudhub://person/detail").withBundle(bundle).navigate();
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
        }

        // Both tracking events fire only after a route was requested, once each per call.
        TrackUtils.reportEvent("contact_personinfo");
        TrackUtils.reportEvent("contact_total");
    }

    public static void openGroupEntry(Context context, Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }

        // The participant lookup runs on the io scheduler and only the first participant is
        // examined. A null or empty list completes the stream without emitting, so nothing opens.
        Observable.create(new ObservableOnSubscribe<PersonDetail>() {
            @Override
            public void subscribe(ObservableEmitter<PersonDetail> e) {
                List<PersonDetail> persons = SearchManager.getInstance().loadPaticipant(group.groupId);
                if (persons != null && !persons.isEmpty()) {
                    e.onNext(persons.get(0));
                } else {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object person) throws Exception {
                        handlePerson((PersonDetail) person);
                    }

                    public void handlePerson(PersonDetail personDetail) {
                        // A manager value of 1 sends the user to the new-message route with that
                        // participant's id; any other value opens the ordinary group chat.
                        if (personDetail.manager == 1) {
                            openNewMessage(context, group, personDetail.id);
                        } else {
                            openGroupChat(context, group);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Lookup errors are dropped, so a failed load opens nothing, the same as an
                    // empty result.
                    @Override
                    public void accept(Throwable e) {
                    }
                });
    }

    public static void openPersonGroup(Context context, PersonDetail person) {
        if (person == null || TextUtils.isEmpty(person.id)) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> e) {
                // In RxJava 2 a null passed to onNext is turned into a NullPointerException error.
                // A null group therefore reaches the error consumer, as does any exception thrown
                // by loadGroupByNumber.
                e.onNext(SearchManager.getInstance().loadGroupByNumber(person.id));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object group) throws Exception {
                        handleGroup((Group) group);
                    }

                    public void handleGroup(Group group) {
                        // Only a non-null group gets here, because a null one is routed to the
                        // error path.
                        openGroupChat(context, group);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // When no group can be found for the person, this falls back to a direct
                        // person chat.
                        openPersonChat(context, person);
                    }
                });
    }

    /**
     * Only openGroupEntry calls this, and it does so on the main thread, so any participant load
     * here runs there too. An empty personId falls back to the first participant, loading the list
     * if the group has none cached. If that still finds nobody, the route opens with PublicId as
     * it was passed.
     */
    private static void openNewMessage(Context context, Group group, String personId) {
        if (TextUtils.isEmpty(personId)) {
            if (group.paticipant == null || group.paticipant.size() == 0) {
                group.paticipant = SearchManager.getInstance().loadPaticipant(group.groupId);
                if (group.paticipant != null && group.paticipant.size() > 0) {
                    personId = group.paticipant.get(0).id;
                }
            } else {
                personId = group.paticipant.get(0).id;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("ShowType", 3);
        bundle.putString("PublicId", personId);
        bundle.putString("GroupName", group.groupName);
        bundle.putSerializable("CurrentGroup", group);
        CloudRouter.build(context, "cloudhub://new/message").withBundle(bundle).navigate();
    }


    //打开云文件页面
    public static void openFilePreview(Context context, SearchInfo searchInfo) {
        // searchInfo and searchInfo.message must be non-null, because both are dereferenced before
        // any check. Only an empty paramJson is logged and rejected.
        String paramJson = searchInfo.message.paramJson;
        if (StringUtils2.isEmpty(paramJson)) {
            Log.e("asos", "routeToFilePreview paramJson is null!!!");
            return;
        }

        //解析paramJson
        KdFileInfo info = new KdFileInfo();

        // A malformed paramJson is only printed, and the method goes on with whatever fields were
        // set before the failure. Missing keys take the opt methods' defaults, for example a size
        // of 0 and isEncrypted false.
        try {
            JSONObject obj = new JSONObject(paramJson);
            info.setFileId(obj.optString("file_id"));
            info.setFileName(obj.optString("name"));
            info.setFileLength(obj.optLong("size"));
            info.setUploadDate(obj.optString("uploadDate"));
            info.setFileExt(obj.optString("ext"));
            info.setEncrypted(obj.optBoolean("isEncrypted"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        info.setGroupId(searchInfo.message.groupId);

        // The search group is used only when the message groupId is null; an empty groupId is kept
        // as it is.
        if (info.getGroupId() == null) {
            if (searchInfo.group != null)
                info.setGroupId(searchInfo.group.groupId);
        }

        // 320: cloud drive file result
        if (searchInfo.searchType == 320) {
            if (searchInfo.yunFile != null) {
                info.setYunFile(searchInfo.yunFile);
                info.setDownloadUrl(searchInfo.yunFile.getDownload_url());
                info.setFileOnlyRead(searchInfo.yunFile.getOnly_read() != 0);

                // For a cloud drive file, the file_id taken from the JSON is cleared. The file is
                // then identified by the cloud file's id, stored as tpFileId, and by its md5, with
                // the current user as owner. If yunFile is null, the JSON values stay.
                info.setFileId(null);
                info.setTpFileId(searchInfo.yunFile.getFile_id());
                info.setMd5(searchInfo.yunFile.getFile_md5());
                info.setOwnerId(Me.get().getUserId());
            }

        }

        // person stays null for every result type except message files, so other previews are
        // opened without a person.
        PersonDetail person = null;
        // 310: message file result
        if (searchInfo.searchType == 310) {
            info.setMsgId(searchInfo.message.msgId);
            person = searchInfo.person;
        }
        SearchOperations searchaInterface = SearchManager.getInstance();
        if (searchaInterface != null) {
            // Preview needs an Activity. Any other context, or a null SearchOperations, ends the
            // call without opening anything.
            if (context instanceof Activity) {
                searchaInterface.previewFile(((Activity) context), person, info, "fromwheremsgvalue");
            }
        }
    }

    /**
     * Both web methods use the same route and the webviewUrl and titleName keys. This one adds
     * appid, while openWebPageWithMenu adds the menu and close-event flags instead.
     */
    public static void openWebPage(Context context, String url, String title, String appId) {
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("titleName", title);
        bundle.putString("appid", appId);
        CloudRouter.build(context, "cloudhub://web/new").withBundle(bundle).navigate();
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
        }
    }

    public static void openWebPageWithMenu(Context context, String url, String title, boolean showMenu, boolean postShareCloseEvent) {
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("titleName", title);
        bundle.putBoolean("postCloseEvent", postShareCloseEvent);
        bundle.putBoolean("showMenu", showMenu);
        CloudRouter.build(context, "cloudhub://web/new").withBundle(bundle).navigate();
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
        }
    }

    public static void openChatFiles(Context context, String groupId, boolean isAdmin) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_GROUP_ID", groupId);
        bundle.putBoolean("EXTRA_IS_ADMIN", isAdmin);
        // The anchor tab position is fixed at 0 for every caller; only the group id and admin flag
        // vary.
        bundle.putInt("EXTRA_ANCHOR_TAB_POS", 0);
        CloudRouter.build(context, "cloudhub://chatFiles").withBundle(bundle).navigate();
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
        }
    }
}
