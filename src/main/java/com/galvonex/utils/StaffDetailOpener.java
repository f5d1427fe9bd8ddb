/*
 * Resolves a person id through PersonCache in an AsyncTaskHelper job, then tells a ResultCallback
 * whether the resolved id is a space main user. The server is asked only for ids carrying
 * AppConfig.EXT_SUFFIX. resolvePerson may overwrite personId and personDetail with a cached
 * PersonDetail, and checkIsSpaceMainUser reads that updated personId, which is why it is called
 * from the success callback. openStaffDetail is a separate static helper that opens a web page for
 * an id.
 */
package com.galvonex.utils;

import android.content.Context;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.ui.WebLauncher;

public class StaffDetailOpener {

    private String personId;
    /**
     * Gets false when the job fails, when the resolved id lacks the suffix, or when the request
     * fails; otherwise it gets the server's answer.
     */
    private final ResultCallback callback;
    private PersonDetail personDetail;

    public StaffDetailOpener(String personId, ResultCallback callback) {
        this.personId = personId;
        this.callback = callback;
    }

    public void resolvePerson() {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            @Override
            public void fail(Object param, AbsException e) {
                callback.onResult(false);
            }

            @Override
            public void run(Object param) throws AbsException {
                if (!StringUtils2.isEmpty(personId)) {
                    // For suffixed ids the suffix is cut at its last occurrence, so "123" plus the
                    // suffix becomes "123". That value is looked up by user id with false and then
                    // with true, and only an active match replaces personId.
                    if (personId.endsWith(AppConfig.EXT_SUFFIX)) {
                        String wbUserId=personId.substring(0,personId.lastIndexOf(AppConfig.EXT_SUFFIX));
                        PersonDetail local = PersonCache.getInstance().getByWbUserId(wbUserId, false);
                        if (local != null && local.isAcitived()) {
                            personDetail =local;
                            personId=personDetail.id;
                        }else{
                            PersonDetail last = PersonCache.getInstance().getByWbUserId(wbUserId, true);
                            if (last != null && last.isAcitived()) {
                                personDetail =last;
                                personId=personDetail.id;
                            }
                        }
                    } else {
                        // Unsuffixed ids try three lookups in turn: by person id, then by user id
                        // with false, then with true. The first non-null hit replaces personId,
                        // with no active check.
                        PersonDetail local = PersonCache.getInstance().findByPersonId(personId);
                        if (local != null) {
                            personDetail = local;
                            personId = personDetail.id;
                        } else {
                            local = PersonCache.getInstance().getByWbUserId(personId, false);
                            if (local != null) {
                                personDetail = local;
                                personId = personDetail.id;
                            } else {
                                local = PersonCache.getInstance().getByWbUserId(personId, true);
                                if (local != null) {
                                    personDetail = local;
                                    personId = personDetail.id;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void success(Object result) {
                // Uses the id as rewritten by run, so a cache hit whose id has no suffix ends here
                // with false and no request.
                if (personId.endsWith(AppConfig.EXT_SUFFIX)) {
                    checkIsSpaceMainUser();
                } else {
                    callback.onResult(false);
                }
            }
        });
    }

    private void checkIsSpaceMainUser() {
        // replace removes every occurrence of the suffix, unlike the last-occurrence cut in run.
        String spaceUserId = personId.replace(AppConfig.EXT_SUFFIX, "");
        NetManager.getInstance().enqueue(
                new IsSpaceMainUserRequest(spaceUserId, new Response.ResponseCallback() {
                    @Override
                    protected void onSuccess(Object isSpaceMainUser) {
                        handleResult((Boolean) isSpaceMainUser);
                    }

                    protected void handleResult(Boolean isSpaceMainUser) {
                        // A null answer and false both count as not a main user.
                        callback.onResult(isSpaceMainUser != null && isSpaceMainUser);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        callback.onResult(false);
                    }
                })
        );
    }

    public static void openStaffDetail(Context context, String personId) {
        // The suffix is stripped before the id goes into the query string along with the resource
        // and target parameters.
        personId = personId.replace(AppConfig.EXT_SUFFIX, "");
        WebLauncher.openAppUrl(
                context,
                "10959",
                "userId=" + personId + "&resource=app&target=StaffDetail"
        );
    }

    public interface ResultCallback {
        void onResult(boolean isSpaceMainUser);
    }

}
