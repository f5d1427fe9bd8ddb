/*
 * MutableLiveData whose setValue and clearValue can be called from any thread. It adds observe
 * helpers that skip null values and can clear the current value before registering.
 */
package com.galvonex.livedata;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * 支持主线程和子线程
 */
public class ThreadMutableLiveData<T> extends MutableLiveData<T> {

    private T lastValue;

    /**
     * Compares by reference, so an equal but distinct object still counts as a change. Returns
     * whether a set was issued.
     */
    public boolean setValueIfChanged(T newValue) {
        if (getValue() != newValue) {
            setValue(newValue);
            return true;
        }
        return false;
    }

    /**
     * 子线程也能使用
     *
     * @param value new entity
     */
    @Override
    public void setValue(T value) {
        if (null != value) {
            lastValue = value;
        }
        // On the main thread the value is dispatched at once. From other threads it is posted and
        // delivered later on the main thread, where several posts before delivery collapse to the
        // last one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value);
        } else {
            super.postValue(value);
        }
    }

    @Override
    @Deprecated
    public void postValue(T value) {
        super.postValue(value);
    }

    public void clearValue() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(null);
        } else {
            super.postValue(null);
        }
    }

    /**
     * LiveData.observe requires the main thread, so clearValue clears synchronously here. The new
     * observer therefore does not get the previous value on registration.
     */
    public void observeWithReset(LifecycleOwner owner, EntityObserver<T> observer) {
        clearValue();
        observe(owner, observer);
    }

    public void observeWithReset(LifecycleOwner owner, ChangeListener<T> observer) {
        clearValue();
        observeNonNull(owner, observer);
    }

    public void observeNonNull(LifecycleOwner owner, final ChangeListener<T> listener) {
        // Calls LiveData's own observe, so subclass overrides such as FilterLiveData's are
        // bypassed.
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                if (t != null) {
                    listener.onChanged(t);
                }
            }
        });
    }

    public interface ChangeListener<T> {
        void onChanged(@NonNull T value);
    }

    /**
     * Drops null values, so subclasses handle only non-null ones.
     */
    public static abstract class EntityObserver<T> implements Observer<T> {

        @Override
        public final void onChanged(@Nullable T t) {
            if (t != null) {
                onNonNullChanged(t);
            }
        }


        protected abstract void onNonNullChanged(@NonNull T t);
    }
}
