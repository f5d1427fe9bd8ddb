/*
 * Builds the cast help screen: a fixed list of four question items, one title item and four usage
 * items is handed to CastHelpAdapter and shown in a vertical RecyclerView. A divider decoration
 * draws separators only between the question rows, and it picks them by list position, so the
 * order in which items are added and the divider rule must change together. Tapping a question row
 * opens the answer page through QuestionProvider.
 */
package com.galvonex.cast.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.cast.R;
import com.galvonex.cast.help.adapter.CastHelpAdapter;
import com.galvonex.cast.help.bean.QuestionHelpItem;
import com.galvonex.cast.help.bean.TitleHelpItem;
import com.galvonex.cast.help.bean.UseHelpItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏帮助页面
 */
public class CastHelpActivity extends SwipeBackActivity {


    /**
     * Starting an activity from a non-Activity context, such as an application or service context,
     * needs FLAG_ACTIVITY_NEW_TASK; an Activity context keeps the new page in the caller's task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CastHelpActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cast_act_help);
        initActionBar(this);

        //初始化帮助数据源
        List<Object> data = new ArrayList<>();
        // Positions 0 to 3 must stay questions: the divider rule below hides every divider from
        // position 4 on, so inserting or removing a question here moves where dividers stop.
        data.add(new QuestionHelpItem(R.string.cast_help_question_2, R.string.cast_help_answer_2));
        data.add(new QuestionHelpItem(R.string.cast_help_question_3, R.string.cast_help_answer_3));
        data.add(new QuestionHelpItem(R.string.cast_help_question_4, R.string.cast_help_answer_4));
        data.add(new QuestionHelpItem(R.string.cast_help_question_1, R.string.cast_help_answer_1));
        // The title item lands at position 4 and separates the questions from the usage steps; it
        // carries no data.
        data.add(new TitleHelpItem());
        data.add(new UseHelpItem(R.drawable.cast_help_01, R.string.cast_help_use_1));
        data.add(new UseHelpItem(R.drawable.cast_help_02, R.string.cast_help_use_2));
        data.add(new UseHelpItem(R.drawable.cast_help_03, R.string.cast_help_use_3));
        data.add(new UseHelpItem(R.drawable.cast_help_04, R.string.cast_help_use_4));

        //初始化列表
        CastHelpAdapter adapter = new CastHelpAdapter(data, this);
        RecyclerView recyclerView = findViewById(R.id.cast_act_help_rv);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .marginResId(R.dimen.meeting_dp_16, R.dimen.meeting_dp_0)
                .colorResId(R.color.cast_eeeff5)
                .sizeResId(R.dimen.meeting_dp_divider)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        //从第5项（标题）起不显示分割线
                        return position >= 4;
                    }
                })
                .build());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.cast_help);
    }
}
