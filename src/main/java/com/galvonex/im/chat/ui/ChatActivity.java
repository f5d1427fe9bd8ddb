/*
 * Hosts one ChatFragment in the act_chat layout and passes back presses and activity results on to
 * it. onCreate reuses the fragment already in the container or adds a new one, then stores it in a
 * field that the other methods read.
 */
package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;

public class ChatActivity extends SwipeBackActivity {


    /**
     * Stays null until the end of onCreate.
     */
    ChatFragment chatFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A new fragment is added only when none was restored, with the intent extras as its
        // arguments.
        ChatFragment chatFragment = (ChatFragment) fragmentManager.findFragmentById(R.id.fl_fg);
        if (chatFragment == null) {
            chatFragment = new ChatFragment();
            chatFragment.setArguments(getIntent().getExtras());
            fragmentTransaction.add(R.id.fl_fg, chatFragment);
        }
        // The commit runs even when nothing was added, in which case the transaction carries no
        // change.
        fragmentTransaction.commit();
        // The local variable shadows this field, so without this assignment getChatFragment and
        // the overrides would see null.
        this.chatFragment = chatFragment;
    }

    public ChatFragment getChatFragment(){
        return chatFragment;
    }

    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        // If the field is null, the press does nothing at all.
        if (chatFragment != null) {
            boolean back = chatFragment.onBackPressed();
            // The fragment returns true when it consumed the press, and only false lets the
            // activity handle it.
            if (!back) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the fragment, whatever its request code.
        if (chatFragment != null) {
            chatFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
