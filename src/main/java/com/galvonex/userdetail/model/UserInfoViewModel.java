/*
 * Loads a person's profile and the contacts visible for a person from the server, and publishes
 * each result through its own LiveData for observers in the UI. Each load builds a request with an
 * anonymous callback, fills in its parameters and hands it to the shared NetManager queue. The
 * callback then writes the result, or null on failure, into the matching LiveData and shows the
 * server's error message as a toast. The two loads share no state besides the application context
 * used for the toasts.
 */
package com.galvonex.userdetail.model;

import android.app.Application;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.account.login.LoginContact;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonInfoRequest;
import com.galvonex.userdetail.source.remote.GetVisibleContactRequest;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class UserInfoViewModel extends AndroidViewModel {

    /**
     * Holds the first PersonInfo of the latest successful loadPersonInfo, and becomes null when
     * that request fails.
     */
    private MutableLiveData<PersonInfo> personInfoData = new MutableLiveData<>();

    /**
     * Holds the visible contacts list from loadVisibleContacts, or null after a failed request.
     */
    private MutableLiveData<List<LoginContact>> contactsData = new MutableLiveData<>();

    public UserInfoViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<PersonInfo> getPersonInfoData() {
        return personInfoData;
    }

    public MutableLiveData<List<LoginContact>> getContactsData() {
        return contactsData;
    }

    public void loadPersonInfo(String... personIds) {
        // The ids are sent as a JSON array string, so loadPersonInfo("a", "b") sends ["a","b"].
        List<String> idList = Arrays.asList(personIds);
        GetPersonInfoRequest request = new GetPersonInfoRequest(
                new Response.ResponseCallback<List<PersonInfo>>() {
                    @Override
                    protected void onSuccess(List<PersonInfo> list) {
                        // An empty or missing result leaves the previous value in place rather
                        // than posting null.
                        if (CollectionUtils2.isEmpty(list)) {
                            return;
                        }
                        // Only the first returned person is published, even when several ids were
                        // requested.
                        PersonInfo data = list.get(0);
                        if (personInfoData != null) {
                            personInfoData.setValue(data);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exp) {
                        if (personInfoData != null) {
                            personInfoData.setValue(null);
                        }
                        if (exp != null) {
                            Toast.makeText(getApplication(), exp.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // The open token of the current account goes with the ids; both are set before enqueue
        // hands the request to the network queue.
        request.setParams(EmpAccountManager.getInstance().getOpenToken(), new JSONArray(idList).toString());
        NetManager.getInstance().enqueue(request);
    }

    public void loadVisibleContacts(String personId) {
        // Returns without a request, and without touching contactsData, until the HR sync flag
        // reports completion.
        if (!AppAdminChecker.isOpenHrSyncOver()) {
            Logger2.warn("case return :: isOpenHrSyncOver is false");
            return;
        }
        GetVisibleContactRequest request = new GetVisibleContactRequest(
                new Response.ResponseCallback<List<LoginContact>>() {
                    @Override
                    protected void onSuccess(List<LoginContact> contacts) {
                        if (contactsData != null) {
                            contactsData.setValue(contacts);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exp) {
                        if (contactsData != null) {
                            contactsData.setValue(null);
                        }
                        if (exp != null) {
                            Toast.makeText(getApplication(), exp.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // The request reads this id when it builds its JSON body, so it is set before enqueue.
        request.id = personId;
        NetManager.getInstance().enqueue(request);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
