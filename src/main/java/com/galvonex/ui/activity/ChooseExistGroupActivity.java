/*
 * Lists the existing groups whose participants match a digest from the launching intent, and hands
 * the user's choice back to the caller as an activity result. Callers build the intent with
 * createIntent, and onCreate reads the same two extras back, queries a cursor and binds it to the
 * list. Tapping the create-group row returns RESULT_OK with no data intent. Tapping a group row
 * returns RESULT_OK with that group under the "group" extra, so the caller tells the two apart by
 * whether the result data is null.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ChooseGroupCursorAdapter;
import com.dornemex.eas.eclite.model.Group;
import com.alnedex.im.R;

/**
 * Description: 选择已有群组
 */
public class ChooseExistGroupActivity extends SwipeBackActivity {

    /**
     * Wraps dataCursor, and the item click listener looks up the tapped row's object through it.
     */
    private ChooseGroupCursorAdapter groupAdapter;

    /**
     * Kept as a field so that onDestroy can close the cursor that onCreate opened.
     */
    private Cursor dataCursor;

    /**
     * The extra keys written here must match the ones onCreate reads; if the boolean is missing,
     * onCreate falls back to false.
     */
    public static Intent createIntent(Context context, String participantsMd5, boolean includeExtGroup) {
        Intent intent = new Intent(context, ChooseExistGroupActivity.class);
        intent.putExtra("extra_participants_md5", participantsMd5);
        intent.putExtra("extra_participants_ext_group", includeExtGroup);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_group);
        String participantsMd5 = getIntent().getStringExtra("extra_participants_md5");
        boolean includeExtGroup = getIntent().getBooleanExtra("extra_participants_ext_group", false);
        initActionBar(this);
        final View createGroupView = findViewById(R.id.ll_create_group);
        ListView groupListView = (ListView) findViewById(R.id.lv_group_list);
        mTitleBar.setTopTitle(R.string.create_group_choose);
        // The two intent extras decide which rows the adapter shows.
        dataCursor = XTMessageDataHelper.queryGroupsByParticipants(includeExtGroup, participantsMd5);
        groupAdapter = new ChooseGroupCursorAdapter(this, dataCursor);
        groupListView.setAdapter(groupAdapter);
        createGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a Group item ends the screen with a result; any other object from the
                // adapter is ignored and the list stays open.
                Object obj = groupAdapter.getItem(position);
                if(obj instanceof Group){
                    Group group = (Group)obj;
                    Intent intent = new Intent();
                    intent.putExtra("group", group);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a query that returned no cursor, and isClosed avoids closing it a
        // second time.
        if (dataCursor != null && !dataCursor.isClosed()) {
            dataCursor.close();
        }
    }
}
