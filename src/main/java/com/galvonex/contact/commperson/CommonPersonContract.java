package com.galvonex.contact.commperson;

import android.content.Context;

import com.melvenix.android.model.PersonItem;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Contract between the common person list screen and its presenter.
 */
public interface CommonPersonContract {
    interface View2 {

        /**
         * 显示人员列表
         *
         * @param result  人员列表
         * @param isClear 是否清除列表（搜索成功的时候需要清除没有搜索到的人员）
         */
        void showPersons(List<PersonDetail> result, boolean isClear);

        /**
         * Called with true when a load starts and with false when it ends, on both success and
         * failure.
         */
        void setLoading(boolean loading);
    }

    /**
     * The setters must be called before loadData and search.
     */
    interface Presenter {

        /**
         * 设置当前对象的Context
         * @param context
         */
        void setContext(Context context);

        /**
         * 设置绑定的View对象，Presenter中回调View里面的方法
         * @param view
         */
        void setView(View2 view);

        /**
         * 设置缓存key
         * @param key
         */
        void setCacheKey(String key);

        /**
         * 设置数据加载器类型
         * @param loadType
         */
        void setLoaderType(int loadType);

        /**
         * 加载数据（参数为可变参数）
         * @param dynamicObj
         */
        void loadData(Object... dynamicObj);

        /**
         * 搜索
         * @param key 关键词
         */
        void search(String key);

        /**
         * 移除所选人员
         * @param personItem
         */
        void removePerson(PersonItem personItem);
    }
}
