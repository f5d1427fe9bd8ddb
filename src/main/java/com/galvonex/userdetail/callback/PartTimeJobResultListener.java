package com.galvonex.userdetail.callback;

import android.widget.TextView;

import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;

/**
 * Told when the server accepted a submitted part-time job: an edited one or a new one, with the
 * view that submitted it.
 */
public interface PartTimeJobResultListener {
    void onPartTimeJobEdited(TextView textView, PersonOrgInfo partTimeJob);

    void onPartTimeJobAdded(TextView textView, PersonOrgInfo partTimeJob);
}
