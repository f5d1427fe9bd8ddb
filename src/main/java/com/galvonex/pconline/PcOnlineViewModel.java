/*
 * Holds a person array, sends it through PcOnlineRequest and publishes the reply through LiveData.
 * Callers set persons, observe getPcOnlineStatus and then call loadPcOnlineStatus. A successful
 * reply is published as the parsed map and a failure is published as null, so observers must treat
 * null as having no status data.
 */
package com.galvonex.pconline;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONArray;

public class PcOnlineViewModel extends AndroidViewModel {

    private JSONArray persons;

    private MutableLiveData<Map<String, Boolean>> pcOnlineStatus;

    public PcOnlineViewModel(Application application) {
        super(application);
        pcOnlineStatus = new MutableLiveData<>();
    }


    public void setPersons(JSONArray persons) {
        this.persons = persons;
    }

    public MutableLiveData<Map<String, Boolean>> getPcOnlineStatus() {
        return pcOnlineStatus;
    }

    public void loadPcOnlineStatus() {
        // An unset or empty array sends no request and leaves the current LiveData value
        // unchanged.
        if (persons == null || persons.length() == 0) {
            return;
        }
        PcOnlineRequest request = new PcOnlineRequest(new Response.ResponseCallback<Map<String, Boolean>>() {
            @Override
            protected void onSuccess(Map<String, Boolean> stringBooleanMap) {
                onPcOnlineResult(stringBooleanMap);
            }

            protected void onPcOnlineResult(Map<String, Boolean> data) {
                // setValue, unlike postValue, must be called on the main thread.
                pcOnlineStatus.setValue(data);
            }

            @Override
            protected void onFail(NetworkException e) {
                pcOnlineStatus.setValue(null);
            }
        });
        request.setPersons(persons);
        NetManager.getInstance().enqueue(request);
    }


    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
