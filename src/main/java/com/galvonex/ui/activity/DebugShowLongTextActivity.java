/*
 * Shows an arbitrary string in a scrolling-free debug screen: callers build the launch Intent with
 * newIntent, which stores the text under the "text" extra that onCreate reads back into the single
 * TextView.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnedex.im.R;

public class DebugShowLongTextActivity extends AppCompatActivity {
    public static Intent newIntent(Context context, String text) {
        Intent intent = new Intent(context, DebugShowLongTextActivity.class);
        intent.putExtra("text", text);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_show_msg_detail);
        // A missing extra yields null, which the TextView shows as empty text.
        String text = getIntent().getStringExtra("text");
        TextView tv = findViewById(R.id.tv);
        tv.setText(text);
    }
}
