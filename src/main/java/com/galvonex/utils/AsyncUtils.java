/*
 * Every public method except runDelayed passes its arguments to the three-argument runAsync, with
 * a delay of 0 where none is given, so changes to threading or error handling belong there. That
 * method wraps the source in an Observable, may postpone subscribing to it, and returns the
 * subscription's Disposable. runDelayed builds its own chain with no background work: it only
 * waits and then calls the action.
 */
package com.galvonex.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs work on a background thread and hands each value it emits to a consumer on the main
 * thread. An error ends the work and is dropped.
 */
public final class AsyncUtils {

    /**
     * Passing an error consumer to subscribe keeps RxJava from treating an error as unhandled and
     * sending it to its global error handler; this one does nothing with it.
     */
    private static final Consumer<Throwable> DROP_ERROR = Functions.emptyConsumer();

    private AsyncUtils() {
    }

    public static <T> Disposable runAsync(ObservableOnSubscribe<T> source, Consumer<T> onNext, long delayMillis) {
        Observable<T> observable = Observable.create(source);
        // Only a positive delay postpones the subscription, so the source's work does not start
        // until the delay has passed; zero or a negative value starts it at once.
        if (delayMillis > 0) {
            observable = observable.delaySubscription(delayMillis, TimeUnit.MILLISECONDS);
        }
        // Disposing the returned Disposable ends the subscription, so onNext gets no further
        // values.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext == null ? Functions.<T>emptyConsumer() : onNext, DROP_ERROR);
    }

    public static <T> Disposable runAsync(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return runAsync(source, onNext, 0);
    }

    public static <T> Disposable runAsync(ObservableOnSubscribe<T> source) {
        return runAsync(source, null, 0);
    }

    public static <T> Disposable subscribeInBackground(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return runAsync(source, onNext, 0);
    }

    public static <T> Disposable subscribeAsync(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return runAsync(source, onNext, 0);
    }

    public static <T> Disposable subscribeIgnoringResult(ObservableOnSubscribe<T> source) {
        return runAsync(source, null, 0);
    }

    public static <T> Disposable execute(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return runAsync(source, onNext, 0);
    }

    public static <T> Disposable executeAndConsume(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return runAsync(source, onNext, 0);
    }

    public static <T> Disposable run(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return runAsync(source, onNext, 0);
    }

    public static <T> Disposable runInBackground(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return runAsync(source, onNext, 0);
    }

    public static <T> Disposable schedule(ObservableOnSubscribe<T> source, Consumer<T> onNext) {
        return runAsync(source, onNext, 0);
    }

    public static <T> Disposable subscribeDelayed(ObservableOnSubscribe<T> source, Consumer<T> onNext, long delayMillis) {
        return runAsync(source, onNext, delayMillis);
    }

    /** Calls the consumer on the main thread after the delay, with an empty string. */
    public static Disposable runDelayed(Consumer<String> action, long delayMillis) {
        // The value is only a trigger; delaying on the main-thread scheduler is what puts the call
        // on the main thread.
        return Observable.just("")
                .delay(delayMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(action, DROP_ERROR);
    }
}
