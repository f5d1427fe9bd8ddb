/*
 * Keeps a save path and an RxJava Disposable; clear disposes that subscription only if one exists
 * and is still active.
 */
package com.melvenix.android.ui.homemain.menu.source.remote;

import com.melvenix.android.ui.homemain.menu.source.MenuSource;

import io.reactivex.disposables.Disposable;

public class DisposableMenuSource implements MenuSource {

    private String savePath;
    private Disposable disposable;

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void clear() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
