/*
 * Four launch helpers put the current class, the group id and the selectOnly or manage flag into
 * the intent, and onCreate reads them into fields that the adapter and click handler share.
 * loadClassifies fetches the class list and, outside manage mode, puts a "none" row with an empty
 * id first. onItemClick decides the result. In manage mode it returns the id. With selectOnly or
 * no group it returns the entity. Otherwise it asks the server to change the group and finishes
 * only when that succeeds. A failed request shows a toast and leaves the screen open.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;

import com.alnedex.im.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AddClassifyRequest;
import com.galvonex.request.DelGroupClassifyRequest;
import com.galvonex.request.GetClassifyTypeListRequest;
import com.galvonex.request.SetGroupClassifyRequest;
import com.galvonex.ui.adapter.GroupClassifyAdapter;
import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.util.SafeToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The group classes: picks a group's class (set on the server at once when a group id is given,
 * or only handed back as "classify" while a group is being created), and adds new classes. The
 * group's change comes back as "tag_change_classify" (null for none); a class picked or added from
 * the class manager comes back as its id, "tag_classifyid".
 */
public class GroupClassifyActivity extends BaseFragmentActivity implements GroupClassifyAdapter.ItemClickListener {
    private static final String EXTRA_CLASSIFY = "extra_classify";
    private static final String EXTRA_GROUP_ID = "extra_group_id";
    private static final String EXTRA_SELECT_ONLY = "extra_select_only";
    private static final String EXTRA_MANAGE = "extra_manage";

    private final List<GroupClassifyEntity> classifies = new ArrayList<>();
    private GroupClassifyAdapter adapter;
    private GroupClassifyEntity selected;
    private String groupId;
    private boolean selectOnly;
    private boolean manage;

    /**
     * A negative requestCode starts the screen without asking for a result, so nothing comes back
     * to the caller.
     */
    public static void start(Activity activity, GroupClassifyEntity classify, String groupId, int requestCode) {
        Intent intent = new Intent(activity, GroupClassifyActivity.class);
        intent.putExtra(EXTRA_CLASSIFY, classify);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        if (requestCode < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startForResult(Activity activity, GroupClassifyEntity classify, String groupId, int requestCode) {
        start(activity, classify, groupId, requestCode);
    }

    /**
     * An empty id means no current class; otherwise an entity with only its id set stands for the
     * current class.
     */
    public static void startWithClassifyId(Activity activity, String classifyId, String groupId, int requestCode) {
        GroupClassifyEntity classify = null;
        if (!TextUtils.isEmpty(classifyId)) {
            classify = new GroupClassifyEntity();
            classify.id = classifyId;
        }
        start(activity, classify, groupId, requestCode);
    }

    public static void startWithClassifySelect(Activity activity, GroupClassifyEntity classify, String groupId,
                                               boolean selectOnly, int requestCode) {
        Intent intent = new Intent(activity, GroupClassifyActivity.class);
        intent.putExtra(EXTRA_CLASSIFY, classify);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_SELECT_ONLY, selectOnly);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * No class or group id is passed, so selected and groupId stay null and the manage flag alone
     * decides the flow.
     */
    public static void startOnlyAdd(Activity activity, int requestCode, boolean manage) {
        Intent intent = new Intent(activity, GroupClassifyActivity.class);
        intent.putExtra(EXTRA_MANAGE, manage);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_classify);
        selected = (GroupClassifyEntity) getIntent().getSerializableExtra(EXTRA_CLASSIFY);
        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        selectOnly = getIntent().getBooleanExtra(EXTRA_SELECT_ONLY, false);
        manage = getIntent().getBooleanExtra(EXTRA_MANAGE, false);

        adapter = new GroupClassifyAdapter(this, classifies);
        adapter.setSelectedItem(selected);
        adapter.setItemClickListener(this);
        ((ListView) findViewById(R.id.lv_classify)).setAdapter(adapter);
        final EditText nameInput = findViewById(R.id.et_classify_name);
        // The name is trimmed first, so input of only spaces is rejected by addClassify's empty
        // check.
        findViewById(R.id.btn_add_classify).setOnClickListener(v -> addClassify(nameInput.getText().toString().trim()));
        loadClassifies();
    }

    private void loadClassifies() {
        NetManager.getInstance().sendRequest(new GetClassifyTypeListRequest(
                new Response.ResponseCallback<GetClassifyTypeListRequest.ClassifyTypeResult>() {
                    @Override
                    protected void onSuccess(GetClassifyTypeListRequest.ClassifyTypeResult data) {
                        // Clearing first makes each reload replace the rows rather than append to
                        // them, which the reload after an add relies on.
                        classifies.clear();
                        if (!manage) {
                            // The row without an id takes the group out of its class.
                            GroupClassifyEntity none = new GroupClassifyEntity();
                            none.id = "";
                            none.name = getString(R.string.none);
                            classifies.add(none);
                        }
                        classifies.addAll(data.classifyTypes);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        SafeToast.showShortToast(GroupClassifyActivity.this, e.getErrorMessage());
                    }
                }));
    }

    private void addClassify(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        NetManager.getInstance().sendRequest(new AddClassifyRequest(new Response.ResponseCallback<GroupClassifyEntity>() {
            @Override
            protected void onSuccess(GroupClassifyEntity data) {
                // In manage mode a newly added class is returned at once, as if it had been
                // picked; otherwise the input is cleared and the list reloaded to show the new
                // class.
                if (manage) {
                    onItemClick(data);
                } else {
                    ((EditText) findViewById(R.id.et_classify_name)).setText("");
                    loadClassifies();
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                SafeToast.showShortToast(GroupClassifyActivity.this, e.getErrorMessage());
            }
        }, name));
    }

    @Override
    public void onItemClick(final GroupClassifyEntity item) {
        // The none row, with its empty id, becomes null, meaning no class.
        final GroupClassifyEntity picked = TextUtils.isEmpty(item.id) ? null : item;
        final Intent data = new Intent();
        if (manage) {
            // Manage mode returns only the id and never changes a group on the server.
            data.putExtra("tag_classifyid", item.id);
            finishWith(data);
        } else if (selectOnly || TextUtils.isEmpty(groupId)) {
            data.putExtra("classify", picked);
            finishWith(data);
        } else {
            Response.ResponseCallback<GroupClassifyEntity> callback = new Response.ResponseCallback<GroupClassifyEntity>() {
                @Override
                protected void onSuccess(GroupClassifyEntity changed) {
                    // picked is null when the class was removed, so the caller receives null for
                    // that case.
                    data.putExtra("tag_change_classify", picked);
                    finishWith(data);
                }

                @Override
                protected void onFail(NetworkException e) {
                    SafeToast.showShortToast(GroupClassifyActivity.this, e.getErrorMessage());
                }
            };
            // A real class is set on the group. Picking none removes the class the group had when
            // the screen opened. Picking none when there was none just closes.
            if (picked != null) {
                NetManager.getInstance().sendRequest(new SetGroupClassifyRequest(callback, groupId, picked.id));
            } else if (selected != null && !TextUtils.isEmpty(selected.id)) {
                NetManager.getInstance().sendRequest(new DelGroupClassifyRequest(callback, groupId, selected.id));
            } else {
                // No result is set on this path, so a caller that asked for one receives
                // RESULT_CANCELED.
                finish();
            }
        }
    }

    private void finishWith(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }
}
