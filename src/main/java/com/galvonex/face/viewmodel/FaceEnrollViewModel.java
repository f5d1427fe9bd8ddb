/*
 * Holds one activity-scoped LiveData that receives the outcome of each enroll request, flattened
 * with its status, error details, file id and data into a FaceEnrollWrapper for the screen to
 * observe.
 */
package com.galvonex.face.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.galvonex.face.recognize.CompareCallback;
import com.galvonex.face.recognize.CompareResult;
import com.galvonex.face.data.FaceEnrollData;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.face.util.network.FaceCompareRequester;

public class FaceEnrollViewModel extends AndroidViewModel {

    /**
     * Each enroll call replaces the previous value, so observers see only the latest attempt.
     */
    private MutableLiveData<FaceEnrollWrapper> enrollLiveData = new MutableLiveData<>();

    public FaceEnrollViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Scoped to the activity, so every fragment of the same activity gets the same instance and
     * the same LiveData.
     */
    public static FaceEnrollViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(FaceEnrollViewModel.class);
    }

    public MutableLiveData<FaceEnrollWrapper> getEnrollLiveData() {
        return enrollLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void enroll(String fileId) {
        FaceCompareRequester.enroll(fileId, new CompareCallback() {
            @Override
            public void onEnrollResultWithId(boolean isEnroll, String fileId, FaceEnrollData data, CompareResult result) {
                // setValue must run on the main thread, so this relies on the request callback
                // being delivered there.
                enrollLiveData.setValue(FaceEnrollWrapper.wrap(isEnroll, result.status, result.errCode, result.errorMsg, fileId, data));
            }
        });
    }

}
