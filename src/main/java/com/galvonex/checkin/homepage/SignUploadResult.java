/*
 * Pairs one offline record with whether its rescue upload returned true; AttendUploadManager
 * creates one for each handled record and posts it inside a HomePageEvent.
 */
package com.galvonex.checkin.homepage;

import com.galvonex.checkin.data.database.DASignOfflineData;

public class SignUploadResult {
    private boolean success;
    private DASignOfflineData signData;

    SignUploadResult(boolean result, DASignOfflineData signOfflineData) {
        success = result;
        signData = signOfflineData;
    }

    public boolean isSuccess() {
        return success;
    }

    public DASignOfflineData getSignData() {
        return signData;
    }
}
