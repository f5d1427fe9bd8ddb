/*
 * Activity-scoped view model for the recognition screen, obtained the same way as the enroll view
 * model so that fragments of one activity share one instance.
 */
package com.galvonex.face.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.galvonex.face.data.wrapper.FaceCompareWrapper;

public class FaceRecognizeViewModel extends AndroidViewModel {

    private MutableLiveData<FaceCompareWrapper> compareLiveData = new MutableLiveData<>();

    public FaceRecognizeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns the activity's existing instance if one was created, otherwise creates it.
     */
    public static FaceRecognizeViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(FaceRecognizeViewModel.class);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
