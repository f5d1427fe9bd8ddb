/*
 * A LiveData that does not lose messages when an observer is inactive. Plain LiveData hands only
 * the latest value to an observer when it becomes active. Each observer added through
 * observeMessages therefore buffers every dispatched message and, on delivery, receives either the
 * single current message or the whole buffered batch. setValue is routed through dispatchMessage,
 * and plain observe registers nothing.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.galvonex.meeting.live.busi.ing.bean.LivingMsgBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LivingMsgLiveData extends MutableLiveData {
    /**
     * The buffering observers created by observeMessages, each of which receives a copy of every
     * dispatched message.
     */
    private List<BufferedMsgObserver> listeners = new LinkedList<>();

    @Override
    public void setValue(Object value) {
        // The value is cast, so anything other than a LivingMsgBean throws ClassCastException.
        dispatchMessage((LivingMsgBean) value);
    }

    /**
     * Deliberately empty, so an observer passed here is never registered; observeMessages must be
     * used instead.
     */
    @Override
    @Deprecated
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer observer) {
    }

    @Override
    public void removeObserver(@NonNull Observer observer) {
        listeners.remove(observer);
        super.removeObserver(observer);
    }

    public void observeMessages(@NonNull LifecycleOwner owner, @NonNull LivingMsgListener listener) {
        BufferedMsgObserver bufferedObserver = new BufferedMsgObserver(listener);
        listeners.add(bufferedObserver);
        super.observe(owner, bufferedObserver);
    }

    public void dispatchMessage(LivingMsgBean messageBean) {
        for (BufferedMsgObserver observer : listeners) {
            // The message is buffered before super.setValue so that an active observer's onChanged
            // finds it pending; an inactive observer keeps collecting until it becomes active.
            observer.add(messageBean);
        }
        super.setValue(messageBean);
    }


    public interface LivingMsgListener {
        void onMessage(LivingMsgBean message);

        void onMessages(List<LivingMsgBean> messages);
    }

    private static class BufferedMsgObserver implements Observer<LivingMsgBean> {
        private List<LivingMsgBean> pending = new ArrayList<>();
        private LivingMsgListener listener;

        @Override
        public void onChanged(@Nullable LivingMsgBean livingMsgBean) {
            flush(livingMsgBean);
        }

        private BufferedMsgObserver(LivingMsgListener listener) {
            this.listener = listener;
        }

        private void add(LivingMsgBean value) {
            this.pending.add(value);
        }

        /**
         * One pending message is the value being delivered. More than one means the observer was
         * inactive and missed some; for example, three messages sent while paused arrive as one
         * onMessages call with all three, in order, on resume.
         */
        public void flush(LivingMsgBean current) {
            if (pending.size() == 0) {
                return;
            }
            if (pending.size() == 1) {
                // The buffer is cleared before the callback, so a message dispatched from inside
                // onMessage starts a fresh buffer.
                pending.clear();
                this.listener.onMessage(current);
            } else {
                // The listener gets a copy, so clearing the buffer afterwards does not empty the
                // list it received.
                this.listener.onMessages(new ArrayList<>(pending));
                this.pending.clear();
            }
        }
    }
}
