/*
 * Presenter for a screen listing the members of an external-friend tag. It loads person details
 * from PersonCache on a background task, keeps them sorted by letter in personList, and pushes
 * them with a letter index to the ExtTagsView. Network requests add or remove tag members, delete
 * the tag (finishing the hosting Activity), and fetch admin ids for a role. Those ids are kept in
 * adminIds so that onSyncPersonEvent can reload them. Keyword filtering runs on personList in
 * memory, and setPresenter must be called before any callback reaches the view, which is used
 * without a null check.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.PersonSortUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.role.activitys.PersonContactRolesActivity;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;
import com.galvonex.contact.sync.PersonLoader;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DeleteexttagRequest;
import com.galvonex.request.EditexttaguserRequest;
import com.galvonex.request.GetAllSignAdminRequest;
import com.galvonex.ui.contract.FriendTagView;
import com.galvonex.ui.contract2.ExtTagsView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class ExtfriendTagsDetailsPresenter implements FriendTagView{
    /**
     * Null until the showTagHint request answers, then the returned ids or an empty list;
     * onSyncPersonEvent reloads only when it is non-null.
     */
    private List<String> adminIds;
    /**
     * Must be an Activity for showTagName, whose success callback casts it.
     */
    private Context context;
    private ExtTagsView view;
    /**
     * The full member list currently shown; filtering and membership edits start from it rather
     * than from the filtered view.
     */
    private List<PersonDetail> personList = new ArrayList<>();
    /**
     * When false, loadPersons drops the current user from its results; showTagInfo does not apply
     * this.
     */
    private boolean isShowMe = false;

    public ExtfriendTagsDetailsPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setShowMe(boolean showMe) {
        isShowMe = showMe;
    }

    @Override
    public void setPresenter(ExtTagsView view) {
        this.view = view;
    }


    /**
     * Looks up details for the tag's external user ids off the main thread, passing true to
     * PersonCache. A null info, an empty id list or an empty lookup result leaves the shown list
     * untouched, and lookup errors are ignored.
     */
    @Override
    public void showTagInfo(ExtFriendTagInfo info) {
        if (info != null) {
            if (info.getExtUsers() != null && !info.getExtUsers().isEmpty()) {
                AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
                    // Carries the lookup result from run to success.
                    List<PersonDetail> persons;
                    @Override
                    public void success(Object res) {
                        if (persons != null && !persons.isEmpty()) {
                            if (personList == null) {
                                personList = new ArrayList<>();
                            }

                            // Refills the same list instance sorted by letter, with "A" passed as
                            // the second argument, then shows it and its letter index.
                            personList.clear();
                            personList.addAll(PersonSortUtils.sortPersonsByLetter(persons, "A"));
                            view.showSearchResults(personList);
                            view.showError(PersonSortUtils.buildSortLetterIndex(personList));

                            // After the members are shown, any list stashed in ContactManager is
                            // shown as history and consumed.
                            showCachedPersons();
                        }
                    }

                    @Override
                    public void run(Object arg) throws AbsException {
                        persons = PersonCache.getInstance().getDetailsByPersonIds(info.getExtUsers(), true);
                    }

                    @Override
                    public void onError(Object ex, AbsException e) {

                    }
                });


            }
        }
    }

    /**
     * Copies the list held by the ContactManager singleton into a new list for view.showHistory,
     * assuming its elements are PersonDetail. The manager is cleared even when it held nothing, so
     * a second call shows nothing.
     */
    private void showCachedPersons() {
        List<PersonDetail> persons = new ArrayList<PersonDetail>();
        if ((List) ContactManager.getInstance().getObject() != null) {
            persons.addAll((List) ContactManager.getInstance().getObject());
            view.showHistory(persons);
        }
        ContactManager.getInstance().clear();
    }

    /**
     * Sends one edit request with the persons' ids as additions or deletions; a null or empty list
     * sends nothing.
     */
    @Override
    public void showMembers(String tagName, List<PersonDetail> persons,boolean remove) {

        if (persons != null && !persons.isEmpty()) {
            EditexttaguserRequest request = new EditexttaguserRequest(new Response.ResponseCallback<Void>() {
                @Override
                protected void onSuccess(Void data) {
                    // A removal drops every entry matching one of the sent persons. An add
                    // replaces the whole list with the given persons.
                    if (remove) {
                        //移除
                        for (int i = personList.size() - 1; i >= 0; i--) {
                            // containsPerson matches by id, and walking backwards keeps indices
                            // valid after a removal. Example: personList [a, b, c] with b removed
                            // leaves [a, c].
                            if (containsPerson(personList.get(i), persons)) {
                                personList.remove(i);
                            }
                        }
                    } else {
                        personList.clear();
                        personList.addAll(persons);
                    }

                    // The index is built from personList itself, not from the sorted result passed
                    // to the view.
                    view.showSearchResults(PersonSortUtils.sortPersons(personList));
                    view.showError(PersonSortUtils.buildSortLetterIndex(personList));

                }

                @Override
                protected void onFail(NetworkException exception) {
                    SafeToast.showShortToast(context, exception.getErrorMessage());
                }
            });
            request.setTagName(tagName);
            JSONArray array = new JSONArray();
            for (int i = 0; i < persons.size(); i++) {
                // Persons with a blank id are left out of the request but still take part in the
                // local update in onSuccess.
                if (!StringUtils2.isBlank(persons.get(i).id)) {
                    array.put(persons.get(i).id);
                }
            }

            // Exactly one of the two id arrays is set and the other is explicitly null.
            if (remove) {
                request.setAddPersonIds(null);
                request.setDelPersonIds(array);
            } else {
                request.setAddPersonIds(array);
                request.setDelPersonIds(null);
            }
            NetManager.getInstance().enqueue(request);
        }

    }

    /**
     * Deletes the tag with this name on the server; on success the hosting Activity is finished,
     * and on failure the error message is toasted.
     */
    @Override
    public void showTagName(String name) {
        DeleteexttagRequest request = new DeleteexttagRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                ((Activity)context).finish();
            }

            @Override
            protected void onFail(NetworkException exception) {
                SafeToast.showShortToast(context, exception.getErrorMessage());
            }
        });
        request.setTagName(name);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * A blank role id does nothing. A non-empty admin list is stored and loaded with missing
     * persons requested; an empty result stores an empty list and shows only the cached persons. A
     * failure stores an empty list and toasts the error but shows no cached persons.
     */
    @Override
    public void showTagHint(String roleid) {
        if (StringUtils2.isBlank(roleid))
            return;
        GetAllSignAdminRequest request = new GetAllSignAdminRequest(new Response.ResponseCallback<List<String>>() {
            @Override
            protected void onSuccess(List<String> roleList) {
                if (roleList != null && roleList.size() > 0) {
                    adminIds = roleList;
                    loadPersons(roleList, true);
                } else {
                    adminIds = new ArrayList<>();
                    showCachedPersons();
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                adminIds = new ArrayList<>();
                SafeToast.showShortToast(context, exception.getErrorMessage());
            }
        });
        request.setRoleId(roleid);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Reloads the stored admin ids without requesting missing persons again; before showTagHint's
     * callback has run, adminIds is null and nothing happens.
     */
    @Override
    public void onSyncPersonEvent() {
        if (adminIds != null) {
            loadPersons(adminIds, false);
        }
    }

    /**
     * Whether or not persons are found, success consumes the ContactManager list through
     * showCachedPersons; errors are ignored.
     */
    private void loadPersons(final List<String> ids, final boolean syncMissing) {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            List<PersonDetail> persons;
            @Override
            public void success(Object res) {
                if (persons != null && !persons.isEmpty()) {
                    if (personList == null) {
                        personList = new ArrayList<>();
                    }

                    personList.clear();
                    personList.addAll(PersonSortUtils.sortPersonsByLetter(persons, "A"));
                    view.showSearchResults(personList);
                    view.showError(PersonSortUtils.buildSortLetterIndex(personList));
                    showCachedPersons();
                } else {
                    showCachedPersons();
                }

            }


            @Override
            public void run(Object arg) throws AbsException {
                PersonCache cache = PersonCache.getInstance();
                persons = cache.getDetailsByPersonIds(ids, false);
                // request the persons that are not in the local cache yet
                if (ids != null && syncMissing && (persons == null || persons.size() < ids.size())) {
                    Set<String> missing = new HashSet<String>(ids);
                    if (persons != null) {
                        for (int i = 0; i < persons.size(); ++i) {
                            missing.remove(persons.get(i).id);
                        }
                    }
                    ArrayList<String> missingList = new ArrayList<String>(missing);

                    PersonLoader.getInstance().loadPersonsDefault(missingList);
                }

                // The filters run after the missing ids are computed, so removing the current user
                // or role members does not make them look missing.
                if (!isShowMe)
                    removeCurrentUser(persons);

                removeRoleMembers(persons);

            }

            @Override
            public void onError(Object ex, AbsException e) {

            }
        });

    }

    /**
     * Null arguments give false; otherwise person.id is compared with equals, so it must be
     * non-null whenever persons is non-empty.
     */
    @Override
    public boolean containsPerson(PersonDetail person, List<PersonDetail> persons) {
        if (person == null || persons == null) {
            return false;
        }

        for (int i = 0; i < persons.size(); i++) {
            if (person.id.equals(persons.get(i).id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A blank keyword restores the full list and its index; anything else filters.
     */
    @Override
    public void showError(String keyword) {
        if (StringUtils2.isBlank(keyword)) {
            view.showSearchResults(personList);
            view.showError(PersonSortUtils.buildSortLetterIndex(personList));
        } else {
            filterByKeyword(keyword);
        }
    }

    /**
     * Uses case-sensitive substring matching on name, then defaultPhone, then pinyin. Example: the
     * keyword "138" matches the phone "13800001111". When personList is empty the view is not
     * updated, so earlier results stay on screen.
     */
    private void filterByKeyword(String keyword) {
        if (personList != null && personList.size() > 0) {
            List<PersonDetail> searchlist = new ArrayList<PersonDetail>();
            for (int i = 0; i < personList.size(); i++) {
                PersonDetail p = personList.get(i);
                // A person matching on several fields is added only once, on the first matching
                // field.
                if (!StringUtils2.isBlank(p.name) && p.name.contains(keyword)) {
                    searchlist.add(p);
                } else if (!StringUtils2.isBlank(p.defaultPhone) && p.defaultPhone.contains(keyword)) {
                    searchlist.add(p);
                } else if (!StringUtils2.isBlank(p.pinyin) && p.pinyin.contains(keyword)) {
                    searchlist.add(p);
                }
            }
            view.showSearchResults(searchlist);
            view.showError(PersonSortUtils.buildSortLetterIndex(searchlist));
        }
    }

    /**
     * Removes only the first entry that Me reports as the current user, then stops.
     */
    private void removeCurrentUser(List<PersonDetail> persons) {
        if (persons == null || persons.isEmpty()) return;

        for (int i = 0; i < persons.size(); ++i) {
            PersonDetail p = persons.get(i);
            if (Me.get().isCurrentMe(p.id)) {
                persons.remove(i);

                break;
            }
        }
    }

    /**
     * 移除角色员工
     *
     */
    private void removeRoleMembers(List<PersonDetail> persons) {
        // Ids come from RoleGroupsMainActivity.selectedOids when that is non-empty, otherwise from
        // PersonContactRolesActivity.selectedOids, never both. Persons with an empty oid are kept,
        // and walking backwards keeps indices valid after a removal.
        if (persons == null || persons.isEmpty()) return;
        List<String> ids;
        if (RoleGroupsMainActivity.selectedOids != null && !RoleGroupsMainActivity.selectedOids.isEmpty()) {
            ids = RoleGroupsMainActivity.selectedOids;
        } else if (PersonContactRolesActivity.selectedOids != null && !PersonContactRolesActivity.selectedOids.isEmpty()) {
            ids = PersonContactRolesActivity.selectedOids;
        } else {
            return;
        }
        if (ids == null || ids.isEmpty()) {
            return;
        }
        for (int i = persons.size() - 1; i >= 0; i--) {
            PersonDetail p = persons.get(i);
            if (!TextUtils.isEmpty(p.oid)) {
                if (ids.contains(p.oid)) {
                    persons.remove(i);
                }
            }
        }
    }

    /**
     * True only when each origin person is found by id in a target list at least as long. Example:
     * origin [a, b] with target [b, a, c] gives true, while target [a, c] counts 1 of 2 and gives
     * false. An empty list on either side gives false.
     */
    @Override
    public boolean isSameSelection(List<PersonDetail> origin, List<PersonDetail> targetList) {
        if (origin == null || origin.isEmpty() || targetList == null || targetList.isEmpty()) {
            return false;
        }

        if (targetList.size() < origin.size()) {
            return false;
        }

        int equalCount = 0;
        for (int i = 0; i < origin.size(); i++) {
            if (containsPerson(origin.get(i), targetList)) {
                equalCount++;
            }
        }

        if (equalCount == origin.size()) {
            return true;
        } else {
            return false;
        }
    }


}
