/*
 * Shows the confirmation screen after a robot is created. The static starter packs the robot name
 * and webhook into intent extras. onCreate then inflates the layout, sets the title through
 * initTitleBar and reads those extras back in initData. initData highlights the name inside a
 * formatted sentence, hands the webhook to a WebHookView, wires a button that opens the chat
 * screen and binds a help link.
 */
package com.galvonex.robot.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.spantext.style.SpanBuilder;
import com.alnedex.im.R;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.robot.help.HelpLinkBinder;
import com.galvonex.robot.widget.WebHookView;

public class RobotDoneActivity extends SwipeBackActivity {

    /**
     * 开启机器人创建完成页面
     *
     * @param context context
     */
    public static void startRobotDone(Context context, String name, String webHook) {
        Intent intent = new Intent(context, RobotDoneActivity.class);
        // The keys "NAME" and "WEBHOOK" must match the ones initData reads, or the screen shows an
        // empty name and webhook.
        intent.putExtra("NAME", name);
        intent.putExtra("WEBHOOK", webHook);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_done);
        initActionBar(this);
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.group_robot_done_title);
    }


    private void initData() {
        TextView nameView = findViewById(R.id.act_group_robot_done_name);
        String name = getIntent().getStringExtra("NAME");
        // A missing name becomes "" so the format call and lastIndexOf get a real string. With "",
        // lastIndexOf returns the text length, so the highlighted span is empty.
        name = name == null ? "" : name;
        String nameString = getString(R.string.group_robot_done_format_name, name);
        // The span runs from this index to the end of the text, so it covers just the name only
        // when the format puts the name last. If the name appears more than once, the last
        // occurrence is used.
        int startIndex = nameString.lastIndexOf(name);
        // highlight the robot name at the end of the formatted text
        SpanBuilder.create(nameView, nameString)
                .textAppearance(R.style.RobotDoneNameStyle, startIndex, nameString.length())
                .build();

        //webHook
        WebHookView webHookView = findViewById(R.id.act_group_robot_done_whv);
        webHookView.setWebHook(getIntent().getStringExtra("WEBHOOK"));

        findViewById(R.id.act_group_robot_done_back_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatFragment.launch(RobotDoneActivity.this);
            }
        });

        HelpLinkBinder.bind(findViewById(R.id.act_group_robot_done_config));
    }

}
