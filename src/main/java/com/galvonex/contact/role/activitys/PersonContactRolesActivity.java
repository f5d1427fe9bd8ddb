/*
 * Lets the user check roles and returns the people who hold them. onCreate reads the intent
 * options and asks PersonContactRolesPresenter for roles, which arrive in showRoleTags. Confirming
 * starts one GetPersonByRoleIdRequest per checked role, and onRoleLoaded waits for all of them
 * before filtering the merged oids and handing them to the presenter. showRoleMembers stores the
 * oids in the static selectedOids, passes the persons to ContactManager and finishes with
 * RESULT_OK.
 */
package com.galvonex.contact.role.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.RolePersonInfo;
import com.galvonex.contact.role.presenter.PersonContactRolesPresenter;
import com.galvonex.contact.role.requests.GetPersonByRoleIdRequest;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.contract2.InvitePresenter;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.SafeToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks persons by several roles at once: the roles are listed, the given role ids come checked,
 * and confirming returns the members of the checked roles through ContactManager.
 */
public class PersonContactRolesActivity extends SwipeBackActivity implements InvitePresenter {

    /** The oids of the persons last picked here. */
    public static List<String> selectedOids = new ArrayList<>();

    /**
     * Kept parallel to the adapter rows: position i is roles.get(i), which is how checked
     * positions map back to role ids.
     */
    private final List<CompanyRoleTagInfo> roles = new ArrayList<>();
    /**
     * Merges the members of all checked roles. A person holding two roles appears once, and
     * LinkedHashSet keeps the order in which members were first seen.
     */
    private final Set<String> memberOids = new LinkedHashSet<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private PersonContactRolesPresenter presenter;
    /**
     * Stays an empty list unless the intent supplies ids, in which case no role starts checked.
     */
    private List<String> presetRoleIds = new ArrayList<>();
    private List<String> ignoreIds;
    private boolean showMe;
    /**
     * Number of role requests still outstanding; onRoleLoaded finishes only when this reaches
     * zero.
     */
    private int pendingRoles;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_contact_roles);
        initActionBar(this);
        Intent intent = getIntent();
        showMe = intent.getBooleanExtra("intent_is_showme", false);
        ignoreIds = (List<String>) intent.getSerializableExtra("intent_from_ignores_person_ids");
        String roleIds = intent.getStringExtra("intent_selected_role_ids");
        if (!TextUtils.isEmpty(roleIds)) {
            // Splits comma-separated ids, so "r1,r2" becomes [r1, r2]. The resulting list is
            // fixed-size and is only read.
            presetRoleIds = Arrays.asList(roleIds.split(","));
        }
        listView = findViewById(R.id.lv_person_contact_roles);
        // The caller chooses single or multiple choice, but rows use the multiple-choice layout in
        // both cases.
        listView.setChoiceMode(intent.getBooleanExtra("is_multiple_choice", false)
                ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        TextView confirm = findViewById(R.id.tv_person_contact_roles_confirm);
        String buttonText = intent.getStringExtra("intent_personcontact_bottom_text");
        if (!TextUtils.isEmpty(buttonText)) {
            confirm.setText(buttonText);
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCheckedMembers();
            }
        });
        presenter = new PersonContactRolesPresenter(this);
        presenter.setPresenter(this);
        // With preset ids only those roles are listed; otherwise the company's role tags.
        if (!TextUtils.isEmpty(roleIds)) {
            presenter.showError(roleIds);
        } else {
            presenter.showInviteInfo(null, Me.get().open_eid, null);
        }
    }

    @Override
    public void showRoleTags(List<CompanyRoleTagInfo> tags) {
        roles.clear();
        roles.addAll(tags);
        List<String> names = new ArrayList<>();
        for (CompanyRoleTagInfo role : roles) {
            names.add(role.getRolename());
        }
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
        for (int i = 0; i < roles.size(); i++) {
            // Every row is set explicitly, so a role missing from presetRoleIds is unchecked even
            // if it was checked before the roles were reloaded.
            listView.setItemChecked(i, presetRoleIds.contains(roles.get(i).getId()));
        }
    }

    private void loadCheckedMembers() {
        List<String> roleIds = new ArrayList<>();
        for (int i = 0; i < roles.size(); i++) {
            if (listView.isItemChecked(i)) {
                roleIds.add(roles.get(i).getId());
            }
        }
        // Confirming with nothing checked does nothing, and the screen stays open.
        if (roleIds.isEmpty()) {
            return;
        }
        // Cleared before the requests go out, so members from an earlier confirm are not mixed in.
        memberOids.clear();
        // Set to the full count before any request is queued, so each response decrements from the
        // total.
        pendingRoles = roleIds.size();
        for (String roleId : roleIds) {
            GetPersonByRoleIdRequest request = new GetPersonByRoleIdRequest(new Response.ResponseCallback<List<RolePersonInfo>>() {
                @Override
                protected void onSuccess(List<RolePersonInfo> members) {
                    if (members != null) {
                        for (RolePersonInfo member : members) {
                            // Members without an openId are skipped.
                            if (member != null && !TextUtils.isEmpty(member.openId)) {
                                memberOids.add(member.openId);
                            }
                        }
                    }
                    onRoleLoaded();
                }

                @Override
                protected void onFail(NetworkException e) {
                    SafeToast.showShortToast(PersonContactRolesActivity.this, e.getErrorMessage());
                    // A failed role still counts down, so the members of the other roles are still
                    // delivered instead of the screen waiting.
                    onRoleLoaded();
                }
            });
            request.setEid(Me.get().open_eid);
            request.setRoleId(roleId);
            NetManager.getInstance().enqueue(request);
        }
    }

    private void onRoleLoaded() {
        pendingRoles--;
        if (pendingRoles > 0) {
            return;
        }
        // For example, members {a, b, c}, ignoreIds [b], showMe false and a current user oId of c
        // leave [a].
        List<String> oids = new ArrayList<>(memberOids);
        if (ignoreIds != null) {
            oids.removeAll(ignoreIds);
        }
        if (!showMe) {
            // Without intent_is_showme, the current user is dropped even when a checked role
            // includes them.
            oids.remove(Me.get().oId);
        }
        if (oids.isEmpty()) {
            // When nothing is left, the screen still finishes, with an empty selection and without
            // calling the presenter.
            showRoleMembers(new ArrayList<PersonDetail>());
        } else {
            // The screen stays open until showRoleMembers runs.
            presenter.showInvitees(oids);
        }
    }

    @Override
    public void showRoleMembers(List<PersonDetail> persons) {
        // A new list replaces the old one rather than clearing it, so anyone still holding the
        // previous list keeps its contents.
        selectedOids = new ArrayList<>();
        for (PersonDetail person : persons) {
            selectedOids.add(person.oid);
        }
        // The persons are passed through ContactManager, and the result intent itself carries no
        // data.
        ContactManager.getInstance().setObject(persons);
        setResult(RESULT_OK);
        finish();
    }
}
