/*
 * Response callback for the service-account app lookup. When the returned model uses a service
 * account with event data, it fills in that account's person detail before passing the model to
 * the subclass's onResult. The detail comes from the local person cache, or else from a network
 * request whose result is written back to the cache. Otherwise onResult gets the model straight
 * away.
 */
package com.galvonex.web.request;

import android.text.TextUtils;

import com.melvenix.android.dao.PersonCache;
import com.dornemex.eas.eclite.message.PersonDetailRequest;
import com.dornemex.eas.eclite.message.PersonDetailResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.web.request.model.CsPubAppModel;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public abstract class CsPubAppHandler extends ToastResponseCallback {

    @Override
    protected void onSuccess(Object result) {
        // The cast assumes the response was parsed as CsPubAppModel; any other result type throws
        // ClassCastException.
        handleModel((CsPubAppModel) result);
    }
    protected void handleModel(final CsPubAppModel model) {
        // Runs the base success handling first, so it happens before the lookup and before
        // onResult.
        super.onSuccess(model);
        final String serPubId = model.getfSerPubID();
        // All three must hold: fUseService exactly 1, a non-empty service id and non-empty event
        // data; otherwise no lookup is done.
        if (model.getfUseService() == 1
                && !TextUtils.isEmpty(serPubId)
                && !TextUtils.isEmpty(model.getfEventData())) {
            // Resolve the service account's person detail off the main thread before delivering the model
            AsyncUtils.runAsync(
                    new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(
                                ObservableEmitter<String> emitter) throws Exception {
                            PersonDetail fSerPubPersonDetail = PersonCache.getInstance().findByPersonId(serPubId);
                            if (fSerPubPersonDetail == null) {
                                PersonDetailRequest personDetailRequest = new
                                        PersonDetailRequest(serPubId);
                                PersonDetailResponse response = new PersonDetailResponse();
                                NetClient.sendRequest(personDetailRequest, response);
                                if (response.isOk()) {
                                    fSerPubPersonDetail = response.getPersonDetail();
                                }
                                if (fSerPubPersonDetail != null) {
                                    PersonCache.getInstance().insertOrUpdate2(fSerPubPersonDetail);
                                }
                            }
                            // The detail is set even when null after a failed request, so onResult
                            // still fires, just without a detail.
                            model.setfSerPubPersonDetail(fSerPubPersonDetail);
                            // The empty string only signals completion; the consumer ignores its
                            // value.
                            emitter.onNext("");
                            emitter.onComplete();
                        }
                    }, new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            onResult(model);
                        }
                    });
        } else {
            onResult(model);
        }
    }

    protected abstract void onResult(CsPubAppModel model);
}
