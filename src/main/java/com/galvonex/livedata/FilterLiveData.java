/*
 * LiveData that hands each non-null value to its observers once. Every observer is wrapped so that
 * null is skipped, and after delivery the value is reset to null. An observer that registers or
 * becomes active later therefore does not receive it again.
 */
package com.galvonex.livedata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.galvonex.log.Logger2;

/**
 * 只分发非空值，分发后清空，每个值只会分发一次
 */
public class FilterLiveData<T> extends ThreadMutableLiveData<T> {
    private static final String TAG = "FilterLiveData";

    @Override
    public void observe(@NonNull LifecycleOwner owner, final @NonNull Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T value) {
                if (value != null) {
                    observer.onChanged(value);
                    // Goes through ThreadMutableLiveData.setValue. The resulting null is
                    // dispatched too, and this wrapper ignores it.
                    FilterLiveData.super.setValue(null);
                }
            }
        });
    }

    @Override
    public void observeForever(@NonNull final Observer<? super T> observer) {
        super.observeForever(new Observer<T>() {
            @Override
            public void onChanged(@Nullable T value) {
                Logger2.debug(TAG, "onChanged: inner forever = " + value);
                if (value != null) {
                    observer.onChanged(value);
                    FilterLiveData.super.setValue(null);
                }
            }
        });
    }
}
