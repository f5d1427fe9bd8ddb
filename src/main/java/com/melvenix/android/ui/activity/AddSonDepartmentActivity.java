/*
 * Edits the org tree from one form, in two modes chosen by the "is_from_dept_setting" extra. In
 * add mode orgId is the parent's id, and saving sends SetChildOrgAdminsRequest with the typed
 * name. In setting mode orgId is the department's own id and the managers arrive serialized.
 * Saving then sends SetOrgAdminsRequest with the name, the managers' ids and the user's open_eid,
 * and the delete row sends DeleteOrgRequest. Every request goes through send: on success it
 * returns the name, orgId, managers and a delete flag to the caller and closes; on failure it
 * shows the error and stays open.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.message.openserver.DeleteOrgRequest;
import com.dornemex.eas.eclite.message.openserver.EmptyBodyResponse;
import com.dornemex.eas.eclite.message.openserver.SetChildOrgAdminsRequest;
import com.dornemex.eas.eclite.message.openserver.SetOrgAdminsRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.SafeToast;

import java.io.Serializable;
import java.util.List;

/**
 * Adds a sub-department under a parent org, or, opened with "is_from_dept_setting", renames or
 * deletes a department and keeps the managers it was given.
 */
public class AddSonDepartmentActivity extends SwipeBackActivity {

    private boolean settingMode;
    /**
     * The parent's id in add mode and the department's own id in setting mode; save, delete and
     * the result all read it.
     */
    private String orgId;
    /**
     * Null in add mode; sent back to the caller unchanged in the result.
     */
    private List<PersonDetail> managers;
    private EditText nameInput;

    /**
     * Opens the add mode for a child of parentOrgId when addSon is set; the caller's request code
     * gets RESULT_OK once it is created. The last flag is not used by this screen.
     */
    public static void start(Activity activity, boolean addSon, String parentOrgId, String parentOrgName,
                             int requestCode, boolean unused) {
        Intent intent = new Intent(activity, AddSonDepartmentActivity.class);
        // The flag is inverted here: addSon true opens add mode, addSon false opens setting mode.
        intent.putExtra("is_from_dept_setting", !addSon);
        intent.putExtra("intent_parent_orgid", parentOrgId);
        intent.putExtra("intent_parent_orgname", parentOrgName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_son_department);
        initActionBar(this);
        Intent intent = getIntent();
        settingMode = intent.getBooleanExtra("is_from_dept_setting", false);
        nameInput = findViewById(R.id.et_dept_name);
        TextView parentView = findViewById(R.id.tv_dept_parent);
        View deleteView = findViewById(R.id.tv_dept_delete);
        if (settingMode) {
            orgId = intent.getStringExtra("is_from_dept_setting_orgid");
            // An unchecked cast, hence the annotation. A missing extra leaves managers null, so
            // managerIds returns null.
            managers = (List<PersonDetail>) intent.getSerializableExtra("is_from_dept_setting_managers");
            nameInput.setText(intent.getStringExtra("is_from_dept_setting_deptname"));
            parentView.setText(intent.getStringExtra("is_from_dept_setting_managerName"));
            // The root org can be renamed but not deleted.
            boolean root = intent.getBooleanExtra("is_from_dept_setting_root_manager", false);
            deleteView.setVisibility(root ? View.GONE : View.VISIBLE);
        } else {
            orgId = intent.getStringExtra("intent_parent_orgid");
            parentView.setText(intent.getStringExtra("intent_parent_orgname"));
            // In add mode nothing exists yet to delete.
            deleteView.setVisibility(View.GONE);
        }
        findViewById(R.id.tv_dept_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteOrgRequest request = new DeleteOrgRequest();
                request.orgId = orgId;
                // true marks the result as a delete, so the caller can tell it apart from a
                // rename.
                send(request, true);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.navorg_create_dept_title);
    }

    private void save() {
        String name = nameInput.getText().toString().trim();
        // A blank or whitespace-only name does nothing and shows no message.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (settingMode) {
            SetOrgAdminsRequest request = new SetOrgAdminsRequest();
            request.orgId = orgId;
            request.orgName = name;
            // Managers with ids "a1" and "b2" give "a1,b2"; no managers gives null.
            request.adminUserId = managerIds();
            request.eid = Me.get().open_eid;
            send(request, false);
        } else {
            SetChildOrgAdminsRequest request = new SetChildOrgAdminsRequest();
            request.parentId = orgId;
            request.orgName = name;
            send(request, false);
        }
    }

    /** The managers' ids joined with ","; null when there are none. */
    private String managerIds() {
        if (managers == null || managers.isEmpty()) {
            return null;
        }
        StringBuilder ids = new StringBuilder();
        for (PersonDetail manager : managers) {
            // The comma goes before every id except the first, so the string has none at either
            // end.
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(manager.id);
        }
        return ids.toString();
    }

    private void send(NetRequest request, final boolean deleted) {
        // The response carries no body; only the success flag and the error of InviteResult are
        // used.
        EcliteRequestSender.executeWithDialog(this, request, new EmptyBodyResponse(), new ResultCallback<InviteResult>() {
            @Override
            public void onResult(InviteResult result) {
                if (!result.isSuccess()) {
                    // On failure the screen stays open with the input as typed, so the user can
                    // retry.
                    SafeToast.showShortToast(AddSonDepartmentActivity.this, result.getError());
                    return;
                }
                Intent data = new Intent();
                // True only for the delete row; save passes false.
                data.putExtra("intent_is_from_delete_curorg", deleted);
                // Reads the input again, trimmed as in save; after a delete this is just the text
                // still in the box.
                data.putExtra("req_setdeptheader_deptname", nameInput.getText().toString().trim());
                data.putExtra("req_setdeptheader_orgid", orgId);
                // managers is passed as is; in add mode it is null.
                data.putExtra("req_set_deptheader_result", (Serializable) managers);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
