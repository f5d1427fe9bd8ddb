/*
 * Maps each of the three help item classes to the provider that inflates and binds its row; the
 * Activity is passed only to QuestionProvider, which needs it to open the answer page.
 */
package com.galvonex.cast.help.adapter;

import android.app.Activity;

import com.galvonex.cast.help.bean.QuestionHelpItem;
import com.galvonex.cast.help.bean.TitleHelpItem;
import com.galvonex.cast.help.bean.UseHelpItem;

import java.util.List;

import yzj.multitype.MultiTypeAdapter;

/**
 * 投屏帮助页面，帮助问答列表适配器
 */
public class CastHelpAdapter extends MultiTypeAdapter {

    public CastHelpAdapter(List<Object> items, Activity activity) {
        super(items);

        //注册各数据类型对应的提供者
        register(QuestionHelpItem.class, new QuestionProvider(activity));
        register(TitleHelpItem.class, new TitleProvider());
        register(UseHelpItem.class, new UseProvider());
    }
}
