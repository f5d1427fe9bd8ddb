/*
 * Android ViewModel that loads the data for an ecosystem picker and publishes each result through
 * its own LiveData: spaces, leagues, league enterprises, role groups and partners of a space,
 * organisations of space or league enterprises, persons, and tag add/remove events. Most load
 * methods enqueue one NetManager request. On success the callback stores the result, sometimes
 * wrapped with the caller's context. On failure it shows a toast and sets null. loadRoleGroups
 * instead zips two Rx requests into one item, and it keeps only the latest subscription. The
 * spaceNames cache filled by loadSpaces supplies subtitles for later role-group and partner items.
 * Tag state lives in EcoTagManager; its change callbacks arrive here and are re-published as
 * LiveData.
 */
package com.galvonex.ecosystem.model;

import android.app.Application;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.ecosystem.manager.EcoDataSource;
import com.galvonex.ecosystem.tag.EcoTagManager;
import com.galvonex.ecosystem.manager.EcoTagStore;
import com.galvonex.ecosystem.tag.TagListener;
import com.galvonex.ecosystem.data.EcoApiDataContainer;
import com.galvonex.ecosystem.data.EcoOrgWrapper;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.ecosystem.data.LeagueEnterpriseBean;
import com.galvonex.ecosystem.data.LeagueEnterpriseWrapper;
import com.galvonex.ecosystem.data.PartnerBean;
import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.data.SpaceSelectionItem;
import com.galvonex.ecosystem.request.ExchangeEcoUsersRequest;
import com.galvonex.ecosystem.request.GetLeagueUserAndOrgRequest;
import com.galvonex.ecosystem.request.GetSpaceUserAndOrgRequest;
import com.galvonex.ecosystem.request.ListChildRoleGroupRequest;
import com.galvonex.ecosystem.request.ListLeagueEnterpriseRequest;
import com.galvonex.ecosystem.request.ListLeagueRequest;
import com.galvonex.ecosystem.request.ListNoGroupPartnerRequest;
import com.galvonex.ecosystem.request.ListPartnerRequest;
import com.galvonex.ecosystem.request.ListSpaceRequest;
import com.galvonex.ecosystem.ui.main.EcoTagData;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcoSysViewModel extends AndroidViewModel {
    private static final String TAG = "EcoSysViewModel";

    /**
     * Scoped to the activity, so every fragment of the same activity gets one shared instance,
     * with the same LiveData and tag state.
     */
    public static EcoSysViewModel getInstance(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(EcoSysViewModel.class);
    }

    /**
     * Holds only the latest loadRoleGroups subscription. A new call or onCleared disposes the
     * previous one.
     */
    private Disposable disposable;
    /**
     * Created once in the constructor with its own data source and this class's listener. Tag
     * removals in handleTagAction and the data container sent by loadPersons both go through it.
     */
    private EcoTagManager tagManager;

    /**
     * key - spaceId;
     * value - spaceName
     */
    private Map<String, String> spaceNames;

    /**
     * Set to null when the request fails, so observers can tell a failure from an empty list.
     */
    private MutableLiveData<List<SpaceBean>> spacesLiveData;

    private MutableLiveData<List<LeagueBean>> leaguesLiveData;

    /**
     * Carries the league together with its enterprise list, so observers know which league the
     * list belongs to.
     */
    private MutableLiveData<LeagueEnterpriseWrapper> leagueEnterprisesLiveData;

    private MutableLiveData<SpaceBean> selectedSpaceLiveData;

    /**
     * 生态伙伴Space上的角色和人员
     */
    private MutableLiveData<SpaceSelectionItem> roleGroupsLiveData;

    /**
     * Receives organisation results from loadLeagueOrgs, annotated with the caller's context, or
     * null on failure.
     */
    private MutableLiveData<EcoOrgWrapper> leagueOrgsLiveData;
    /**
     * Receives organisation results from loadSpaceOrgs, annotated with the caller's context, or
     * null on failure.
     */
    private MutableLiveData<EcoOrgWrapper> spaceOrgsLiveData;

    /**
     * 生态伙伴Space下未分组的伙伴
     */
    private MutableLiveData<SpaceSelectionItem> partnersLiveData;

    /**
     * PersonDetail list built from EcoUser results in loadPersons, or null when the response has
     * no data or the request fails.
     */
    private MutableLiveData<List<PersonDetail>> personsLiveData;

    /**
     * Fed only by TagChangeListener.onAdd, with the tag the manager reports as added.
     */
    private MutableLiveData<EcoTagData> tagAddedLiveData;
    /**
     * Fed only by TagChangeListener.onRemove, with the tag the manager reports as removed.
     */
    private MutableLiveData<EcoTagData> tagRemovedLiveData;

    public EcoSysViewModel(Application application) {
        super(application);

        // TagChangeListener is an inner class, so the manager's add and remove callbacks write
        // into this instance's tag LiveData.
        tagManager = new EcoTagManager(new EcoDataSource(), new TagChangeListener());
        spaceNames = new HashMap<>();

        spacesLiveData =  new MutableLiveData<>();
        leaguesLiveData = new MutableLiveData<>();
        leagueEnterprisesLiveData = new MutableLiveData<>();
        selectedSpaceLiveData = new MutableLiveData<>();
        roleGroupsLiveData = new MutableLiveData<>();
        leagueOrgsLiveData = new MutableLiveData<>();
        spaceOrgsLiveData = new MutableLiveData<>();
        partnersLiveData = new MutableLiveData<>();
        personsLiveData = new MutableLiveData<>();
        tagAddedLiveData = new MutableLiveData<>();
        tagRemovedLiveData = new MutableLiveData<>();
    }

    /**
     * This getter and the ones below return the mutable LiveData itself, not a read-only view, so
     * callers can also set values on it.
     */
    public MutableLiveData<List<SpaceBean>> getSpaces() {
        return spacesLiveData;
    }

    public MutableLiveData<List<LeagueBean>> getLeagues() {
        return leaguesLiveData;
    }

    public MutableLiveData<LeagueEnterpriseWrapper> getLeagueEnterprises() {
        return leagueEnterprisesLiveData;
    }

    public MutableLiveData<SpaceBean> getSelectedSpace() {
        return selectedSpaceLiveData;
    }

    public MutableLiveData<SpaceSelectionItem> getRoleGroups() {
        return roleGroupsLiveData;
    }

    public MutableLiveData<EcoOrgWrapper> getLeagueOrgs() {
        return leagueOrgsLiveData;
    }

    public MutableLiveData<EcoOrgWrapper> getSpaceOrgs() {
        return spaceOrgsLiveData;
    }

    public MutableLiveData<SpaceSelectionItem> getPartners() {
        return partnersLiveData;
    }

    public MutableLiveData<List<PersonDetail>> getPersons() {
        return personsLiveData;
    }

    public MutableLiveData<EcoTagData> getTagAdded() {
        return tagAddedLiveData;
    }

    public MutableLiveData<EcoTagData> getTagRemoved() {
        return tagRemovedLiveData;
    }

    /**
     * On success, records every id-to-name pair in spaceNames and then publishes the list. On
     * failure, shows the error text and publishes null.
     */
    public void loadSpaces(final String groupId) {
        ListSpaceRequest request = new ListSpaceRequest(new Response.ResponseCallback<List<SpaceBean>>() {
            @Override
            protected void onSuccess(List<SpaceBean> data) {
                // Names are stored before setValue. An observer that reacts to the new list and
                // starts a role-group or partner load will then find the subtitle in the cache.
                for (SpaceBean spaceBean : data) {
                    spaceNames.put(spaceBean.getId(), spaceBean.getName());
                }

                spacesLiveData.setValue(data);
            }

            @Override
            protected void onFail(NetworkException e) {
                Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                spacesLiveData.setValue(null);
            }
        });
        request.setGroupId(groupId);

        NetManager.getInstance().enqueue(request);
    }

    /**
     * Same pattern as loadSpaces, but nothing is cached. The league list or null goes straight to
     * leaguesLiveData.
     */
    public void loadLeagues(final String groupId) {
        ListLeagueRequest request = new ListLeagueRequest(new Response.ResponseCallback<List<LeagueBean>>() {
            @Override
            protected void onSuccess(List<LeagueBean> data) {
                leaguesLiveData.setValue(data);
            }

            @Override
            protected void onFail(NetworkException e) {
                Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                leaguesLiveData.setValue(null);
            }
        });
        request.setGroupId(groupId);

        NetManager.getInstance().enqueue(request);
    }

    /**
     * league must be non-null because its id is read for the request. The same instance is
     * captured and paired with the response in the wrapper.
     */
    public void loadLeagueEnterprises(final LeagueBean league) {
        ListLeagueEnterpriseRequest request = new ListLeagueEnterpriseRequest(new Response.ResponseCallback<List<LeagueEnterpriseBean>>() {
            @Override
            protected void onSuccess(List<LeagueEnterpriseBean> data) {
                LeagueEnterpriseWrapper wrapper = new LeagueEnterpriseWrapper(league, data);

                leagueEnterprisesLiveData.setValue(wrapper);
            }

            @Override
            protected void onFail(NetworkException e) {
                Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                leagueEnterprisesLiveData.setValue(null);
            }
        });
        request.setLeagueId(league.getId());

        NetManager.getInstance().enqueue(request);
    }

    /**
     * 加载生态伙伴下的角色和人员
     * @param isSelected 是否已选中
     * @param title 标题
     * @param spaceId 生态伙伴ID
     * @param roleGroupId 角色组 ID
     */
    public void loadRoleGroups(final boolean isSelected,
                               final String title,
                               final String spaceId,
                               final String roleGroupId) {
        // Both observables are created before the old subscription is disposed. Nothing runs until
        // the zip below subscribes.
        final Observable<List<RoleGroupsBean>> roleGroups = fetchRoleGroups(spaceId, roleGroupId);
        final Observable<List<PartnerBean>> partners = fetchPartners(spaceId, roleGroupId);

        // Drops any pending result from an earlier call, so a slow reply for a previous space or
        // role group cannot overwrite the newer one.
        if (disposable != null
                && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // zip emits once, after both the role-group list and the partner list arrive. toRoleGroups
        // and toPartners turn unsuccessful responses into empty lists, so a failed half still
        // produces an item.
        disposable = Observable.zip(roleGroups, partners, new BiFunction<List<RoleGroupsBean>, List<PartnerBean>, SpaceSelectionItem>() {
            @Override
            public SpaceSelectionItem apply(List<RoleGroupsBean> roleGroupsBeans, List<PartnerBean> partnerBeans) throws Exception {
                SpaceSelectionItem item = new SpaceSelectionItem();
                item.isSelected = isSelected;
                // Looks up the name cached by loadSpaces. If that space was never listed, the
                // subtitle is an empty string.
                item.subtitle = getSpaceName(spaceId);
                item.title = title;
                item.spaceId = spaceId;
                item.roleGroupId = roleGroupId;
                item.roleGroups = roleGroupsBeans;
                item.partners = partnerBeans;
                return item;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SpaceSelectionItem>() {
                    @Override
                    public void accept(SpaceSelectionItem item) throws Exception {
                        publishRoleGroups(item);
                    }
                });
    }

    /**
     * 加载企业下的 组织和人员
     * @param ancestralId 生态伙伴ID
     * @param enterpriseId 企业ID
     * @param orgId 组织 ID
     * @param title 标题
     * @param isSelected 是否已选中
     * @param isLoadNoDepartment 是否加载 无部门人员
     */
    public void loadSpaceOrgs(final String ancestralId,
                              final String title,
                              final int userType,
                              final String enterpriseId,
                              final String orgId,
                              final boolean isSelected,
                              final boolean isLoadNoDepartment) {
        // Uses a raw callback type, so the result arrives as Object and is cast to EcoOrgWrapper.
        // userType is sent as text but copied into the wrapper as an int.
        GetSpaceUserAndOrgRequest request = new GetSpaceUserAndOrgRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                applyWrapper((EcoOrgWrapper) data);
            }

            // Stamps the caller's context onto the server wrapper before publishing, so an
            // observer can tell which enterprise, title and selection state the organisations
            // belong to.
            protected void applyWrapper(EcoOrgWrapper wrapper) {
                wrapper.title = title;
                wrapper.ancestralId = ancestralId;
                wrapper.userType = userType;
                wrapper.enterpriseId = enterpriseId;
                wrapper.selected = isSelected;
                wrapper.isLoadNoDepartment = isLoadNoDepartment;

                spaceOrgsLiveData.setValue(wrapper);
            }

            @Override
            protected void onFail(NetworkException e) {
                // Reports the error and publishes null in place of a wrapper.
                Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                spaceOrgsLiveData.setValue(null);
            }
        });
        request.setEnterpriseId(enterpriseId);
        request.setUserType(String.valueOf(userType));
        request.setOrgId(orgId);

        NetManager.getInstance().enqueue(request);
    }

    /**
     * 加载联盟企业下的 组织和人员
     * @param ancestralId 联盟ID
     * @param enterpriseId 联盟企业ID
     * @param orgId 组织 ID
     * @param title 标题
     * @param isSelected 是否已选中
     * @param isLoadNoDepartment 是否加载 无部门人员
     */
    public void loadLeagueOrgs(final String ancestralId,
                               final String enterpriseId,
                               final String orgId,
                               final String title,
                               final boolean isSelected,
                               final boolean isLoadNoDepartment) {
        // Mirrors loadSpaceOrgs for league enterprises, but it sends no user type and publishes to
        // leagueOrgsLiveData.
        GetLeagueUserAndOrgRequest request = new GetLeagueUserAndOrgRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                applyWrapper((EcoOrgWrapper) data);
            }

            // Copies the same context fields as the space version, except userType, then publishes
            // the wrapper.
            protected void applyWrapper(EcoOrgWrapper wrapper) {
                wrapper.title = title;
                wrapper.ancestralId = ancestralId;
                wrapper.enterpriseId = enterpriseId;
                wrapper.selected = isSelected;
                wrapper.isLoadNoDepartment = isLoadNoDepartment;

                leagueOrgsLiveData.setValue(wrapper);
            }

            @Override
            protected void onFail(NetworkException e) {
                Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                leagueOrgsLiveData.setValue(null);
            }
        });
        request.setEnterpriseId(enterpriseId);
        request.setOrgId(orgId);

        NetManager.getInstance().enqueue(request);
    }

    /**
     * 加载生态伙伴下的伙伴
     * @param isSelected 是否已选中
     * @param title 标题
     * @param spaceId 生态伙伴ID
     */
    public void loadPartners(final boolean isSelected,
                             final String title,
                             final String spaceId) {
        // A single enqueued request, not tracked by disposable, so overlapping calls can each
        // publish, in whatever order their replies arrive.
        ListNoGroupPartnerRequest request = new ListNoGroupPartnerRequest(new Response.ResponseCallback<List<PartnerBean>>() {
            @Override
            protected void onSuccess(List<PartnerBean> data) {
                // Only partners are filled. roleGroups and roleGroupId stay at whatever
                // SpaceSelectionItem sets by default.
                SpaceSelectionItem item = new SpaceSelectionItem();
                item.isSelected = isSelected;
                item.subtitle = getSpaceName(spaceId);
                item.title = title;
                item.spaceId = spaceId;

                item.partners = data;
                partnersLiveData.setValue(item);
            }

            @Override
            protected void onFail(NetworkException e) {
                partnersLiveData.setValue(null);
                Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        request.setSpaceId(spaceId);

        NetManager.getInstance().enqueue(request);
    }

    /**
     * Publishes null when both lists are empty, so observers can treat the node as having nothing
     * beneath it. For example, zero role groups and one partner publishes the item, while zero of
     * each publishes null.
     */
    private void publishRoleGroups(SpaceSelectionItem item) {
        if (CollectionUtils2.isEmpty(item.roleGroups)
                && CollectionUtils2.isEmpty(item.partners)) {
            roleGroupsLiveData.setValue(null);
        } else {
            roleGroupsLiveData.setValue(item);
        }
    }

    /**
     * executeRx yields the raw Response stream. flatMap unwraps it into the list, or an empty
     * list, via toRoleGroups.
     */
    private Observable<List<RoleGroupsBean>> fetchRoleGroups(final String spaceId, final String roleGroupId) {
        ListChildRoleGroupRequest request = new ListChildRoleGroupRequest();
        request.setSpaceId(spaceId);
        request.setRoleGroupId(roleGroupId);

        return NetManager.getInstance().executeRx(request)
                .flatMap(new Function<Response<List<RoleGroupsBean>>, ObservableSource<List<RoleGroupsBean>>>() {
                    @Override
                    public ObservableSource<List<RoleGroupsBean>> apply(Response<List<RoleGroupsBean>> response) throws Exception {
                        return toRoleGroups(response);
                    }
                });
    }

    /**
     * A null response, an unsuccessful response, or a null result becomes an empty list, not an
     * error. For example, a failed call yields [], so the zip in loadRoleGroups still emits.
     */
    private ObservableSource<List<RoleGroupsBean>> toRoleGroups(Response<List<RoleGroupsBean>> response) {
        if (response == null
                || !response.isSuccess()
                || response.getResult() == null) {
            return Observable.just(new ArrayList<RoleGroupsBean>());
        } else {
            return Observable.just(response.getResult());
        }
    }

    /**
     * Same shape as fetchRoleGroups, using the same space and role-group ids, but for the partners
     * under that role group.
     */
    private Observable<List<PartnerBean>> fetchPartners(final String spaceId, final String roleGroupId) {
        ListPartnerRequest request = new ListPartnerRequest();
        request.setSpaceId(spaceId);
        request.setRoleGroupId(roleGroupId);

        return NetManager.getInstance().executeRx(request)
                .flatMap(new Function<Response<List<PartnerBean>>, ObservableSource<List<PartnerBean>>>() {
                    @Override
                    public ObservableSource<List<PartnerBean>> apply(Response<List<PartnerBean>> response) throws Exception {
                        return toPartners(response);
                    }
                });
    }

    /**
     * A null response, an unsuccessful response, or a null result becomes an empty partner list,
     * so the zip still emits.
     */
    private ObservableSource<List<PartnerBean>> toPartners(Response<List<PartnerBean>> response) {
        if (response == null
                || !response.isSuccess()
                || response.getResult() == null) {
            return Observable.just(new ArrayList<PartnerBean>());
        } else {
            return Observable.just(response.getResult());
        }
    }

    /**
     * Unknown ids give an empty string. An id stored with a null name gives null, because
     * containsKey is still true.
     */
    private String getSpaceName(String spaceId) {
        if (spaceNames.containsKey(spaceId)) {
            return spaceNames.get(spaceId);
        } else {
            return "";
        }
    }

    /**
     * Disposes only the role-group subscription. Requests enqueued through NetManager are not
     * tracked in this class.
     */
    @Override
    protected void onCleared() {
        super.onCleared();

        if (disposable != null
                && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Delegates to the tag manager. loadPersons sends this container as the request body source.
     */
    public EcoApiDataContainer getDataContainer() {
        return tagManager.getDataContainer();
    }

    /**
     * Exposes the manager through its EcoTagStore type.
     */
    public EcoTagStore getTagManager() {
        return tagManager;
    }

    /**
     * Removes the tag named by tagData from the store that matches its type. Spaces and leagues
     * are removed by id from the root tags. Most other types use the store for tagData's ancestral
     * id. NO_PARTNER clears that ancestor's no-partner entry as a whole. A type with no case here
     * is ignored.
     */
    public void handleTagAction(EcoTagData tagData) {
        switch (tagData.getType()) {
            case SPACE:
                tagManager.getRootTags().removeSpace(tagData.getId());
                break;
            case LEAGUE:
                tagManager.getRootTags().removeLeague(tagData.getId());
                break;
            case USER:
                tagManager.getUserTags().removeTag(tagData);
                break;
            case PARTNER:
                tagManager.getPartnerTags(tagData.getAncestralId()).removeTag(tagData);
                break;
            case ROLE_GROUP:
                tagManager.getRoleGroupTags(tagData.getAncestralId()).removeTag(tagData);
                break;
            case NO_PARTNER:
                tagManager.getNoPartnerTags(tagData.getAncestralId()).remove();
                break;
            case LEAGUE_ENTERPRISE:
                tagManager.getLeagueEnterpriseTags(tagData.getAncestralId()).removeTag(tagData);
                break;
            case LEAGUE_ORG:
                tagManager.getLeagueOrgTags(tagData.getAncestralId()).removeTag(tagData);
                break;
            case SPACE_ORG:
                tagManager.getSpaceOrgTags(tagData.getAncestralId()).removeTag(tagData);
                break;
        }
    }

    /**
     * Sends the current tag data container, so the server resolves the selected tags into users.
     * Each user then becomes a PersonDetail.
     */
    public void loadPersons() {
        ExchangeEcoUsersRequest request = new ExchangeEcoUsersRequest(new Response.ResponseCallback<List<EcoUser>>() {
            @Override
            protected void onSuccess(List<EcoUser> data) {
                if (data != null) {
                    List<PersonDetail> details = new ArrayList<>();

                    for (EcoUser user : data) {
                        PersonDetail detail = new PersonDetail();
                        // 用以区分是外部人员还是内部人员
                        detail.id = user.getUserId() + "_ext";
                        detail.oid = user.getOid();
                        detail.name = user.getName();
                        detail.photoUrl = user.getPhotoUrl();
                        detail.status = 3;
                        detail.department = user.getDepartment();
                        detail.jobTitle = user.getJobTitle();

                        details.add(detail);
                    }

                    personsLiveData.setValue(details);
                } else {
                    // A successful response with null data publishes null, the same as a failure.
                    personsLiveData.setValue(null);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                personsLiveData.setValue(null);
                Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        request.setContainer(getDataContainer());

        NetManager.getInstance().enqueue(request);
    }

    /**
     * Bridges tag manager events into LiveData. setValue is used, so the manager's callbacks must
     * arrive on the main thread.
     */
    private class TagChangeListener implements TagListener.TagChangeCallback {
        @Override
        public void onAdd(EcoTagData tagData) {
            Logger2.info(TAG, "onAdd: begin");

            Logger2.info(TAG, "onAdd: " + tagData.getId() + "|" + tagData.getName());

            // Observers that are active receive the tag at once. Ones that start observing later
            // see only the most recent value.
            tagAddedLiveData.setValue(tagData);

            Logger2.info(TAG, "onAdd: end");
        }

        @Override
        public void onRemove(EcoTagData tagData) {
            Logger2.info(TAG, "onRemove: begin");

            Logger2.info(TAG, "onRemove: " + tagData.getId() + "|" + tagData.getName());
            // Same as onAdd, but to the removal stream. Two removals in a row leave only the
            // second as the stored value.
            tagRemovedLiveData.setValue(tagData);

            Logger2.info(TAG, "onRemove: end");
        }
    }
}
