/*
 * Lists the mention messages passed in the "mentionMsgs" extra. Tapping one returns its msgId with
 * RESULT_OK and closes the screen using a top-to-bottom animation.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.galvonex.ui.adapter.MentionMsgAdapter;

import java.util.ArrayList;
import java.util.List;

public class MentionMsgActivity extends SwipeBackActivity {
    private List<RecMessageItem> mentionMsgs;

    private RecyclerView mRecyclerView;
    private MentionMsgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mention_msg);
        initActionBar(this);
        // The list must be loaded before initViews, because the adapter receives it at
        // construction.
        loadMentionMsgs();
        initViews();
    }

    private void loadMentionMsgs() {
        // The extra must be an ArrayList or absent; if it is absent, null is handed to the
        // adapter.
        mentionMsgs = (ArrayList<RecMessageItem>) getIntent().getSerializableExtra("mentionMsgs");
    }

    @Override
    public void finish() {
        // Every finish, including the one after an item tap, uses this animation pair.
        super.finish(R.anim.top_to_bottom_in, R.anim.top_to_bottom_out);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setTopTitle("");
        this.mTitleBar.setLeftBtnText(getString(R.string.ext_242));
        this.mTitleBar.setTopLeftClickListener(null);
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MentionMsgAdapter(this,mentionMsgs);
        mRecyclerView.setAdapter(adapter);
        adapter.setListener(new MentionMsgAdapter.OnMessageClickListener() {
            @Override
            public void onItemClick(View v, RecMessageItem messageItem) {
                Intent result = new Intent();
                // The caller reads the chosen message id from the "msgId" extra.
                result.putExtra("msgId", messageItem.msgId);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

}
