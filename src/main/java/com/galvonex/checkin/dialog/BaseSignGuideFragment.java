/*
 * Abstract dialog-fragment base that holds one DAFaceEnrollWrapper for subclasses; the setter
 * stores the reference and the getter returns it, null until set.
 */
package com.galvonex.checkin.dialog;

import com.galvonex.checkin.data.DAFaceEnrollWrapper;
import com.galvonex.utils.dialog.HookDialogFragment;

public abstract class BaseSignGuideFragment extends HookDialogFragment {
    private DAFaceEnrollWrapper faceEnrollWrapper;

    public void setFaceEnrollWrapper(DAFaceEnrollWrapper wrapper) {
        this.faceEnrollWrapper = wrapper;
    }

    public DAFaceEnrollWrapper getFaceEnrollWrapper() {
        return faceEnrollWrapper;
    }
}
