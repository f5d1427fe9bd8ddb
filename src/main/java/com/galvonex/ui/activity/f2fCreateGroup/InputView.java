/*
 * One cell of the code row: it shows a placeholder view while empty and the typed digit in a text
 * view once filled. A three-state machine governs it: CIRCLE accepts one digit, NUMBER accepts
 * only "delete", and DONE ignores everything. InputViewGroup feeds keys to the cell at the current
 * code position.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnedex.im.R;

/**
 * 验证码输入单元组件，输入框逻辑
 */
public class InputView extends FrameLayout {

    private View mView;
    private TextView mTextView;

    private enum STATUS {
        CIRCLE, NUMBER, DONE
    }

    private STATUS status;

    public InputView(Context context) {
        this(context,null);
    }

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.f2f_input_view,this);
        initView();
    }

    private void initView(){
        mView = findViewById(R.id.code);
        mTextView = findViewById(R.id.num);
        status = STATUS.CIRCLE;
    }

    /**
     * 输入数字或删除
     * @param key "delete"表示为删除
     */
    public void input(String key){
        // Empty keys are dropped, and a locked cell ignores all input.
        if (TextUtils.isEmpty(key)) return;
        if (status == STATUS.DONE) return;
        // Delete clears only a filled cell and does nothing on an empty one. A digit is taken only
        // by an empty cell, using a string comparison: "7" passes, while "a" fails because it
        // sorts after "9".
        if (status == STATUS.NUMBER && TextUtils.equals(key,"delete")){
            status = STATUS.CIRCLE;
            mTextView.setText("");
            mTextView.setVisibility(View.GONE);
            mView.setVisibility(View.VISIBLE);
        } else if (status == STATUS.CIRCLE && key.compareTo("9") <= 0
                && key.compareTo("0") >= 0){//按字符串比较位于"0"~"9"之间
            status = STATUS.NUMBER;
            mTextView.setText(key);
            mTextView.setVisibility(View.VISIBLE);
            mView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置输入完成，不能输入或删除了
     */
    public void setInputDone(){
        status = STATUS.DONE;
    }
}
