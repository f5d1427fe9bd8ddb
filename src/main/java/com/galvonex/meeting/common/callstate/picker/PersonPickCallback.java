package com.galvonex.meeting.common.callstate.picker;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Receives the persons chosen in the host app's person picker.
 */
public interface PersonPickCallback {

    void onSuccess(List<PersonDetail> args);
}
