/*
 * Lets the user type a URL and hands it to whichever installed app handles it. onCreate caches the
 * text field, and onClickToJump reads it, filters it and fires a VIEW intent.
 */
package com.melvenix.android.ui.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;

/***
 * 唤醒app
 */
public class AwakeAppActivity extends SwipeBackActivity {

    private EditText urlEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awake_app);
        initActionBar(this);

        initViews();
    }

    private void initViews() {
        urlEdit = (EditText) findViewById(R.id.awake_edit_url);
    }

    /**
     * Text without "://" is dropped silently, so a bare word such as "settings" never reaches
     * Uri.parse.
     */
    public void onClickToJump(View view) {
        String url = urlEdit.getEditableText().toString();
        if ((url == null) || !url.contains("://")) {
            return;
        }
        // startActivity throws ActivityNotFoundException when no app handles the scheme; the catch
        // only logs it, so the screen simply stays put.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
