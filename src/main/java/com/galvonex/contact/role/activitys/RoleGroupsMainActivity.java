/*
 * Lists the role groups for the apps in intent_req_appids and lets the user either open a group or
 * search roles directly. RoleGroupPresenter loads the data and calls back into the View2 methods.
 * The searching flag decides whether a callback's data is displayed, so group and search results
 * can arrive in any order without replacing the list the user is looking at. A picked search role,
 * or a confirmed result from RoleGroupInfoActivity, ends this screen with RESULT_OK.
 */
package com.galvonex.contact.role.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.contact.domain.RoleBinding;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.domain.RoleTagGroup;
import com.galvonex.contact.domain.RoleTagItem;
import com.galvonex.contact.role.presenter.RoleGroupContract;
import com.galvonex.contact.role.presenter.RoleGroupPresenter;
import com.melvenix.android.ui.SwipeBackActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The role groups of the apps named by "intent_req_appids", with a search over their roles. A
 * group opens RoleGroupInfoActivity (with this screen's own extras: white and black lists, multiple
 * choice), whose confirmed selection ("intent_selected_back") is this screen's result; a role
 * found by search is picked at once.
 */
public class RoleGroupsMainActivity extends SwipeBackActivity implements RoleGroupContract.View2 {

    /** The oids of the persons last picked through roles. */
    public static List<String> selectedOids = new ArrayList<>();

    /**
     * Request code for the group screen; onActivityResult ignores every other code.
     */
    private static final int REQ_ROLE_GROUP = 1;

    private RoleGroupContract.Presenter presenter;
    /**
     * Group rows in display order; while not searching, an adapter position maps to an index here.
     */
    private final List<RoleBinding> groupRoles = new ArrayList<>();
    /**
     * The last search result, indexed the same way while searching.
     */
    private final List<RoleInfo> searchRoles = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private View emptyView;
    /**
     * True while the search box holds non-blank text. It switches which list the adapter shows and
     * which callbacks update the view.
     */
    private boolean searching;
    /**
     * Passed unchanged to both loadRoleGroups and searchRoles.
     */
    private String appIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_role_group_main);
        initActionBar(this);
        appIds = getIntent().getStringExtra("intent_req_appids");
        findViewById(R.id.ll_selectall_root).setVisibility(View.GONE);
        emptyView = findViewById(R.id.tv_empty_data);
        listView = findViewById(R.id.mListView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the list headers so the index matches groupRoles or searchRoles; a tap
                // on a header gives a negative index and is ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0) {
                    return;
                }
                if (searching) {
                    ArrayList<RoleInfo> picked = new ArrayList<>();
                    // A search hit is returned at once as a one-element list, without opening its
                    // group.
                    picked.add(searchRoles.get(index));
                    finishWithRoles(picked);
                } else {
                    openGroup(groupRoles.get(index));
                }
            }
        });
        ((EditText) findViewById(R.id.txtSearchedit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so typing "  " returns to the group list.
                String keyword = s.toString().trim();
                searching = !keyword.isEmpty();
                if (searching) {
                    // Every text change issues a new search, and the results are shown only if
                    // searching is still true when they arrive.
                    presenter.searchRoles(keyword, appIds);
                } else {
                    // Clearing the search shows the cached groups again without a new load.
                    showNames(groupNames());
                }
            }
        });
        presenter = new RoleGroupPresenter(this);
        presenter.setView(this);
        presenter.loadRoleGroups(appIds);
    }

    private void openGroup(RoleBinding group) {
        // Copies this screen's intent, so every extra it was started with reaches
        // RoleGroupInfoActivity, along with the group and app ids.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, RoleGroupInfoActivity.class);
        intent.putExtra("intent_groupid", group.getRoleId());
        intent.putExtra("intent_appid", group.getAppId());
        startActivityForResult(intent, REQ_ROLE_GROUP);
    }

    private void finishWithRoles(ArrayList<RoleInfo> roles) {
        Intent data = new Intent();
        // ArrayList is Serializable, which this putExtra overload needs. intent_confirm_end marks
        // the result as a completed pick, matching what onActivityResult checks for the group
        // screen.
        data.putExtra("intent_selected_back", (Serializable) roles);
        data.putExtra("intent_confirm_end", true);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of a group keeps this screen; a confirmed selection is handed on.
        if (requestCode == REQ_ROLE_GROUP && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra("intent_confirm_end", false)) {
            // Passes the group screen's intent on unchanged, so the caller receives the same
            // extras.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private List<String> groupNames() {
        List<String> names = new ArrayList<>();
        for (RoleBinding binding : groupRoles) {
            names.add(binding.getRoleName());
        }
        return names;
    }

    private void showNames(List<String> names) {
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showGroupRoles(List<RoleBinding> list, List<RoleTagGroup> tagGroups) {
        groupRoles.clear();
        // A null list leaves the groups empty.
        if (list != null) {
            groupRoles.addAll(list);
        }
        // Groups loaded while a search is showing are cached but not displayed until the search is
        // cleared.
        if (!searching) {
            showNames(groupNames());
        }
    }

    @Override
    public void showSearchRoles(List<RoleInfo> infoList, List<RoleTagItem> items) {
        searchRoles.clear();
        List<String> names = new ArrayList<>();
        if (infoList != null) {
            searchRoles.addAll(infoList);
            for (RoleInfo info : infoList) {
                names.add(info.getRolename());
            }
        }
        // Results that arrive after the box was cleared are stored but not shown.
        if (searching) {
            showNames(names);
        }
    }

    @Override
    public void showGroupEmpty(boolean show) {
        // Ignored while searching, so a group result cannot show or hide the empty view over
        // search results.
        if (!searching) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showSearchEmpty(boolean show) {
        // Ignored while the group list is shown.
        if (searching) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showLoading(boolean show) {
        // INVISIBLE hides the list but keeps its layout space.
        listView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void showPersons(List<PersonDetail> personList) {
        // Only records the oids; the screen stays open and no result is set here.
        selectedOids = new ArrayList<>();
        if (personList != null) {
            for (PersonDetail person : personList) {
                selectedOids.add(person.oid);
            }
        }
    }
}
