/*
 * Shows check-in reminders, first from the local database and then replaced by the server list,
 * keeping adapter and database in step. Toggling or deleting in the list sends the change through
 * SignRemindUtils.submitRemind, and this activity, as the RemindCallback, applies the outcome;
 * request types 0, 1 and 2 stand for create, update and delete. New or edited reminders come back
 * from the edit screen through onActivityResult. While the adapter is in edit mode, back, the
 * title's left button and adding only leave edit mode.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.checkin.adapter.ReminderListAdapter;
import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.utils.SignRemindUtils;

import java.util.ArrayList;
import java.util.List;

public class MobileSignReminderActivity extends SwipeBackActivity
        implements View.OnClickListener, ReminderListAdapter.OnReminderListener, SignRemindUtils.RemindCallback {
    private ReminderListAdapter reminderAdapter;

    private View addButton;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_sign_reminder);
        initActionBar(this);
        initViews();
        initData();
    }

    private void initViews() {
        RecyclerView remindRV = (RecyclerView) findViewById(R.id.remindListRV);
        emptyView = findViewById(R.id.rl_empty_tip);
        addButton = findViewById(R.id.newCreateReminderBtn);
        remindRV.setLayoutManager(new LinearLayoutManager(this));
        reminderAdapter = new ReminderListAdapter(this);
        remindRV.setAdapter(reminderAdapter);
        addButton.setOnClickListener(this);
    }

    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        // The cached list is shown at once, before the server answer arrives.
        List<SignRemindNewInfo> datas = DASignRemindHelper.getInstance().queryAll();
        if (!ResourceUtils.isCollectionEmpty(datas)) {
            reminderAdapter.setData(datas);
        }
        setEmptyVisible(reminderAdapter.getItemCount() <= 0);
        syncRemindersFromServer();
    }

    private void syncRemindersFromServer() {
        SignRemindUtils.fetchRemindList(new SignRemindUtils.RemindCallback() {
            @Override
            public void onRemindSucceeded(int requestType, SignRemindNewInfo reminder, List<SignRemindNewInfo> result) {
                // An empty server list clears database and adapter; default reminders are created
                // only once, guarded by a flag that the non-empty branch also sets, so defaults
                // are never made once the server has had reminders.
                if (ResourceUtils.isCollectionEmpty(result)) {
                    DASignRemindHelper.getInstance().deleteAll();
                    reminderAdapter.setData(new ArrayList<SignRemindNewInfo>());
                    setEmptyVisible(reminderAdapter.getItemCount() <= 0);
                    if (!AppAdminChecker.isCreateDefaultReminders()) {
                        // 没有提醒列表，创建默认提醒
                        AppAdminChecker.setCreateDefaultReminders(true);
                        SignRemindUtils.createDefaultReminds(MobileSignReminderActivity.this);
                    }
                } else {
                    AppAdminChecker.setCreateDefaultReminders(true);
                    //更新
                    reminderAdapter.setData(result);
                    setEmptyVisible(reminderAdapter.getItemCount() <= 0);
                    //清除数据库数据，添加新数据
                    DASignRemindHelper.getInstance().deleteAll();
                    DASignRemindHelper.getInstance().bulkInsert(result);
                }
            }

            @Override
            public void onRemindFailed(int requestType, SignRemindNewInfo reminder, String errorMessage) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        SignRemindNewInfo info = data.getParcelableExtra("reminder_op_info");
        if (info != null) {
            int op_type = data.getIntExtra("reminder_op_type", -1);
            // Only a result for request 4097 with RESULT_OK and a known op type is applied: 0
            // adds, 1 updates in place; other op types are ignored.
            if (op_type != -1 && requestCode == 4097 && resultCode == Activity.RESULT_OK) {
                if (op_type == 0) {
                    reminderAdapter.addReminder(info);
                    setEmptyVisible(reminderAdapter.getItemCount() <= 0);
                } else if (op_type == 1) {
                    reminderAdapter.updateReminder(info);
                }
                info.isSmartWorkDay();
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTextColor(R.color.fc1);
        mTitleBar.setTopTitle(R.string.checkin_sign_reminder_title);
        mTitleBar.setRightBtnIcon(R.drawable.ic_black_add);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewReminder();
            }
        });

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left title button first leaves edit mode and only finishes the screen when
                // not editing.
                if (reminderAdapter.isEditMode()) {
                    reminderAdapter.setEditMode(false);
                } else {
                    finish();
                }
            }
        });
    }

    private void openNewReminder() {
        // In edit mode the add action only leaves edit mode.
        if (reminderAdapter.isEditMode()) {
            reminderAdapter.setEditMode(false);
            return;
        }
        DAttendRemindEditActivity.start(this, null, false);
    }

    @Override
    public void onBackPressed() {
        if (reminderAdapter.isEditMode()) {
            reminderAdapter.setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(SignRemindNewInfo remindInfo) {
        DAttendRemindEditActivity.start(this, remindInfo, true);
    }

    @Override
    public void onDeleteClick(SignRemindNewInfo remindInfo) {
        // Deletion is sent as type 2; the item is removed from the list only when the server
        // confirms.
        SignRemindUtils.submitRemind(remindInfo, 2, this);
    }

    @Override
    public void onRemindChanged(SignRemindNewInfo remindInfo) {
        // A switch change is sent as type 1; on failure onRemindFailed reverts it.
        SignRemindUtils.submitRemind(remindInfo, 1, this);
    }

    @Override
    public void onRemindSucceeded(int requestType, SignRemindNewInfo reminder, List<SignRemindNewInfo> result) {
        if (requestType == 0) {
            reminderAdapter.addReminder(reminder);
            setEmptyVisible(reminderAdapter.getItemCount() <= 0);
            // The single reminder is written to the local table after being added on screen.
            DASignRemindHelper.getInstance().bulkInsert(reminder);
        } else if (requestType == 1) {
            reminderAdapter.updateReminder(reminder);
            DASignRemindHelper.getInstance().bulkInsert(reminder);
        } else if (requestType == 2) {
            // The local record is deleted before the list item is removed.
            DASignRemindHelper.getInstance().deleteSignRemindInfo(reminder);
            reminderAdapter.removeReminder(reminder);
            setEmptyVisible(reminderAdapter.getItemCount() <= 0);
        }
    }

    @Override
    public void onRemindFailed(int requestType, SignRemindNewInfo reminder, String errorMessage) {
        // Create failures are silent; update failures flip isRemind back and save it again,
        // undoing the switch; delete failures only show the message and the item stays.
        if (requestType != 0) {
            // Uses the application context for the toast.
            SafeToast.showShortToast(MelvenixApplication.getContext(), errorMessage);
            if (requestType == 1) {
                //是否提醒开关回滚
                reminder.setRemind(!reminder.isRemind());
                reminderAdapter.updateReminder(reminder);
                DASignRemindHelper.getInstance().bulkInsert(reminder);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == addButton) {
            openNewReminder();
        }
    }
}
