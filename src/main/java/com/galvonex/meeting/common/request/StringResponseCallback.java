/*
 * A toast-on-failure callback whose result is a String, for requests whose body comes back
 * unparsed.
 */
package com.galvonex.meeting.common.request;

public class StringResponseCallback extends ToastResponseCallback<String> {

    public StringResponseCallback() {
        super();
    }

    public StringResponseCallback(boolean suppressToast) {
        super(suppressToast);
    }

}
