/*
 * Sends a batch of name/phone pairs to the server to create contacts and hands the created people
 * back through a callback. addSingleContact wraps one pair in a list and goes through
 * createContacts. createContacts builds a JSON array of objects with "name" and "mobile" keys,
 * attaches the registration source and source type given to the constructor, and enqueues the
 * request on the shared NetManager. On success the callback receives the server's list; on failure
 * a short toast shows the network error message.
 */
package com.galvonex.contact.sync;

import android.content.Context;

import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.domain.PhoneContact;
import com.galvonex.contact.request.CreatebatchcontactuserRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 批量创建联系人功能
 *
 */
public class BatchContactCreator {

    private Context context;
    private BatchCreateCallback listener;
    private String regSource;
    private String regSourceType;

    public BatchContactCreator(Context context, String regSource, String regSourceType, BatchCreateCallback listener) {
        this.context = context;
        this.regSource = regSource;
        this.regSourceType = regSourceType;
        this.listener = listener;
    }

    public void addSingleContact(String name, String phone) {
        List<PhoneContact> phonePeoples = new ArrayList<>();
        PhoneContact people = new PhoneContact();
        people.setName(name);
        people.setPhone(phone);
        phonePeoples.add(people);
        createContacts(phonePeoples);
    }

    public void createContacts(List<PhoneContact> selectedContacts) {
        // A null or empty list returns at once, so no request is sent and the callback is never
        // called.
        if (selectedContacts == null || selectedContacts.isEmpty()) return;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedContacts.size(); i++) {
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("name", selectedContacts.get(i).getName());
                jsonobject.put("mobile", selectedContacts.get(i).getPhone());
                jsonArray.put(jsonobject);
            }
            CreatebatchcontactuserRequest request = new CreatebatchcontactuserRequest(
                    new Response.ResponseCallback<List<PersonInfo>>() {
                        @Override
                        protected void onSuccess(List<PersonInfo> data) {
                            // Runs when the queued request completes; the listener from the
                            // constructor must be set by then.
                            listener.onContactsCreated(data);
                        }

                        @Override
                        protected void onFail(NetworkException ne) {
                            SafeToast.showShortToast(context, ne.getErrorMessage());
                        }
                    });
            request.setRegSource(regSource);
            request.setRegSourceType(regSourceType);
            request.setUserStr(jsonArray);
            // Enqueued rather than executed, so createContacts returns before the server answers.
            NetManager.getInstance().enqueue(request);
        } catch (Exception e) {
            //do nothing
        }
    }

    public interface BatchCreateCallback {
        void onContactsCreated(List<PersonInfo> newContactList);
    }
}
