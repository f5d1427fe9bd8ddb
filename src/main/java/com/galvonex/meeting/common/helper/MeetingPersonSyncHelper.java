/*
 * Resolves user ids into ConnectMember records through the person provider, and keeps them in one
 * insertion-ordered cache that every lookup reads and fills. The synchronous getters do their
 * provider lookup on the caller's thread. fetchPerson and fetchPersons first normalize the ids,
 * then run the lookup on a private HandlerThread started in the constructor, and deliver results
 * to listeners on the main thread. Once release() has stopped that thread, the lookups that check
 * it return null or do nothing.
 */
package com.galvonex.meeting.common.helper;

import android.os.HandlerThread;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.model.ConnectMember;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeetingPersonSyncHelper {

    private final static String TAG = "e";

    /**
     * Its looper runs the async lookups, and its isAlive() state is checked by every lookup before
     * it touches the provider.
     */
    private HandlerThread handlerThread;

    // Removes every "_2" marker from the user id
    private String normalizeId(String mUserId) {
        return mUserId == null ? null : mUserId.replace("_2", "");
    }

    /**
     * Written from both the caller's thread and the background thread, hence the synchronized
     * wrapper. Keys are the id used for the lookup, or the provider's wbUserId for batch results.
     * Entries are only removed by release().
     */
    private Map<String, ConnectMember> personCache = Collections.synchronizedMap(new LinkedHashMap<String, ConnectMember>());

    public MeetingPersonSyncHelper() {
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
    }

    public void release() {
        // quitSafely lets messages that are already due finish before the looper stops; once the
        // thread ends, isAlive() is false.
        handlerThread.quitSafely();
        personCache.clear();
    }

    /**
     * Runs wholly on the caller's thread. A miss calls findPerson synchronously, and
     * loadPersonFromDb caches any hit. The id is used as given, without normalizeId.
     */
    public PersonDetail getPersonDetail(String mUserId) {
        if (!handlerThread.isAlive()) return null;

        final ConnectMember connectMember = personCache.get(mUserId);
        if (connectMember != null) {
            return connectMember.getPersonDetail();
        } else {
            final ConnectMember person = loadPersonFromDb(mUserId);
            return person != null ? person.getPersonDetail() : null;
        }
    }

    /**
     * On a cache miss this asks the provider's getPersonLocal, which syncs a person missing from
     * the local store from the server and looks it up again. Only non-null results are cached, so
     * a miss is asked for again on the next call.
     */
    public PersonDetail fetchPersonDetail(String mUserId) {
        if (!handlerThread.isAlive()) return null;

        final ConnectMember connectMember = personCache.get(mUserId);
        if (connectMember != null) {
            return connectMember.getPersonDetail();
        } else {
            final PersonDetail personDetail = FeedbackHelper.getInstance()
                    .getPersonProvider().getPersonLocal(mUserId);
            if (personDetail != null) {
                personCache.put(mUserId, new ConnectMember(mUserId, personDetail));
                return personDetail;
            }
            return null;
        }
    }

    /**
     * A cache hit calls the listener at once on the caller's thread. A miss queues
     * loadPersonFromDb on the background looper and calls the listener on the main thread only if
     * a person is found, so a missing person or a thrown exception produces no callback. For
     * example, "u1_2" is looked up as "u1".
     */
    public void fetchPerson(final String userId, final PersonListener listener) {
        final String id = normalizeId(userId);
        ConnectMember connectMember = personCache.get(id);
        if (connectMember != null) {
            listener.onPersonLoaded(connectMember);
            return;
        }
        if (!handlerThread.isAlive()) return;
        Observable.create(new ObservableOnSubscribe<ConnectMember>() {
            @Override
            public void subscribe(ObservableEmitter<ConnectMember> e) {
                try {
                    final ConnectMember connectMember = loadPersonFromDb(id);
                    if (connectMember != null) {
                        e.onNext(connectMember);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // The stream completes whether the lookup found someone, found nothing or
                    // threw. Exceptions are caught here, so the subscriber, which has no error
                    // handler, never receives onError.
                    e.onComplete();
                }
            }
        }).subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConnectMember>() {
                    @Override
                    public void accept(ConnectMember connectMember) throws Exception {
                        listener.onPersonLoaded(connectMember);
                    }
                });
    }

    /**
     * Building a new list means the removals that queryPersons makes for cached ids never touch
     * the caller's list.
     */
    public void fetchPersons(List<String> userIds, final PersonListListener listener) {
        final List<String> mapIds = new ArrayList<>(userIds.size());
        for (String uid : userIds) {
            mapIds.add(normalizeId(uid));
        }
        loadPersons(mapIds, listener);
    }

    private void loadPersons(final List<String> ids, final PersonListListener listener) {
        if (!handlerThread.isAlive()) return;
        Observable.create(new ObservableOnSubscribe<List<ConnectMember>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ConnectMember>> e) {
                try {
                    // queryPersons always returns a list, possibly empty, so the listener gets
                    // exactly one main-thread callback unless the query throws.
                    e.onNext(queryPersons(ids));
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ConnectMember>>() {
                    @Override
                    public void accept(List<ConnectMember> connectMembers) throws Exception {
                        listener.onPersonsLoaded(connectMembers);
                    }
                });
    }

    private ConnectMember loadPersonFromDb(String mUserId) {
        final PersonDetail detail = FeedbackHelper.getInstance().getPersonProvider().findPerson(mUserId);
        if (detail != null) {
            final ConnectMember connectMember = new ConnectMember(mUserId, detail);
            personCache.put(mUserId, connectMember);
            return connectMember;
        }
        return null;
    }

    /**
     * Works in two passes. Cached ids are added to the result and removed from ids, then the rest
     * go to the provider in one getPersons call. For example, ids [a, b, c] with b cached gives
     * result [b] and a provider call for [a, c]. Cached members come first, then provider order.
     */
    private List<ConnectMember> queryPersons(List<String> ids) {
        final List<ConnectMember> result = new ArrayList<>();
        final Iterator<String> iterator = ids.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            final ConnectMember cached = personCache.get(id);
            if (cached != null) {
                result.add(cached);
                iterator.remove();
            }
        }
        // Every requested id was cached, so the provider is not called.
        if (ids.isEmpty()) {
            return result;
        }
        final List<PersonDetail> persons = FeedbackHelper.getInstance()
                .getPersonProvider().getPersons(ids);
        // A null answer from the provider leaves only the cached members in the result.
        if (persons == null) {
            return result;
        }

        final int count = persons.size();
        for (int i = 0; i < count; i++) {
            PersonDetail detail = persons.get(i);
            // New entries are keyed by the detail's wbUserId, not by the requested id.
            final ConnectMember connectMember = new ConnectMember(detail.wbUserId, detail);
            personCache.put(detail.wbUserId, connectMember);
            result.add(connectMember);
        }
        return result;
    }

    /**
     * Empty PersonListListener; passing it to fetchPersons still caches the loaded members without
     * handling them.
     */
    public static class PersonDetailCallback implements PersonListListener {
        @Override
        public void onPersonsLoaded(List<ConnectMember> persons) {
        }
    }

    public interface PersonListener {
        void onPersonLoaded(ConnectMember connectMember);
    }

    /**
     * Called on the main thread with cached members first, then those loaded from the provider.
     */
    public interface PersonListListener {
        void onPersonsLoaded(List<ConnectMember> persons);
    }
}
