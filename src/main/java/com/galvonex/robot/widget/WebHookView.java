/*
 * Compound view that shows a webhook string with a copy button. Every constructor inflates the
 * same layout into this vertical LinearLayout and binds the text view, and setWebHook only
 * replaces that text. Tapping copy puts the currently displayed text on the clipboard and shows a
 * short confirmation toast.
 */
package com.galvonex.robot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;

public class WebHookView extends LinearLayout {

    private TextView webHookText;

    public WebHookView(Context context) {
        super(context);
        init(context,null);
    }


    public WebHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public WebHookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
        setOrientation(VERTICAL);
        // Inflates with this view as parent, so the layout's views become children, which the
        // findViewById calls below rely on.
        inflate(context, R.layout.ly_group_robot_wh,this);
        webHookText=(TextView)findViewById(R.id.act_group_robot_done_wh);

        findViewById(R.id.act_group_robot_done_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceUtils.copyToClipboard(getContext(), webHookText.getText().toString());
                SafeToast.showShortToast(getContext(), R.string.group_robot_done_copy_success);
            }
        });
    }

    public void setWebHook(String text){
        webHookText.setText(text);
    }
}
