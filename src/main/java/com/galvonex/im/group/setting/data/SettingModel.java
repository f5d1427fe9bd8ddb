/*
 * Loads the group shown on the settings screen into the shared GroupSettingModel. It reads the
 * group from the local cache by group id, or builds an isFake group for a single user id.
 * initGroup picks the path and shows a progress dialog. On the main thread it hides the dialog,
 * pushes the group through updateGroup and, for qualifying external groups, starts a request whose
 * answer is kept in isSpaceMainUser. refreshGroup fetches group info from the server, saves it
 * through the database helpers and reloads it from Cache before updating the model.
 * deleteLocalGroup removes a group from both helpers.
 */
package com.galvonex.im.group.setting.data;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.alnedex.im.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.im.group.filter.cache.ClassifyCache;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SettingModel {
    /**
     * Set only by the successful response in checkSpaceMainUser, so it reads false before that
     * answer arrives or after a failure.
     */
    private boolean isSpaceMainUser = false;
    private GroupSettingModel groupSettingModel;

    public SettingModel(GroupSettingModel groupSettingModel) {
        this.groupSettingModel = groupSettingModel;
    }

    /**
     * A non-empty groupId takes priority over userId. When both are empty, nothing loads and no
     * dialog is shown.
     */
    public void initGroup(final String groupId, final String userId, final String userName, final String userPhoto) {
        Consumer<Group> successAction = new Consumer<Group>() {
            @Override
            public void accept(Group group) throws Exception {
                handleGroup(group);
            }

            public void handleGroup(Group group) throws Exception {
                groupSettingModel.hideProgress();
                groupSettingModel.updateGroup(group);

                // The check runs only for a type 1 external group with at least one participant,
                // and it uses the first participant.
                if (group != null && group.groupType == 1 && group.isExtGroup() && group.paticipant != null && group.paticipant.size() > 0) {
                    checkSpaceMainUser(group.paticipant.get(0));
                }
            }
        };

        if (!TextUtils.isEmpty(groupId)) {
            loadGroupById(groupId, successAction);
        } else if (!TextUtils.isEmpty(userId)) {
            loadGroupByUserId(userId, userName, userPhoto, successAction);
        }
    }

    private void loadGroupById(final String groupId, Consumer<Group> successAction) {
        groupSettingModel.showDialog(ResourceUtils.getString(R.string.ext_503));
        Observable.create(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> e) throws Exception {
                Group init = Cache.loadGroup(groupId);
                Logger2.writeToChannel("yzj-im", "SettingModel initGroupByGroupId, group loaded, group is null ? " + (init == null));
                // A group missing from the cache is replaced by a minimal one with the id and type
                // 2, so successAction never receives null from this path.
                if (null == init) {
                    init = new Group();
                    init.groupType = 2;
                    init.groupId = groupId;
                }

                e.onNext(init);
                e.onComplete();
            }
        }).flatMap(new Function<Group, ObservableSource<Group>>() {

            @Override
            public ObservableSource<Group> apply(Group group) throws Exception {
                // The cached classification is set on the model before the group is emitted, so it
                // is in place by the time successAction runs.
                GroupClassifyEntity cachedEntity = ClassifyCache.getInstance().getClassifyByGroupId(group.groupId);
                groupSettingModel.setClassifyEntity(cachedEntity);
                return Observable.create(new ObservableOnSubscribe<Group>() {
                    @Override
                    public void subscribe(ObservableEmitter<Group> e) throws Exception {
                        e.onNext(group);
                        e.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(successAction);
    }

    private void loadGroupByUserId(String userId, String userName, String userPhoto, Consumer<Group> successAction) {
        groupSettingModel.showDialog(ResourceUtils.getString(R.string.ext_503));
        // Builds a group flagged isFake for the user id, in one of three ways depending on what is
        // known about the person.
        AsyncUtils.runAsync(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> e) throws Exception {
                PersonDetail person = Cache.getPersonByNumber(userId);

                // With a cached person, the group takes that person's id, name and photo, lists
                // the person as its only participant and gets status 35.
                if (null != person) {
                    Logger2.writeToChannel("yzj-im", "SettingModel initGroupByUserId, person loaded, not null");
                    List<PersonDetail> participant = new ArrayList<>();
                    Group g = new Group();
                    g.groupType = 1;
                    g.groupId = person.id;
                    g.headerUrl = person.photoUrl;
                    participant.add(person);
                    g.isFake = true;
                    g.groupName = person.name;
                    if (participant.size() > 0) {
                        g.paticipant = participant;
                    }
                    g.status = 35;

                    e.onNext(g);
                } else if (!TextUtils.isEmpty(userName)) {
                    // person为null 但是有userName
                    Logger2.writeToChannel("yzj-im", "SettingModel initGroupByUserId, db无人员数据，userName不空，构建一个假的群组并携带成员");
                    // Without a cached person but with a name, a PersonDetail is assembled from
                    // the passed id, name and photo and used the same way.
                    PersonDetail fakePerson = new PersonDetail();
                    fakePerson.id = userId;
                    fakePerson.name = userName;
                    fakePerson.photoUrl = userPhoto;
                    fakePerson.status = 3;

                    List<PersonDetail> participant = new ArrayList<>();
                    Group g = new Group();
                    g.groupType = 1;
                    g.groupId = fakePerson.id;
                    g.headerUrl = fakePerson.photoUrl;

                    participant.add(fakePerson);
                    g.isFake = true;
                    g.groupName = fakePerson.name;
                    if (participant.size() > 0) {
                        g.paticipant = participant;
                    }
                    g.status = 35;

                    e.onNext(g);
                } else {
                    // With neither, the group has only the id, type 1 and the isFake flag, and no
                    // participants, so initGroup skips the space check.
                    Logger2.writeToChannel("yzj-im", "SettingModel initGroupByUserId, db无人员数据，userName为空，构建一个假的无成员的群组");
                    Group g = new Group();
                    g.groupId = userId;
                    g.groupType = 1;
                    g.isFake = true;
                    e.onNext(g);
                }
            }
        }, successAction);
    }

    /**
     * An empty id does nothing. If the response has no group, the stream completes without
     * emitting, so the model keeps its current group.
     */
    public void refreshGroup(final String groupId) {
        if (TextUtils.isEmpty(groupId)) return;
        AsyncUtils.runAsync(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> e) throws Exception {
                GroupInfoRequest param = new GroupInfoRequest();
                param.setGroupId(groupId);
                GroupResponse result = new GroupResponse();
                // NetClient.send fills result in place, and the group is then read from it.
                NetClient.send(param, result);

                Group group = result.getGroup();
                if (null == group) {
                    e.onComplete();
                    return;
                }
                group.paticipantIds = result.getGroup().paticipantIds;

                XTMessageDataHelper messageDataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
                // Saved through the helper created with 0, and also through the one created with 4
                // when the group is external, before updateGroups runs on a one-element list.
                messageDataHelper.saveGroup(group);

                // 扩展人员
                if (group.isExtGroup()) {
                    XTMessageDataHelper extMessageDataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null);
                    extMessageDataHelper.saveGroup(group);
                }

                List<Group> groups = new ArrayList<>();
                groups.add(group);
                messageDataHelper.updateGroups(groups, true);

                // The model receives the group as reloaded from Cache, not the parsed response
                // object.
                e.onNext(Cache.loadGroup(group.groupId));
                e.onComplete();
            }
        },
                new Consumer<Group>() {
                    @Override
                    public void accept(Group group) throws Exception {
                        handleGroup(group);
                    }

                    public void handleGroup(Group group) throws Exception {
                        groupSettingModel.updateGroup(group);
                    }
                });
    }

    /**
     * Deletes the group through both helpers, the ones created with 0 and with 4, whatever the
     * group's type.
     */
    public void deleteLocalGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) return;
        XTMessageDataHelper pubDataBaseHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
        pubDataBaseHelper.deleteGroup(groupId);

        XTMessageDataHelper extHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null);
        extHelper.deleteGroup(groupId);
    }

    /**
     * Uses the person's wbUserId if set, otherwise an id ending in _ext with that text removed;
     * for example, abc_ext gives abc. With neither, it logs and sends no request.
     */
    private void checkSpaceMainUser(PersonDetail person1) {
        String wbUserId = null;
        if (!TextUtils.isEmpty(person1.wbUserId)) {
            wbUserId = person1.wbUserId;
        } else if (!TextUtils.isEmpty(person1.id) && person1.id.endsWith("_ext")) {
            wbUserId = person1.id.replace("_ext", "");
        }
        if (wbUserId == null || TextUtils.isEmpty(wbUserId)) {
            Logger2.debug("SpacePersonInfo", "WbUserId is null");
            return;
        }

        IsSpaceMainUserRequest requesrt = new IsSpaceMainUserRequest(wbUserId, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object o) {
                // The answer is cast to Boolean and stored. A failure only logs and leaves the
                // flag unchanged.
                setSpaceMainUser((Boolean) o);
            }

            protected void setSpaceMainUser(Boolean result) {
                isSpaceMainUser = result;
            }

            @Override
            protected void onFail(NetworkException e) {
                Logger2.debug("SpacePersonInfo", "NetworkException");
            }
        });

        NetManager.getInstance().enqueue(requesrt);
    }

    public boolean isSpaceMainUser() {
        return isSpaceMainUser;
    }
}
