/*
 * Presents the colleague tab: it shows the user's organization, the contact and recent-person
 * lists, and the group-chat entry, pushing each result to a ColleagueView. The organization list
 * is first read from a stored JSON entry in the constructor, shown at once when present, and
 * refetched over the network only when the shared load timestamp is missing or older than twenty
 * seconds. The loadAllowed flag flips on every organization load, so successive setExpanded or
 * refresh calls alternate between showing and hiding the list. Person lists are built on a
 * background task, and an atomic flag stops overlapping loads.
 */
package com.galvonex.contact.contactTab.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.secure.SensitiveInfoStore;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.PersonSortUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.model.OrgInfo2;
import com.alnedex.im.R;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.ecosystem.data.EcoEntryController;
import com.galvonex.ecosystem.request.IsShowEcoGroupChatRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.contact.GetPersonRealOrgRequest;
import com.galvonex.utils.PersonDetailLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class XTColleagueFragmentPresenter implements ColleaguePresenter{
    private Context context;
    /**
     * Static, so every presenter instance shares it; it is set only after a successful network
     * fetch and stays 0 until then.
     */
    public static long lastLoadTime = 0;
    private final long cacheExpireMillis = 20000L;
    /**
     * Holds whether the next load shows the list (true) or clears it (false); it is inverted after
     * each load attempt, in the network callbacks when a request is sent.
     */
    private boolean loadAllowed = true;
    /**
     * Holds the list currently handed to the view; cachedOrgs keeps the latest known list even
     * while the view is collapsed.
     */
    private List<OrgInfo2> displayedOrgs = null;
    private List<OrgInfo2> cachedOrgs = null;
    private ColleagueView view;
    List<RecommendPartnerInfo> recommendPartners;
    private AtomicBoolean loadingPersons = new AtomicBoolean(false);

    public XTColleagueFragmentPresenter(Context context) {
        this.context = context;
        recommendPartners = new ArrayList<>();

        loadOrganizationCache();
    }

    @Override
    public void setView(ColleagueView view) {
        this.view = view;
    }

    @Override
    public void setExpanded(boolean expanded) {
        // The next load follows the requested state: false clears the list, true shows it.
        loadAllowed = expanded;
        loadOrganizations();
    }

    @Override
    public void checkGroupChatEntry() {
        IsShowEcoGroupChatRequest request = new IsShowEcoGroupChatRequest(new Response.ResponseCallback<EcoEntryController>() {
            @Override
            protected void onSuccess(EcoEntryController ecoEntryController) {
                // A null controller or a failed request both hide the group-chat entry.
                if (ecoEntryController != null) {
                    view.setShowGroupChat(ecoEntryController.isShowGroupChatByH5());
                } else {
                    view.setShowGroupChat(false);
                }
            }
            @Override
            protected void onFail(NetworkException e) {
                view.setShowGroupChat(false);
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void refresh() {
        // Reads the flag before loadOrganizations inverts it, so the animation matches the state
        // this refresh produces.
        view.animateRefresh(this.loadAllowed, 180F);
        loadOrganizations();
    }

    private void loadOrganizations() {
        this.displayedOrgs = null;
        if (!loadAllowed) {
            // Collapse path: the view gets no organizations and the flag returns to true, so the
            // next load shows them again.
            view.showOrganizations(null, false);
            loadAllowed = !loadAllowed;
            return;
        }
        // A known list is shown immediately, even when it is about to be refetched, so the user
        // never waits on the network for a cached organization.
        if (cachedOrgs != null) {
            this.displayedOrgs = cachedOrgs;
            this.view.showLoadingState(false, false, "");
            this.view.showOrganizations(displayedOrgs, true);
        }
        // With a fresh cache the shown list is final, so the flag flips here without a request.
        if (!isCacheStale()) {
            loadAllowed = !loadAllowed;
            return;
        }
        // The loading title appears only when nothing could be shown from the cache.
        if (cachedOrgs == null) {
            this.view.showLoadingState(true, true, ResourceUtils.getStringById(R.string.contact_myorgs_list_loading_title));
        }
        GetPersonRealOrgRequest request = new GetPersonRealOrgRequest(new Response.ResponseCallback<OrgInfo2>() {
            @Override
            protected void onSuccess(OrgInfo2 org) {
                List<OrgInfo2> newList = new ArrayList<>();
                newList.add(org);
                // When a cached list is already on screen, the fetched list only replaces the
                // cache and is shown on the next load; otherwise it is displayed now.
                if (cachedOrgs == null) {
                    displayedOrgs = newList;
                    view.showLoadingState(false, false, "");
                    view.showOrganizations(newList, true);
                }
                loadAllowed = !loadAllowed;
                // Restarts the twenty-second freshness window for all instances.
                lastLoadTime = System.currentTimeMillis();
                cachedOrgs = newList;
            }
            @Override
            protected void onFail(NetworkException e) {
                // The error text uses the loading-state area, with the first flag true as in the
                // loading case and the second false.
                XTColleagueFragmentPresenter.this.view.showLoadingState(true, false, context.getString(R.string.contact_myorglist_loading_error_text));
                loadAllowed = !loadAllowed;
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void openOrganization(String orgId) {
        // Null or empty ids open nothing.
        if (TextUtils.isEmpty(orgId)) {
            return;
        }
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putString("orgId", orgId);
        bd.putBoolean("isFromNormalOrg", false);
        intent.putExtra("intent_is_org_hidden_mode", true);
        intent.putExtras(bd);
        intent.setClass(context, OrganStructureActivity.class);
        // The context must be an Activity here, because the transition call casts it.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    public void ensureLoaded() {
        // Triggers a load only when the flag is false and nothing is displayed, which is the state
        // after a successful or cache-only show; the list is then reloaded in expanded mode.
        if (!loadAllowed && this.displayedOrgs == null) {
            setExpanded(true);
        }
    }

    @Override
    public void loadPersonsByType(final String type) {
        // Only one person load runs at a time: a call made while another is in flight returns
        // without effect, and the flag is cleared in success or fail.
        if (!loadingPersons.compareAndSet(false, true)) {
            return;
        }
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            List<PersonDetail> persons;
            List<PersonDetail> recentPersons;
            List<PersonDetail> contacts;

            @Override
            public void run(Object obj) throws AbsException {
                loadingPersons.set(true);
                persons = new ArrayList<>();
                List<PersonDetail> recentlyPersons = new ArrayList<>();
                // Type "A" loads cached contacts, "B" loads recent persons sorted by letter; any
                // other type leaves persons empty, and the view receives an empty list.
                if ("A".equals(type)) {
                    contacts = PersonDetailLoader.loadDetails(Cache.queryContacts("contact_main"));
                    if (contacts != null) {
                        persons = contacts;
                    }
                }else if ("B".equals(type)) {
                    recentPersons = loadRecentPersons();
                    if (recentPersons != null && recentPersons.size() > 0) {
                        recentlyPersons.addAll(recentPersons);
                        persons = PersonSortUtils.sortPersonsByLetter(recentlyPersons, type);
                    } else {
                        PersonDetail p = new PersonDetail();
                        p.name = ResourceUtils.getStringById(R.string.colleague_fragment_empty_colleague);
                        p.identity_postion = "5";
                        p.stort = ResourceUtils.getStringById(R.string.colleague_fragment_recent_contact);
                        p.sortLetter = ResourceUtils.getStringById(R.string.contact_general_contact);
                        persons.add(p);
                    }
                }
            }
            @Override
            public void success(Object result) {
                // Skips view updates once the hosting context has finished.
                if (ActivityUtils.isContextFinished(context)) {
                    return;
                }
                loadingPersons.set(false);
                view.showPersons(persons);
            }
            @Override
            public void fail(Object result, AbsException e) {
                if (ActivityUtils.isContextFinished(context)) {
                    return;
                }
                loadingPersons.set(false);
            }
        });
    }

    /**
     * Stale when no fetch has happened yet, when nothing is cached, or when the last fetch is over
     * twenty seconds old; for example, a fetch at time T is fresh at T+15000 and stale at T+25000.
     */
    private boolean isCacheStale() {
        long lastTime = lastLoadTime;
        return lastTime <= 0
                || cachedOrgs == null
                || (
                    System.currentTimeMillis() - lastTime > cacheExpireMillis
        );
    }

    private List<PersonDetail> loadRecentPersons() {
        // Two paths: the new recent-contact table is read directly, or the old recent data is
        // copied into it once and the account flag is set, so later calls take the first path.
        boolean isUseNewRecentTab = AccountHelper.isUseNewRecentContactTable();
        List<PersonDetail> persons = null;
        if (isUseNewRecentTab) {
            persons = RecentContactCacheItem.getAllRecentContactPersons(true);
            if (persons == null) {
                persons = new ArrayList<>();
            }

            // When present, the group with this number is put first in the recent list as a person
            // entry; the copy path does not add it.
            Group xtGroup = Cache.loadGroupByNumber("XT-10000");
            if (xtGroup != null) {
                PersonDetail p = groupToPerson(xtGroup);
                persons.add(0, p);
            }
        } else {
            List<PersonDetail> recentPersons = Cache.queryRecentPersonsWithLocal(true);
            // Copies the old recent persons into the new table, then reads them back from it, so
            // both paths return the same shape of data.
            RecentContactCacheItem.insertOrUpdateByPersons(PersonDetailLoader.loadDetails(recentPersons));
            persons = RecentContactCacheItem.getAllRecentContactPersons(true);
            AccountHelper.setUseNewRecentContactTable(true);
        }
        return persons;
    }

    /**
     * Wraps the group as a person entry with the same fixed id, the group's header image and name,
     * and a fixed status.
     */
    private PersonDetail groupToPerson(Group group) {
        PersonDetail p = new PersonDetail();
        p.id = "XT-10000";
        p.photoUrl = group.headerUrl;
        p.name = group.groupName;
        p.status = 11;
        return p;
    }

    private void loadOrganizationCache() {
        // The stored value is a JSON object; only its id and name are used, and optString yields
        // an empty string for either key when it is absent.
        String cacheOrg = SensitiveInfoStore.getStore().decodeString("saveMyOrgListCache");
        if (StringUtils2.isEmpty(cacheOrg)) {
            return;
        }
        try {
            // The list is assigned only after parsing succeeds, so malformed data leaves
            // cachedOrgs null and the first load fetches from the network.
            JSONObject myOrg = new JSONObject(cacheOrg);
            cachedOrgs = new ArrayList<>();
            OrgInfo2 orgInfo2 = new OrgInfo2();
            orgInfo2.setId(myOrg.optString("id"));
            orgInfo2.setName(myOrg.optString("name"));
            cachedOrgs.add(orgInfo2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
