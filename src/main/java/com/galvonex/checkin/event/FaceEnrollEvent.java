/*
 * Carries a FaceEnrollWrapper in a public field as a plain event object.
 */
package com.galvonex.checkin.event;

import com.galvonex.face.data.wrapper.FaceEnrollWrapper;

public class FaceEnrollEvent {
    public FaceEnrollWrapper wrapper;

    public FaceEnrollEvent(FaceEnrollWrapper wrapper) {
        this.wrapper = wrapper;
    }
}
