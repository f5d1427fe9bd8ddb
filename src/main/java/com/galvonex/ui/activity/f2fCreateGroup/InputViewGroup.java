/*
 * Builds a four-cell code entry view from a layout and keeps the typed digits in one string,
 * passing each keystroke to the matching InputView cell. The string's length marks the next cell
 * to fill. Once setInputDone is called, the group and every cell stop taking input.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.alnedex.im.R;

/**
 * 验证码输入组，输入框逻辑
 */
public class InputViewGroup extends FrameLayout {

    private InputView[] inputViews;

    private String inputCode;

    private boolean inputDone;

    public InputViewGroup(Context context) {
        this(context,null);
    }

    public InputViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public InputViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.f2f_input_viewgroup,this);
        initView();
    }

    private void initView(){
        inputViews = new InputView[4];
        inputViews[0] = findViewById(R.id.input_one);
        inputViews[1] = findViewById(R.id.input_two);
        inputViews[2] = findViewById(R.id.input_three);
        inputViews[3] = findViewById(R.id.input_four);
        inputCode = "";
    }

    /**
     * 输入数字或删除
     * @param key "delete"表示为删除
     */
    public void input(String key){
        // Empty keys, and every key after setInputDone, are ignored.
        if (TextUtils.isEmpty(key) || inputDone) return;
        if (TextUtils.equals("delete", key) && inputCode.length() > 0){//删除
            // Delete goes to the last filled cell: with "37" typed, cell 1 gets it and the code
            // becomes "3".
            inputViews[inputCode.length() - 1].input(key);
            inputCode = inputCode.substring(0,inputCode.length()-1);
        } else if (key.compareTo("9") <= 0 && key.compareTo("0") >= 0) {
            // Caps the code at the four cells.
            if (inputCode.length() >= 4) return;
            inputViews[inputCode.length()].input(key);
            inputCode += key;
        }
    }

    /**
     * 获取输入的验证码
     */
    public String getData(){
        return TextUtils.isEmpty(inputCode) ? "" : inputCode;
    }

    /**
     * 清除验证码
     */
    public void clearData(){
        inputCode = "";
        // Every cell gets "delete" whatever it holds; inputDone is not reset here.
        for (int i = 0; i < inputViews.length; i++) {
            inputViews[i].input("delete");
        }
    }

    /**
     * 设置输入结束，不能再输入或删除了
     */
    public void setInputDone(){
        inputDone = true;
        for (int i = 0; i < inputViews.length; i++) {
            inputViews[i].setInputDone();
        }
    }

}
