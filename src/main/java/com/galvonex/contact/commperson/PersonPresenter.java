/*
 * Backs a person list for selection: a loader chosen by type fetches the persons, people already
 * in the cached group are flagged, and the view is told to show, filter or shrink the list.
 * setView and setLoaderType must be called before loadData, since the load step uses both without
 * checks. persons holds the working list and allPersons points to the same list object, so
 * removals from persons also show when an empty search returns allPersons.
 */
package com.galvonex.contact.commperson;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.model.PersonItem;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.commperson.persondatas.PersonDataLoaderFactory;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsManager;

import java.util.ArrayList;
import java.util.List;

public class PersonPresenter implements CommonPersonContract.Presenter {

    private PersonDataLoaderFactory dataLoader;
    private List<PersonDetail> persons;
    private List<PersonDetail> allPersons;
    private CommonPersonContract.View2 view;
    private Context mContext;
    private String cacheKey;

    @Override
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void setView(CommonPersonContract.View2 view) {
        this.view = view;
    }

    @Override
    public void setCacheKey(String key) {
        this.cacheKey = key;
    }

    /**
     * 设置数据加载器
     * @param loadType
     */
    @Override
    public void setLoaderType(int loadType){
        // Replaces any earlier loader; a type the factory does not know leaves getLoader returning
        // null.
        dataLoader = new PersonDataLoaderFactory(loadType);
    }

    /**
     * 加载数据
     * @param dynamicObj 可变参数
     */
    @Override
    public void loadData(Object... dynamicObj) {
        view.setLoading(true);
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback() {

            @Override
            public void run(Object o) throws AbsException {
                // The loader may return null (the space loader does when its request fails);
                // hideCachedPersons accepts that, and success then skips showPersons.
                persons = dataLoader.getLoader().load(dynamicObj);
                // Must run after persons is set, because it flags entries of that list in place
                // instead of removing them.
                hideCachedPersons(cacheKey);
                allPersons = persons;
            }

            @Override
            public void success(Object o) {
                view.setLoading(false);
                if (persons != null) {
                    view.showPersons(persons, false);
                }
            }

            @Override
            public void fail(Object o, AbsException e) {
                view.setLoading(false);
                // The exception message is shown to the user as a long toast.
                SafeToast.showLongToast(mContext, e.getMessage());
            }
        });
    }

    @Override
    public void search(String key) {
        // With nothing loaded, null is passed with isClear true so the view clears its list.
        if (persons == null || persons.isEmpty()) {
            view.showPersons(null, true);
            return;
        }
        if (TextUtils.isEmpty(key)) {
            view.showPersons(allPersons, false);
            return;
        }

        List<PersonDetail> newPersons = new ArrayList<>();
        // Each person is added at most once: name is checked first, then default phone, then
        // pinyin, all by plain substring match. Example: key "138" keeps a person whose name lacks
        // it but whose phone is "13800".
        for (int i = 0; i < persons.size(); i++) {
            PersonDetail person = persons.get(i);
            String phone = person.defaultPhone;
            String name = person.name;
            String pinyin = person.pinyin;
            if (!TextUtils.isEmpty(name) && name.contains(key)) {
                newPersons.add(person);
            } else if (!TextUtils.isEmpty(phone) && phone.contains(key)) {
                newPersons.add(person);
            } else if (!TextUtils.isEmpty(pinyin) && pinyin.contains(key)) {
                newPersons.add(person);
            }
        }
        view.showPersons(newPersons, true);
    }

    /**
     * 移除所选人员
     *
     * @param personItem
     */
    @Override
    public void removePerson(PersonItem personItem) {
        if (personItem == null) {
            return;
        }
        if (personItem.personDetail == null) {
            return;
        }
        PersonDetail person = personItem.personDetail;
        if (persons != null && !persons.isEmpty()) {
            // remove relies on PersonDetail equality; the view is refreshed only when an entry was
            // actually removed.
            if (persons.remove(person)) {
                view.showPersons(persons, false);
            }
        }
        // Runs even when the person was not in the loaded list, so the shared selection is cleared
        // either way.
        SelectedOrgsManager.unselectPerson(person);
    }

    /**
     * 判断cacheKey 如果有该缓存（已经在会话中存在的，需要隐藏掉）
     *
     * @param cacheKey
     */
    private void hideCachedPersons(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        if (persons == null || persons.isEmpty()) {
            return;
        }
        List<PersonDetail> list = Cache.getGroupParticipants(cacheKey);
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < persons.size(); i++) {
            // Membership uses PersonDetail equality against the participants cached under
            // cacheKey.
            if (list.contains(persons.get(i))) {
                //已经存在的人员隐藏掉
                persons.get(i).isShowInSelectViewBottm = false;
            }
        }

    }


}
