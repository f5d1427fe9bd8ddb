/*
 * Keeps an edit screen's state in two LiveData streams and checks each submission before
 * publishing it. submitInput rejects empty text with a toast from getEmptyTip; otherwise it offers
 * the text to handleSubmit, and only if that returns false does the text go straight into
 * resultData.
 */
package com.galvonex.robot.edit;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.util.SafeToast;

public abstract class AbsRobotEditViewModel extends AndroidViewModel {

    private MutableLiveData<String> resultData = new MutableLiveData<>();

    private MutableLiveData<String> loadingState = new MutableLiveData<>();

    public AbsRobotEditViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> getResultData() {
        return resultData;
    }

    public MutableLiveData<String> getLoadingState() {
        return loadingState;
    }

    public final void submitInput(String inputValue) {
        if (TextUtils.isEmpty(inputValue)) {
            SafeToast.showShortToast(getApplication(), getEmptyTip());
            return;
        }
        if (!handleSubmit(inputValue)) {
            resultData.setValue(inputValue);
        }
    }

    /**
     * Subclasses return true when they publish the result themselves, for example after a server
     * call.
     */
    protected boolean handleSubmit(String inputValue) {
        return false;
    }

    protected abstract String getEmptyTip();
}
