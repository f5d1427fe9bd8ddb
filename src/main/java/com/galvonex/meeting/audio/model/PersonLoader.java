/*
 * Loads person records for a list of accounts off the main thread and hands them to a callback on
 * the main thread. load skips excluded accounts and accounts with no local record, runs the
 * lookups on the io scheduler, and reports either the collected list or a failure through
 * ResultCallback.
 */
package com.galvonex.meeting.audio.model;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.callstate.FeedbackHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PersonLoader {
    /**
     * A null accounts list gives an empty successful result; a null excludedAccounts excludes
     * nothing. The callback is called once.
     */
    public void load(final List<String> excludedAccounts, final List<String> accounts,
                     final ResultCallback<ArrayList<PersonDetail>> callback) {
        Observable.create(new ObservableOnSubscribe<ArrayList<PersonDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<PersonDetail>> e) throws Exception {
                try {
                    ArrayList<PersonDetail> details = new ArrayList<>();
                    if (accounts != null) {
                        for (String account : accounts) {
                            if (excludedAccounts != null && excludedAccounts.contains(account)) {
                                continue;
                            }
                            // Accounts with no record are dropped, so the result can be shorter
                            // than the input.
                            PersonDetail detail = FeedbackHelper.getInstance().getPersonProvider().findPerson(account);
                            if (detail != null) {
                                details.add(detail);
                            }
                        }
                    }
                    // If a lookup throws, the callback is called with isSuccess false and an empty list;
                    // isSuccess is otherwise always true with a null tip.
                    e.onNext(details);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    e.onError(ex);
                } finally {
                    // After onError, RxJava ignores this onComplete; it only ends the stream on
                    // the success path.
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<PersonDetail>>() {
                    @Override
                    public void accept(ArrayList<PersonDetail> personDetails) throws Exception {
                        callback.onResult(true, personDetails, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onResult(false, new ArrayList<PersonDetail>(), throwable.getMessage());
                    }
                });
    }

    /**
     * load never passes null data; on failure, tip carries the exception message.
     */
    public interface ResultCallback<T> {
        void onResult(boolean isSuccess, T data, String tip);
    }
}
