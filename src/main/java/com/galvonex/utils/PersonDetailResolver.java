/*
 * Resolves a person id, or an id taken from an intent's data URI, to a cached PersonDetail in the
 * run step of an AsyncTaskHelper task, then reports it through ResolveCallback. run writes the
 * personDetail and personId fields and success reads them. onSuccess may therefore receive a null
 * person with the unresolved id when no lookup matches. A failure of the task calls onFail with
 * null.
 */
package com.galvonex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppSchemeHandler;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.account.portal.PortalHelper;

/**
 * 解析个人详细信息
 *
 */
public class PersonDetailResolver {
    /**
     * Overwritten in place with the resolved record's id, so a later resolvePerson call starts
     * from that id.
     */
    private String personId;
    private Intent intent;
    private Context context;
    /**
     * Null until a lookup matches.
     */
    private PersonDetail personDetail;
    private ResolveCallback listener;

    public PersonDetailResolver(Context context, String personId, Intent intent, ResolveCallback listener) {
        this.context = context;
        this.personId = personId;
        this.intent = intent;
        this.listener = listener;
    }

    public void resolvePerson() {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            @Override
            public void success(Object data) {
                listener.onSuccess(personDetail, personId);
            }

            @Override
            public void run(Object d) throws AbsException {
                if (!StringUtils2.isBlank(personId)) {
                    // External ids drop the suffix and are matched as a wb user id, first with the
                    // false flag and then with true. A record counts only if it is active;
                    // otherwise personId keeps the suffixed value.
                    if (personId.endsWith(AppConfig.EXT_ID_SUFFIX)) {
                        String userId = personId.substring(0, personId.lastIndexOf(AppConfig.EXT_ID_SUFFIX));
                        PersonDetail ext = PersonCache.getInstance().getByWbUserId(userId, false);
                        if(ext != null &&ext.isAcitived()){
                            personDetail = ext;
                            personId = ext.id;
                        }else {
                            PersonDetail extLocal = PersonCache.getInstance().getByWbUserId(userId, true);
                            if(extLocal != null &&extLocal.isAcitived()){
                                personDetail = extLocal;
                                personId = extLocal.id;
                            }
                        }
                    } else {
                        // Plain ids try the person id first, then the same id as a wb user id with
                        // false and then with true. Any hit counts, active or not.
                        PersonDetail person = PersonCache.getInstance().findByPersonId(personId);
                        if (null != person) {
                            personDetail = person;
                            personId = personDetail.id;
                        } else {
                            PersonDetail p2 = PersonCache.getInstance().getByWbUserId(personId, false);
                            if (p2 != null) {
                                personDetail = p2;
                                personId = personDetail.id;
                            }else{
                                PersonDetail p3 = PersonCache.getInstance().getByWbUserId(personId, true);
                                if(p3!= null){
                                    personDetail = p3;
                                    personId = personDetail.id;
                                }
                            }
                        }
                    }

                } else {
                    // Blank ids fall back to the intent's URI.
                    resolvePersonFromIntent(intent);
                }
            }

            @Override
            public void fail(Object d, AbsException e) {
                listener.onFail(null);
            }
        });
    }

    /**
     * 从intent里面解析
     */
    private void resolvePersonFromIntent(Intent intent) {
        // Re-checks for a blank id, so this only proceeds when no id was given.
        if(intent == null || !StringUtils2.isBlank(personId)){
            return;
        }
        Uri uri = intent.getData();
        if (uri == null)
            return;
        String id = AppSchemeHandler.getUriParam(uri, "id");
        if (StringUtils2.isBlank(id)) {
            return;
        }
        // Without a valid account a tip is shown and nothing is set, so onSuccess later receives a
        // null person.
        if(!PortalHelper.isAccountValid()){
            ActivityIntentTools.showNoPermissionTip(context, null);
            return;
        }
        String wbUserId = id;
        if(id.endsWith(AppConfig.EXT_ID_SUFFIX)){
            wbUserId = id.substring(0, id.lastIndexOf(AppConfig.EXT_ID_SUFFIX));
        }
        // Here the true-flag lookup comes first and must be an external friend. Its raw id, suffix
        // included, becomes personId, unlike the suffix path in resolvePerson, which stores the
        // record id.
        PersonDetail ext = PersonCache.getInstance().getByWbUserId(wbUserId, true);// 获取外部联系人
        if(ext != null && ext.isExtFriend()){
            personId =id;
            personDetail = ext;
        }else {// 获取真实联系人
            PersonDetail pInner = PersonCache.getInstance().getByWbUserId(wbUserId, false);
            if(pInner != null){
                personId = pInner.id;
                personDetail = pInner;
            }else{
                // With no match, the raw URI id is kept and the person is cleared.
                personId = id;
                personDetail = null;
            }
        }
    }

    /**
     * onSuccess fires even when nothing matched, and this class always passes null to onFail.
     */
    public interface ResolveCallback {
        void onSuccess(PersonDetail person, String personId);

        void onFail(PersonDetail person);
    }
}
