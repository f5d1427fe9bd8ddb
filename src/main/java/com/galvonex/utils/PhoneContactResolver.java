/*
 * Resolves a contact to a PersonInfo and reports it through ResultCallback rather than by return
 * value. findPersonByContact sorts the contact's items, keeps the "P"-typed entries in the shared
 * contacts field, picks one phone value and hands it to checkRelationshipByPhone. That method
 * queues a CheckRelationshipByPhoneRequest on NetManager and reports the server's answer later.
 * Null input or a blank phone reports null at once.
 */
package com.galvonex.utils;

import android.content.Context;

import com.intsig.sdk.ContactInfo;
import com.melvenix.android.util.CommonUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CheckRelationshipByPhoneRequest;
import com.galvonex.ui.model.CompanyItemComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneContactResolver {
    private Context context;
    List<LoginContact> contacts;
    private PersonInfo personInfo;
    private ResultCallback callback;

    public interface ResultCallback {
        void onResult(PersonInfo personInfo);
    }

    public PhoneContactResolver(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Null input, a swallowed exception and the lack of a usable phone all end in onResult(null).
     */
    public void findPersonByContact(ContactInfo tContactInfo) {
        if (tContactInfo == null) {
            callback.onResult(null);
            return;
        }
        String phone = "";
        try {
            ArrayList<ContactInfo.ContactItem> items = tContactInfo.getItems();
            // Sorting reorders the contact's own item list in place, and that order decides which
            // entry getPhoneValue picks first.
            Collections.sort(items, new CompanyItemComparator());
            // contacts is replaced on every call, so getPhoneValue must run after this line to see
            // the current contact's "P" entries.
            filterByType(LoginContact.dealwith(items), contacts = new ArrayList<LoginContact>(), "P");
            phone = getPhoneValue();
        } catch (Exception e) {
        }
        // If any step above throws, phone keeps its empty value and the next call reports null
        // without sending a request.
        checkRelationshipByPhone(phone);
    }

    /**
     * The second loop falls back to any entry that passes a phone-format test when the first
     * loop found no department-labelled entry.
     */
    private String getPhoneValue() {
        String phoneValue = "";
        for (LoginContact c : contacts) {
            // The first pass takes the earliest "P" entry labelled with the department name,
            // whatever its format.
            if (c.type.equals("P") && c.name.equals(LoginContact.PhoneLabels.contactDepartment)) {
                phoneValue = c.value;
                break;
            }
        }

        if (StringUtils2.isEmpty(phoneValue)) {
            for (LoginContact c : contacts) {
                if (c.type.equals("P") && CommonUtils.isValidPhone(c.value)) {
                    phoneValue = c.value;
                    break;
                }
            }
        }
        return phoneValue;
    }

    private void filterByType(List<LoginContact> total, List<LoginContact> result, String type) {
        for (LoginContact loginContact : total) {
            if (loginContact.type.equals(type)) {
                result.add(loginContact);
            }
        }
    }

    public void checkRelationshipByPhone(final String phone) {
        // Blank covers the empty string left when no entry matched, so no request is sent for it.
        if (StringUtils2.isBlank(phone)) {
            callback.onResult(null);
            return;
        }
        CheckRelationshipByPhoneRequest request = new CheckRelationshipByPhoneRequest(new com.galvonex.networksdk.network.Response.ResponseCallback<PersonInfo>() {
                    @Override
                    protected void onSuccess(PersonInfo pInfo) {
                        callback.onResult(pInfo);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        // On failure the callback receives the personInfo field rather than the
                        // error.
                        callback.onResult(personInfo);
                    }
                }
        );
        request.setPhone(phone);
        // Enqueueing returns at once, and onResult fires later from the request callback.
        NetManager.getInstance().enqueue(request);
    }

}
