/*
 * Carries a SignUploadResult in a public data field as a plain event object.
 */
package com.galvonex.checkin.event;

import com.galvonex.checkin.homepage.SignUploadResult;

public class HomePageEvent {
    public SignUploadResult data;

    public HomePageEvent(SignUploadResult data) {
        this.data = data;
    }
}
