/*
 * Loads the people for a selection screen in the background and reports them, with the list of
 * people to exclude, through a callback. load resets the working lists, shows a loading dialog and
 * starts a task whose background part collects the excluded people from the cache plus any extras,
 * queries the data source for the person type, and for types "A" and "B" runs the loader and
 * letter sort. The list then goes through markExcluded, which keeps every person but clears a
 * display flag on those matching the exclusion rules. The cache key, data source, callback and
 * exclusion setters must be called before load.
 */
package com.galvonex.contact.personselected.presenter;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.PersonSortUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.contract.PersonCallback;
import com.galvonex.contact.personselected.source.PersonSourceFactory;
import com.galvonex.utils.PersonDetailLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SelectPresenter {
    /**
     * Replaced on each load by the cached participants for cacheKey with extraPersons appended;
     * membership here clears the bottom-view flag only when filterCached is set.
     */
    private List<PersonDetail> excludedPersons = null; //筛除
    private List<PersonDetail> extraPersons; //额外补充

    private ArrayList<String> excludeIds;
    private List<String> excludeWbUserIds; //按外部联系人 wbUserId 筛除

    private List<PersonDetail> allPersons;
    private List<PersonDetail> aTypePersons;
    private List<PersonDetail> bTypePersons;
    private List<PersonDetail> resultPersons;

    /**
     * Passed to the data source and used to pick the post-processing branch; only "A" and "B" are
     * loaded and sorted, and any other value gives a null list unless useServer is set.
     */
    private String personType = "A";
    private String cacheKey;
    /**
     * When both this and filterByIds are set and the excluded list is non-empty, only the
     * cached-person check runs; the ID check runs only if that list is null or empty.
     */
    private boolean filterCached = false; //过滤掉已存在的
    private boolean filterByIds = false; // by a list of IDs
    private TreeMap<String, List<PersonDetail>> groupedPersons;
    private PersonCallback callback;
    private PersonSourceFactory dataSource;

    /**
     * When true, the queried list is used as returned, skipping the loader and sort for every
     * person type.
     */
    private boolean useServer = false;

    private Context context;

    public SelectPresenter() {}

    /**
     * The context is later cast to Activity to show the loading dialog, so it must be one.
     */
    public SelectPresenter(Context context, String personType, boolean filterCached, boolean filterByIds, ArrayList<String> excludeIds) {
        this.context = context;
        this.personType = personType;
        this.filterCached = filterCached;
        this.filterByIds = filterByIds;
        this.excludeIds = excludeIds;
    }

    public void setCacheKey(String key) { this.cacheKey = key; }
    public void setUseServer(boolean useServer) {this.useServer = useServer;}
    public void setCallback(PersonCallback callback) { this.callback = callback;}
    public void setDataSource(PersonSourceFactory dataSource) { this.dataSource = dataSource;}
    /**
     * Copies the given list; null leaves an empty list, which adds nothing to the excluded people.
     */
    public void setExtraPersons(List<PersonDetail> lst) {
        extraPersons = new ArrayList<>();
        if (lst != null) extraPersons.addAll(lst);
    }
    public void setExcludeWbUserIds(List<String> lst) {
        excludeWbUserIds = new ArrayList<>();
        if (lst != null) excludeWbUserIds.addAll(lst);
    }

    /**
     * Each call clears the previous run's lists before the new request starts.
     */
    public void load() {
        initData();
        requestPersons();
    }

    private void initData() {
        resultPersons = new ArrayList<>();
        allPersons = new ArrayList<>();
        bTypePersons = new ArrayList<>();
        aTypePersons = new ArrayList<>();
        excludedPersons = new ArrayList<>();
        groupedPersons = new TreeMap<>();
        groupedPersons.put("*", new ArrayList<PersonDetail>());
    }

    private void requestPersons() {

        LoadingDialogHelper.getInstance().showLoading((Activity)context, "", true, true);

        AsyncTaskHelper.runInBackground(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            // run writes this and success reads it, so the two halves of the task share the result
            // through this field.
            List<PersonDetail> pendingPersons;

            @Override
            public void run(Object param) throws AbsException {

                //已存在的和补充的
                excludedPersons = Cache.getGroupParticipants(cacheKey);
                // Extras are merged into the cached participants, creating a list when the cache
                // returns none.
                if (extraPersons != null && extraPersons.size() > 0) {
                    if (excludedPersons == null) excludedPersons = new ArrayList<>();
                    excludedPersons.addAll(extraPersons);
                }


                allPersons = Cache.querySyncedPersons();
                if (allPersons != null && allPersons.size() > 0) {
                    // groupedPersons and its "*" key are set up in initData before each load.
                    groupedPersons.get("*").addAll(allPersons);
                }

                if (useServer) {
                    aTypePersons = dataSource.getSource().queryPersons(personType);
                    pendingPersons = aTypePersons;

                } else if ("A".equals(personType)) {
                    aTypePersons = dataSource.getSource().queryPersons(personType);
                    aTypePersons = PersonDetailLoader.load(aTypePersons);

                    if (aTypePersons != null) {
                        pendingPersons = PersonSortUtils.sortPersonsByLetter(aTypePersons, personType);
                    }
                } else if ("B".equals(personType)) {
                    bTypePersons = dataSource.getSource().queryPersons(personType);
                    bTypePersons = PersonDetailLoader.load(bTypePersons);
                    PersonDetailLoader.prepare(bTypePersons);
                    // An empty or null B list leaves pendingPersons null, so the callback later
                    // gets null; a null sort result becomes an empty list instead.
                    if (bTypePersons != null && bTypePersons.size() > 0) {
                        pendingPersons = PersonSortUtils.sortPersonsByLetter(bTypePersons, personType);
                        if (pendingPersons == null) pendingPersons = new ArrayList<>();

                    }

                }

                // Every branch ends here, so the flags are set on server, A and B results alike; a
                // null or empty list comes back as null.
                pendingPersons = markExcluded(pendingPersons);
            }

            @Override
            public void success(Object object) {
                // If the screen is already finished, nothing is delivered and the dialog is not
                // dismissed here.
                if (ActivityUtils.isContextFinished(context)) {
                    return;
                }

                // initData emptied resultPersons, so after addAll it holds only this run's people;
                // without a list the callback receives null.
                if (callback != null && pendingPersons != null) {
                    resultPersons.addAll(pendingPersons);
                    callback.onPersonsLoaded(resultPersons);

                } else  if (callback != null) {
                    callback.onPersonsLoaded(pendingPersons);
                }

                callback.onExcludedLoaded(excludedPersons);
                LoadingDialogHelper.getInstance().dismissLoading();
            }

            @Override
            public void fail(Object param, AbsException exception) {
                if (ActivityUtils.isContextFinished(context)) {
                    return;
                }

                // On failure no callback method is called; only the dialog is closed.
                LoadingDialogHelper.getInstance().dismissLoading();
            }
        });
    }

    /**
     * Returns a new list holding the same PersonDetail objects, with isShowInSelectViewBottm set
     * to false on people matched by the active rules; nobody is removed.
     */
    private List<PersonDetail> markExcluded(List<PersonDetail> lst) {
        // This local shadows the field of the same name; since only references are copied, the
        // flag changes also show in the input list.
        List<PersonDetail> resultPersons = null;
        if (lst != null && lst.size() > 0) {
            if (lst !=  null && lst.size() > 0) {
                resultPersons = new ArrayList<>();
                resultPersons.addAll(lst);

                // Example: with both flags set, one cached participant and excludeIds ["p1"], only
                // the participant check runs and "p1" stays flagged as shown.
                if (filterCached
                        && excludedPersons != null && excludedPersons.size() > 0) {
                    for (int i = 0; i < resultPersons.size(); i++) {
                        // Matching uses the list's contains, so it depends on how PersonDetail
                        // defines equals.
                        if (excludedPersons.contains(resultPersons.get(i))) {
                            resultPersons.get(i).isShowInSelectViewBottm = false;
                        }
                    }
                } else if (filterByIds && excludeIds != null && excludeIds.size() > 0) {
                    for (int i = 0; i < resultPersons.size(); i++) {
                        if (excludeIds.contains(resultPersons.get(i).id)) {
                            resultPersons.get(i).isShowInSelectViewBottm = false;

                        }
                    }
                }

                // Runs independently of the two checks above, whichever of them ran.
                if (excludeWbUserIds != null && excludeWbUserIds.size() > 0) {
                    for (int i = 0; i < resultPersons.size(); i++) {
                        if (excludeWbUserIds.contains(resultPersons.get(i).getExtPersonWbUserId())) {
                            resultPersons.get(i).isShowInSelectViewBottm = false;

                        }
                    }
                }

            }
        }
        return  resultPersons;
    }


}
