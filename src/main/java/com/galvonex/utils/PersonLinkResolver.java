/*
 * Resolves a person record from a given id or, failing that, from the "id" query parameter of an
 * intent's URI, and reports the outcome through PersonResolveCallback. resolve hands the work to
 * AsyncTaskHelper: run searches PersonCache and stores any match in the personDetail and personId
 * fields, and success reads those fields back. The fields therefore carry state between the two
 * steps. success also fires when nothing matched, passing a null detail; onPersonUnresolved is
 * used only when run throws AbsException.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.common.util.UriUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.account.portal.PortalHelper;

public class PersonLinkResolver {

    /**
     * Rewritten to the matched record's id once a lookup succeeds, so the callback gets that id
     * rather than necessarily the input.
     */
    private String personId;
    private Context context;
    private Intent intent;
    /**
     * Stays null until a lookup matches.
     */
    private PersonDetail personDetail;
    private PersonResolveCallback callback;

    public PersonLinkResolver(Context context,
                              String personId,
                              Intent intent,
                              PersonResolveCallback callback) {
        this.context = context;
        this.personId = personId;
        this.intent = intent;
        this.callback = callback;
    }

    public interface PersonResolveCallback {
        void onPersonResolved(PersonDetail personDetail, String personId);

        void onPersonUnresolved(PersonDetail personDetail);
    }

    /**
     * A second call reuses the fields, starting from the personId already rewritten by the first.
     */
    public void resolve() {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            @Override
            public void success(Object o) {
                callback.onPersonResolved(personDetail, personId);
            }

            @Override
            public void run(Object p) throws AbsException {
                if (!StringUtils2.isEmpty(personId)) {
                    PersonDetail detail = null;
                    // Ids ending in EXT_SUFFIX are looked up by the part before the last suffix,
                    // first with the true variant and then the false one, and only an activated
                    // record is accepted. Example: "u1" plus EXT_SUFFIX searches for "u1".
                    if (personId.endsWith(AppConfig.EXT_SUFFIX)) {
                        String wbUserId = personId.substring(0, personId.lastIndexOf(AppConfig.EXT_SUFFIX));
                        detail = PersonCache.getInstance().getByWbUserId(wbUserId, true);
                        if (detail != null && detail.isAcitived()) {
                            personDetail = detail;
                            personId = personDetail.id;
                        } else {
                            detail = PersonCache.getInstance().getByWbUserId(wbUserId, false);
                            if (detail != null && detail.isAcitived()) {
                                personDetail = detail;
                                personId = personDetail.id;
                            }
                        }
                    } else {
                        // Plain ids try the person-id lookup, then the false and then the true
                        // variant of getByWbUserId; here no activation check is made.
                        detail = PersonCache.getInstance().findByPersonId(personId);
                        if (detail != null) {
                            personDetail = detail;
                            personId = personDetail.id;
                        } else {
                            detail = PersonCache.getInstance().getByWbUserId(personId, false);
                            if (detail != null) {
                                personDetail = detail;
                                personId = personDetail.id;
                            } else {
                                detail = PersonCache.getInstance().getByWbUserId(personId, true);
                                if (detail != null) {
                                    personDetail = detail;
                                    personId = personDetail.id;
                                }
                            }
                        }
                    }
                } else {
                    // With no id, the intent URI is the only source.
                    resolveIntentPerson(intent);
                }
            }

            @Override
            public void onError(Object p, AbsException e) {
                // No partial match is reported; the detail argument is null here.
                callback.onPersonUnresolved(null);
            }
        });
    }

    private void resolveIntentPerson(Intent intent) {
        // Acts only while personId is still empty, so a given id is never overridden.
        if (intent != null && StringUtils2.isEmpty(personId)) {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            String id = uri.getQueryParameter("id");
            if (!StringUtils2.isEmpty(id)) {
                // A signed-out user gets the login screen instead of a lookup, and run then
                // returns normally with a null detail. context must be an Activity for this cast.
                if (!PortalHelper.isLoggedIn()) {
                    ActivityIntentTools.openLoginWithExtras((Activity) context);
                    return;
                }
                String wbUserId = null;
                if (id.endsWith(AppConfig.EXT_SUFFIX)) {
                    wbUserId = id.substring(0, id.lastIndexOf(AppConfig.EXT_SUFFIX));
                } else {
                    wbUserId = id;
                }
                // An external-friend match keeps the raw id, suffix included, as personId. A match
                // from the false variant switches to the record's id, and with no match the raw id
                // is kept with a null detail.
                PersonDetail detail = PersonCache.getInstance().getByWbUserId(wbUserId, true);
                if (detail != null && detail.isExtFriend()) {
                    personId = id;
                    personDetail = detail;
                } else {
                    detail = PersonCache.getInstance().getByWbUserId(wbUserId, false);
                    if (detail != null) {
                        personId = detail.id;
                        personDetail = detail;
                    } else {
                        personId = id;
                        personDetail = null;
                    }
                }
            }
        }
    }
}
