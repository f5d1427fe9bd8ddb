/*
 * Shows the people of one organization node in a list and opens a person's details on tap.
 * onCreate reads the org name, a flag and optional data from the intent extras, then loads people
 * in a background task. Only the unallotted department, when no person list was passed, is fetched
 * from the server and merged with cached person records. People without a name trigger a sync
 * through PersonLoader, and the event-bus handler replaces the list once the person cache holds a
 * row for every id.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ColleagueAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.LoadingDialogHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.GetClientOrgPersonsRequest;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.alnedex.im.R;
import com.galvonex.contact.sync.PersonLoader;
import com.galvonex.im.group.stub.GroupStub;
import com.galvonex.utils.WaterMarkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XTNavOrgLastFragmentActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {
    private List<String> unknownPersonIds;
    /**
     * True from the start of a sync until the cache covers every id; it also keeps
     * onSyncPersonEvent from reading allPersonIds before onPersonsLoaded creates it.
     */
    private boolean waitingForSync;
    private List<String> allPersonIds;
    private int requestId;
    /**
     * Backing list of the adapter; contents are replaced with clear and addAll so the adapter
     * keeps the same list object.
     */
    private List<PersonDetail> personDetails;
    private ColleagueAdapter adapter;
    private String orgName;
    private ListView listView;
    private ArrayList<OrgInfo> persons;
    private boolean isOrgItemClick = false;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_nav_org_last);
        initActionBar(this);

        // Extras must be present, since the first read goes through this bundle; "person" is read
        // as an OrgInfo list and "PersonMap" as a String map.
        Bundle bundle = getIntent().getExtras();
        orgName = bundle.getString("orgName");
        isOrgItemClick = bundle.getBoolean("isOrgItemClick");
        getTitleBar().setTopTitle((orgName == null ? "" : orgName));
        persons = (ArrayList<OrgInfo>) bundle.getSerializable("person");
        personDetails = new ArrayList<PersonDetail>();
        adapter = new ColleagueAdapter(this, personDetails, true, false, true);
        adapter.setJobTitleOverrides((HashMap<String, String>) bundle.getSerializable("PersonMap"));
        listView = (ListView) findViewById(R.id.org_last_listview);
        listView.setBackgroundColor(getResources().getColor(R.color.fc6));
        adapter.setHighlighted(true);
        // The list gets a watermark when it is enabled in settings or by the admin
        // custom-watermark check.
        if (EmpSettings.getInstance().isWaterMarkEnable() || AppAdminChecker.isCustomWatermark()) {
            WaterMarkUtil.applyDefaultWatermark(this, listView);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadOrgPersons();
        // Sync events only matter once onPersonsLoaded has set waitingForSync, which happens after
        // the load completes.
        EventBus.register(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(getString(R.string.org_root_title));
        getTitleBar().setRightBtnText(getString(R.string.contact_close));
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right button sets RESULT_OK before finishing, while the left one finishes without a
        // result, so the caller can tell the two apart.
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void loadOrgPersons() {
        // The task data is null and unused; results pass from run to success through
        // loadedPersons.
        requestId = AsyncTaskHelper.runTask(null, new AsyncTaskHelper.AsyncCallback<String>() {
            List<PersonDetail> loadedPersons;
            OrgPeronsResponse orgResponse;

            @Override
            public void run(String data) throws AbsException {
                loadUnallotPersons(data);
            }

            @Override
            public void success(String data) {
                onPersonsLoaded(data);
            }

            public void onPersonsLoaded(String data) {
                // A null or empty result, which includes every case loadUnallotPersons skips,
                // shows the failure toast and leaves the list unchanged.
                if (loadedPersons == null || loadedPersons.isEmpty()) {
                    Toast.makeText(XTNavOrgLastFragmentActivity.this,
                                   R.string.contact_load_navorg_fail,
                                   Toast.LENGTH_SHORT).show();
                    return;
                }
                unknownPersonIds = new ArrayList<String>();
                allPersonIds = new ArrayList<String>();
                // For example, three people where one has an empty name give one unknown id and
                // three ids in all; all three are shown at once and the sync fills in the missing
                // name later.
                for (PersonDetail person : loadedPersons) {
                    if (TextUtils.isEmpty(person.name)) {
                        unknownPersonIds.add(person.id);
                    }
                    allPersonIds.add(person.id);
                }
                if (!unknownPersonIds.isEmpty()) {
                    waitingForSync = true;
                    LoadingDialogHelper.getInstance().showLoading(XTNavOrgLastFragmentActivity.this, "");
                    PersonLoader.getInstance().loadPersonsDefault(unknownPersonIds);
                }
                personDetails.clear();
                personDetails.addAll(loadedPersons);
                adapter.notifyDataSetChanged();
            }

            public void loadUnallotPersons(String data) throws AbsException {
                // Fetches only when no person list was passed and orgName equals the
                // unallotted-department string; in any other case loadedPersons stays null.
                if (persons == null || persons.isEmpty()) {
                    String name = getString(R.string.org_unallot_department);
                    if (name.equals(orgName)) {
                        GetClientOrgPersonsRequest request = new GetClientOrgPersonsRequest();
                        request.orgId = "unallotPersons";
                        NetClient.send(request, orgResponse = new OrgPeronsResponse());
                        if (orgResponse.isOk()) {
                            if (orgResponse.unallotPersons != null) {
                                loadedPersons = new ArrayList<PersonDetail>();
                                for (OrgInfo p : orgResponse.unallotPersons) {
                                    // A cached record is used when one exists; otherwise a record
                                    // is built from the server's id, name, photo, status and admin
                                    // flag.
                                    PersonDetail person = Cache.getPersonByNumber(p.personId);
                                    if (person == null) {
                                        person = new PersonDetail();
                                        person.id = p.personId;
                                        person.name = p.name;
                                        person.photoUrl = p.photoUrl;
                                        person.status = p.status;
                                        person.manager = p.isAdmin;
                                    }
                                    // When opened from an org item every person is kept; otherwise
                                    // the current user's id is filtered out.
                                    if (isOrgItemClick) {
                                        if (person != null) {
                                            loadedPersons.add(person);
                                        }
                                    }
                                    else {
                                        // 过滤自己
                                        if (person != null && !person.id.equals(Me.get().id)) {
                                            loadedPersons.add(person);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            public void showLoadFailure(String data, AbsException e) {
                Toast.makeText(XTNavOrgLastFragmentActivity.this,
                               R.string.contact_load_navorg_fail,
                               Toast.LENGTH_SHORT).show();
            }

            @Override
            public void fail(String data, AbsException e) {
                showLoadFailure(data, e);
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onSyncPersonEvent(GroupStub event) {
        // Events are ignored unless a sync is pending. The list is replaced only when the cache
        // returns at least as many rows as allPersonIds holds: with 5 ids and 3 cached, the
        // handler keeps waiting for the next event and the loading dialog stays up.
        if (waitingForSync) {
            List<PersonDetail> persons = PersonCache.getInstance().queryDetailsByPersonIds(allPersonIds,
                                                                                           false,
                                                                                           true);
            if (persons != null && persons.size() >= allPersonIds.size()) {
                waitingForSync = false;
                if (!persons.isEmpty()) {
                    personDetails.clear();
                    personDetails.addAll(persons);
                    adapter.notifyDataSetChanged();
                }
                else {
                    Toast.makeText(this,
                                   R.string.contact_load_navorg_fail,
                                   Toast.LENGTH_SHORT).show();
                }
                LoadingDialogHelper.getInstance().dismissLoading();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        // Cancels the load by the id runTask returned, after unregistering from the bus.
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(requestId, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes personDetails directly, which matches the rows because the adapter was
        // built on that same list.
        ActivityIntentTools.gotoPersonInfo(this, personDetails.get(position));
    }

}
