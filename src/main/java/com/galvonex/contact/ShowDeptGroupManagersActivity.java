/*
 * Shows a department group's managers and lets the user change that list before handing it back to
 * the caller. initData reads manager ids and an org id from the launching intent, loadManagers
 * resolves the ids to PersonDetail records through PersonCache, and refreshManagers puts them into
 * the managers list that the adapter displays. Managers are added through
 * DeptGroupCommonPersonsActivity, whose result replaces the whole list. They are removed by
 * long-press or by a PersonItem event from the event bus while the screen is resumed. Every change
 * redraws the count and enables the add row only below Group.MAX_MANAGER_COUNT, and leaving by
 * back or the left title button returns the list with RESULT_OK.
 */
package com.galvonex.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.model.PersonItem;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.IndexablePersonAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.EventBus;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/* 显示部门群管理员
 * */
public class ShowDeptGroupManagersActivity extends SwipeBackActivity {

    TextView managersCountText, addManagerText;
    ListView managersListView;
    LinearLayout addManagerLayout;
    IndexablePersonAdapter managersAdapter;
    private final int modeNormal = 1;
    private final int modeEdit = 2;
    private final int maxManagers = 10;
    /**
     * Toggled by setEditMode through the right title button; the screen starts in normal mode,
     * where that button reads edit.
     */
    private int currentMode = modeNormal;
    public String orgId;
    List<String> managerIds = new ArrayList<>();
    /**
     * The adapter is built over this same list object in initViews, so every change mutates it in
     * place and then calls notifyDataSetChanged.
     */
    List<PersonDetail> managers = new ArrayList<>();
    /**
     * Request code that lets onActivityResult recognise the picker's answer among other results.
     */
    public final int requestSelectPersons = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must build the
        // adapter before initData starts a load that refreshes it.
        setContentView(R.layout.act_set_groupmanagers);
        initActionBar(this);
        initViews();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle(getString(R.string.deptgroup_manager_setting));
        mTitleBar.setRightBtnText(getString(R.string.contact_edit));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the current mode makes the single button a toggle: normal switches to
                // edit, edit switches back to normal.
                setEditMode(currentMode);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because registration lasts only while resumed, delete events posted while this screen is
        // paused or behind the picker never reach remoteDeleteManager.
        EventBus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.unregister(this);
    }

    private void initViews() {
        managersCountText = (TextView) findViewById(R.id.tv_managers);
        managersListView = (ListView) findViewById(R.id.listview_managers);
        addManagerLayout = (LinearLayout) findViewById(R.id.ll_add_group_manager);
        addManagerText = (TextView) findViewById(R.id.tv_add_group_manager);
        managersAdapter = new IndexablePersonAdapter(ShowDeptGroupManagersActivity.this, managers, null);
        // Delete buttons start hidden; setEditMode shows them while in edit mode.
        managersAdapter.setShowDelete(false);
        managersAdapter.setSelectMode(true);
        managersListView.setAdapter(managersAdapter);
        addManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The picker receives the current managers and the org id; managers is an
                // ArrayList, so the Serializable cast holds.
                intent.putExtra("intent_deptgroup_selected_persons", (Serializable) managers);
                intent.putExtra("intent_is_from_editmodel", true);
                intent.putExtra("intent_deptgroup_orgid", orgId);
                intent.setClass(ShowDeptGroupManagersActivity.this, DeptGroupCommonPersonsActivity.class);
                startActivityForResult(intent, requestSelectPersons);
            }
        });
        managersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                PersonDetail selectedPerson = managers.get(position);
                if (selectedPerson == null) {
                    return;
                }
                ActivityIntentTools.startPersonDetail(ShowDeptGroupManagersActivity.this, selectedPerson);
            }
        });
        managersListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // At least one manager must remain: with a single entry the long press only shows
                // a notice and nothing is removed.
                if (managers.size() == 1) {
                    DialogUtils.createSimpleActivityDialog(ShowDeptGroupManagersActivity.this, "",
                            getString(R.string.deptgroup_manager_less_1),
                            getString(R.string.extfriend_recommend_confirm), null);
                } else {
                    DialogUtils.createDefaultDialog(
                            (Context) ShowDeptGroupManagersActivity.this,
                            "",
                            getString(R.string.deptgroup_manager_delete_warning),
                            getString(R.string.cancel), (MyDialogBase.ButtonClickListener) null,
                            getString(R.string.extfriend_recommend_confirm),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onBtnClick(View view) {
                                    // position was captured when the long press happened; this
                                    // check stops a confirm on an emptied list from calling
                                    // remove.
                                    if (position >= 0 && managers.size() > 0) {
                                        managers.remove(position);
                                        managersAdapter.notifyDataSetChanged();
                                        managersCountText.setText(getString(R.string.deptgroup_manager_size, managers.size(), Group.MAX_MANAGER_COUNT));
                                        // The cap is checked again after removal, so a list that
                                        // drops from Group.MAX_MANAGER_COUNT to one below it
                                        // re-enables the add row.
                                        if (managers.size() >= Group.MAX_MANAGER_COUNT) {
                                            addManagerText.setTextColor(getResources().getColor(R.color.fc3));
                                            addManagerLayout.setEnabled(false);
                                        } else {
                                            addManagerText.setTextColor(getResources().getColor(R.color.fc5));
                                            addManagerLayout.setEnabled(true);
                                        }
                                    }
                                }
                            });
                }
                // Returning true consumes the long press, so the item click listener does not also
                // open the person's detail.
                return true;
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // If the extra is absent this is null, and loadManagers then returns at once, leaving the
        // list empty.
        managerIds = intent.getStringArrayListExtra("intent_dept_group_managerids");
        orgId = intent.getStringExtra("intent_dept_group_orgid");
        loadManagers(managerIds);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择群成员
        if (requestCode == requestSelectPersons && data != null && resultCode == RESULT_OK) {
            List<PersonDetail> personDetails = (List<PersonDetail>) data.getSerializableExtra("intent_select_persons_result");
            if (personDetails != null) {
                // Passing true makes the picker's full selection replace the current list instead
                // of being appended to it.
                refreshManagers(personDetails,true);
            }
        }
    }

    /**
     * From normal mode, this enters edit mode: delete buttons show, the add row is greyed and
     * disabled, and the button reads complete. From edit mode, it reverses all of that, except that
     * the add row stays greyed and disabled while the list is at Group.MAX_MANAGER_COUNT.
     */
    private void setEditMode(int mode) {
        if (mode == modeNormal) {
            mTitleBar.setRightBtnText(getString(R.string.contact_complete));
            managersAdapter.setShowDelete(true);
            managersAdapter.notifyDataSetChanged();
            addManagerLayout.setEnabled(false);
            addManagerText.setTextColor(getResources().getColor(R.color.fc3));
            currentMode = modeEdit;
        } else {
            mTitleBar.setRightBtnText(getString(R.string.contact_edit));
            managersAdapter.setShowDelete(false);
            managersAdapter.notifyDataSetChanged();
            boolean canAdd = managers.size() < Group.MAX_MANAGER_COUNT;
            addManagerLayout.setEnabled(canAdd);
            addManagerText.setTextColor(getResources().getColor(canAdd ? R.color.fc5 : R.color.fc3));
            currentMode = modeNormal;
        }
    }

    /**
     * With isDelete true the list is cleared first, so list becomes the whole content; with false
     * entries are appended without a duplicate check. Example: managers [a,b] and list [b,c] give
     * [b,c] when true and [a,b,b,c] when false.
     */
    private void refreshManagers(List<PersonDetail> list, boolean isDelete) {
        if (managers == null) {
            managers = new ArrayList<PersonDetail>();
        }
        if (managers != null) {
            if (isDelete) {
                managers.clear();
            }
            managers.addAll(list);
            managersAdapter.notifyDataSetChanged();
            // The count text is formatted from the current size and the cap.
            managersCountText.setText(getString(R.string.deptgroup_manager_size, managers.size(), Group.MAX_MANAGER_COUNT));

            // Testing >= rather than == keeps the add row disabled even when a supplied list is
            // longer than the cap.
            if (managers.size() >= Group.MAX_MANAGER_COUNT) {
                addManagerText.setTextColor(getResources().getColor(R.color.fc3));
                addManagerLayout.setEnabled(false);
            } else {
                addManagerText.setTextColor(getResources().getColor(R.color.fc5));
                addManagerLayout.setEnabled(true);
            }
        }
    }

    private void loadManagers(final List<String> personIds) {
        if (personIds == null) {
            return;
        }
        // The callback's own result field carries the details looked up in run over to success,
        // which applies them only when non-null; onError is empty, so a failed lookup leaves the
        // list unchanged.
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            List<PersonDetail> result;

            @Override
            public void success(Object o) {
                if (result != null) {
                    refreshManagers(result,true);
                }
            }

            @Override
            public void run(Object o) throws AbsException {
                result = PersonCache.getInstance().getDetailsByPersonIds(personIds, false);
            }

            @Override
            public void onError(Object o, AbsException e) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back returns the edited list with RESULT_OK, as the left title button does, instead of
        // finishing with no result.
        returnResult();
    }

    private void returnResult() {
        Intent intent = new Intent();
        // The caller reads the final list under this key; managers is an ArrayList, so the
        // Serializable cast holds.
        intent.putExtra("intent_deptgroup_select_resultback", (Serializable) managers);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Subscribe
    public void remoteDeleteManager(final PersonItem personItem) {
        if (personItem != null && !StringUtils2.isEmpty(personItem.personId)) {
            if (managers != null) {
                // Same rule as the long press: the last remaining manager cannot be removed, so
                // only a notice is shown.
                if (managers.size() == 1) {
                    DialogUtils.createSimpleActivityDialog(ShowDeptGroupManagersActivity.this, "",
                            getString(R.string.deptgroup_manager_less_1),
                            getString(R.string.extfriend_recommend_confirm), null);
                } else {
                    DialogUtils.createDefaultDialog(
                            (Context) ShowDeptGroupManagersActivity.this,
                            "",
                            getString(R.string.deptgroup_manager_delete_warning),
                            getString(R.string.cancel), (MyDialogBase.ButtonClickListener) null,
                            getString(R.string.extfriend_recommend_confirm),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onBtnClick(View view) {
                                    if (managers.size() > 0) {
                                        int i = 0;
                                        // Linear search by id, run when the user confirms rather
                                        // than when the event arrives. Example: for [a,b,c] and
                                        // personId b the loop breaks at i = 1; for an absent id it
                                        // ends with i = 3, equal to the size.
                                        for (i = 0; i < managers.size(); i++) {
                                            if (managers.get(i).id.equals(personItem.personId)) {
                                                break;
                                            }
                                        }
                                        // 未找到时不移除
                                        if (i >= managers.size()) {
                                            return;
                                        }
                                        // Removes by the index found above, so if several entries
                                        // share the id only the first one goes.
                                        managers.remove(i);
                                        managersAdapter.notifyDataSetChanged();
                                        managersCountText.setText(getString(R.string.deptgroup_manager_size, managers.size(), Group.MAX_MANAGER_COUNT));
                                        // As after a long-press removal, the add row is re-enabled
                                        // once the count falls below Group.MAX_MANAGER_COUNT.
                                        if (managers.size() >= Group.MAX_MANAGER_COUNT) {
                                            addManagerText.setTextColor(getResources().getColor(R.color.fc3));
                                            addManagerLayout.setEnabled(false);
                                        } else {
                                            addManagerText.setTextColor(getResources().getColor(R.color.fc5));
                                            addManagerLayout.setEnabled(true);
                                        }
                                    }
                                }
                            });
                }

            }
        }

    }
}
