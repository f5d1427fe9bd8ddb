/*
 * Collects the meeting items from every MeetingEntry handler known to FeedbackHelper and publishes
 * them as one list in a LiveData. The collection runs on the io scheduler and the value is set on
 * the main thread; the subscription is disposed when the view model is cleared.
 */
package com.galvonex.meeting.common.list;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.action.MeetingEntry;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MeetingListViewModel extends AndroidViewModel {

    /**
     * ViewModelProviders returns the same instance for the same activity while that activity's
     * store lives.
     */
    public static MeetingListViewModel getInstance(FragmentActivity fragmentActivity) {
        return ViewModelProviders.of(fragmentActivity).get(MeetingListViewModel.class);
    }

    public MeetingListViewModel(Application application) {
        super(application);
    }

    private ThreadMutableLiveData<List<AbsMeetingItem>> items = new ThreadMutableLiveData<>();

    public ThreadMutableLiveData<List<AbsMeetingItem>> getItems() {
        return items;
    }

    private Disposable disposable;

    /**
     * Emits a single list and completes; if collecting throws, items is not updated.
     */
    public void start() {
        this.disposable = Observable.create(new ObservableOnSubscribe<List<AbsMeetingItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AbsMeetingItem>> e) throws Exception {
                final List<AbsMeetingItem> source = new ArrayList<>();
                // Entries whose getAction returns null add nothing; the others' items are appended
                // in handler order.
                for (MeetingEntry entry : FeedbackHelper.getInstance().getCheckHandlers()) {
                    MeetingEntry.MeetingItems items1 = entry.getAction();
                    if (items1 != null) {
                        source.addAll(items1.getItems());
                    }
                }
                e.onNext(source);
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AbsMeetingItem>>() {
                    @Override
                    public void accept(List<AbsMeetingItem> meetingItems) throws Exception {
                        items.setValue(meetingItems);
                    }
                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing drops the pending delivery, so setValue is not called after the view model is
        // cleared.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
