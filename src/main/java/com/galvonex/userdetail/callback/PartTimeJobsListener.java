/*
 * Callback that receives the list of part-time positions once it is ready.
 */
package com.galvonex.userdetail.callback;

import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;

import java.util.List;

public interface PartTimeJobsListener {
    void onPartTimeJobsLoaded(List<PersonOrgInfo> partTimeJobs);
}
