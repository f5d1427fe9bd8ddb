/*
 * Shows the file list of a one-to-one or group chat by handing all work to a ChatFileViewHolder.
 * onCreate builds the holder from the intent's group id, tab position and admin flag, then passes
 * on pause, resume, key presses, activity results and destroy to it.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.ChatFileViewHolder;
import com.alnedex.im.R;

/**
 * 单聊/群聊 文件tab
 *
 */
@Deprecated
public class ChatFilesActivity extends SwipeBackActivity {

	private ChatFileViewHolder chatFileViewHolder;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_xtfile_chat);
        initActionBar(this);
		// The intent must carry extras, because getExtras() is dereferenced directly; a missing
		// "tab_position" falls back to the first tab, 0.
		chatFileViewHolder = new ChatFileViewHolder(this,
				getIntent().getExtras().getString("extra_groupid"), getIntent().getIntExtra("tab_position", 0),
				getIntent().getExtras().getBoolean("extra_group_isadmin"));

		chatFileViewHolder.onPanelShown();
	}

	@Override
	protected void onPause() {
		super.onPause();
		chatFileViewHolder.onPanelHidden();
	}

	@Override
	protected void onResume() {
		super.onResume();
		chatFileViewHolder.onPanelReset();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The holder sees key presses first; when it returns true, the activity's default
		// handling, such as back, is skipped.
		if (chatFileViewHolder.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		chatFileViewHolder.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The holder is torn down while the activity is still alive, before super.onDestroy runs.
		chatFileViewHolder.onDestroyView();
		super.onDestroy();
	}
}
