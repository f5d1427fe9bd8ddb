/*
 * Wraps the given target so that progress is reported for each load: when the load starts, the
 * wrapper registers progressCallback with ProgressListenerImpl under the model's string, and it
 * removes it again when the load fails, completes or is cleared. setModel must be called before
 * the load starts, or no listener is registered. Every other Target call passes straight to the
 * wrapped target.
 */
package com.melvenix.android.integration;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Hands a load on to a target and reports its download progress: onStart when the load starts,
 * onProgress while the model's url downloads, onComplete once the resource is delivered, onStop
 * when the load fails or is cleared. Load it into {@link #target()}.
 */
public abstract class MyFilePresenter<T, Z> {

    private final Target<Z> target;
    /**
     * Its toString() is the key for the progress listener, so it should equal the url being
     * downloaded.
     */
    private T model;

    public MyFilePresenter(Target<Z> target) {
        this.target = target;
    }

    public void setModel(T model) {
        this.model = model;
    }

    protected abstract void onStart();

    protected abstract void onProgress(long now, long total);

    protected abstract void onStop();

    protected abstract void onComplete();

    /** The step in percent by which progress is reported. */
    public abstract float getProgressStep();

    /**
     * Turns ProgressListenerImpl's callbacks into the presenter's own hooks: the reporting step
     * comes from getProgressStep, and each reported change goes to onProgress.
     */
    private final ProgressCallback progressCallback = new ProgressCallback() {
        @Override
        public float getScale() {
            return getProgressStep();
        }

        @Override
        public void onProgress(long bytesRead, long totalBytes) {
            MyFilePresenter.this.onProgress(bytesRead, totalBytes);
        }
    };

    private String url() {
        return model == null ? null : model.toString();
    }

    /**
     * Removes the listener under the same key that onLoadStarted used, so later bytes of that url
     * are no longer reported.
     */
    private void stopListening() {
        if (url() != null) {
            ProgressListenerImpl.removeProgressListener(url());
        }
    }

    public Target<Z> target() {
        return wrapper;
    }

    /**
     * In each load callback, the presenter's hook runs before the wrapped target's.
     */
    private final Target<Z> wrapper = new Target<Z>() {
        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            if (url() != null) {
                ProgressListenerImpl.putProgressListener(url(), progressCallback);
            }
            MyFilePresenter.this.onStart();
            target.onLoadStarted(placeholder);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            stopListening();
            MyFilePresenter.this.onStop();
            target.onLoadFailed(errorDrawable);
        }

        @Override
        public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
            stopListening();
            MyFilePresenter.this.onComplete();
            target.onResourceReady(resource, transition);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            stopListening();
            MyFilePresenter.this.onStop();
            target.onLoadCleared(placeholder);
        }

        @Override
        public void getSize(@NonNull SizeReadyCallback cb) {
            target.getSize(cb);
        }

        @Override
        public void removeCallback(@NonNull SizeReadyCallback cb) {
            target.removeCallback(cb);
        }

        @Override
        public void setRequest(@Nullable Request request) {
            target.setRequest(request);
        }

        @Nullable
        @Override
        public Request getRequest() {
            return target.getRequest();
        }

        // This is Glide's lifecycle onStart, not the presenter's onStart hook, so it only passes
        // on to the target. The same holds for onStop below.
        @Override
        public void onStart() {
            target.onStart();
        }

        @Override
        public void onStop() {
            target.onStop();
        }

        @Override
        public void onDestroy() {
            target.onDestroy();
        }
    };
}
