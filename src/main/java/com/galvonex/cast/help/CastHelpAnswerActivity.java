/*
 * Shows one help question and its answer. onCreate reads back the QuestionHelpItem that launch put
 * into the Intent and puts its question resource into one TextView. RichTextHelper formats the
 * answer string so the cast_help_answer_num text inside it is highlighted and given a dial action.
 */
package com.galvonex.cast.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.commons.CommonUtils;
import com.richtext.span.RichTextHelper;
import com.melvenix.android.callback.ViewActionListener;
import com.galvonex.cast.R;
import com.galvonex.cast.help.bean.QuestionHelpItem;

/**
 * 投屏帮助问答，答案页面
 */

public class CastHelpAnswerActivity extends SwipeBackActivity {


    /**
     * The item travels as an Intent extra under KEY_QUESTION, the same key onCreate reads, and
     * onCreate gets it back with getSerializableExtra, so it has to be Serializable.
     */
    public static void launch(Context context,
                              QuestionHelpItem question) {
        Intent intent = new Intent(context, CastHelpAnswerActivity.class);
        intent.putExtra("KEY_QUESTION", question);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cast_act_help_answer);
        initActionBar(this);
        QuestionHelpItem question = (QuestionHelpItem) getIntent().getSerializableExtra("KEY_QUESTION");
        TextView questionView = findViewById(R.id.cast_act_help_answer_tv_q);
        TextView AnswerView = findViewById(R.id.cast_act_help_answer_tv_a);

        questionView.setText(question.getQuestion());

        //字符串格式化显示
        RichTextHelper.with(AnswerView, getString(question.getAnswer()))
                .setActions(new ViewActionListener() {
                    @Override
                    public void onViewAction(View v, String extra) {
                        // Every registered action dials the same fixed number; the view and extra
                        // arguments are not used.
                        CommonUtils.dialPhone(CastHelpAnswerActivity.this, "4001234567");
                    }
                }, false, new String[]{getString(R.string.cast_help_answer_num)})
                .setHighlight(R.color.cast_4598f0, getString(R.string.cast_help_answer_num))
                .build();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.cast_help);
    }
}
