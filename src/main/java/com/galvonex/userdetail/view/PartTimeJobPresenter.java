/*
 * Keeps the list of part-time positions for one person, reports it to a PartTimeJobsListener, and
 * sends new or edited positions to the server. onCreate filters the list given to the constructor
 * down to entries flagged as part-time and reports the result; onActivityResult appends a position
 * chosen in another screen and reports again. submitPartTimeJob checks its input, sends a
 * SetParttimeJobRequest, and on success builds a PersonOrgInfo from the submitted values and
 * passes it to the edit or add callback. The listeners and the person id must be set before these
 * calls, because the presenter uses them without null checks.
 */
package com.galvonex.userdetail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.message.openserver.SetParttimeJobRequest;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;
import com.galvonex.userdetail.callback.PartTimeJobResultListener;
import com.galvonex.userdetail.callback.PartTimeJobsListener;

import java.util.ArrayList;
import java.util.List;

public class PartTimeJobPresenter {
    private Context context;
    /**
     * Read only once, by onCreate; partTimeJobs is built from it and then grows through
     * onActivityResult.
     */
    private List<PersonOrgInfo> originalJobs;
    private List<PersonOrgInfo> partTimeJobs;
    private String personId;

    PartTimeJobsListener jobListener;
    PartTimeJobResultListener resultListener;

    public PartTimeJobPresenter(Context context, List<PersonOrgInfo> originalJobs) {
        this.context = context;
        this.originalJobs = originalJobs;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setJobListener(PartTimeJobsListener listener) {
        this.jobListener = listener;
    }

    public void setResultListener(PartTimeJobResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * 执行初始化
     */
    public void onCreate() {
        // Each call starts a new list, so calling onCreate again discards positions added through
        // onActivityResult.
        partTimeJobs = new ArrayList<>();
        filterPartTimeJobs(originalJobs);
    }

    /**
     * 筛选出兼职信息并通知监听者
     */
    private void filterPartTimeJobs(List<PersonOrgInfo> jobs) {
        if (jobs != null) {
            for (PersonOrgInfo job : jobs) {
                // Only the value 1 counts as part-time; any other value is left out.
                if (job.isPartJob == 1) {
                    partTimeJobs.add(job);
                }
            }
        }
        // Reports even when the source list is null or nothing matches, in which case the listener
        // gets an empty list.
        jobListener.onPartTimeJobsLoaded(partTimeJobs);
    }

    /**
     * Neither requestCode nor resultCode is checked: any result carrying the extra is appended,
     * without a duplicate check, and results that arrive before onCreate are dropped because the
     * list is still null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            PersonOrgInfo personOrgInfo = (PersonOrgInfo) data.getSerializableExtra("select_parttimejob_result");
            if (partTimeJobs != null && personOrgInfo != null) {
                // 添加兼职外部单位
                partTimeJobs.add(personOrgInfo);
                jobListener.onPartTimeJobsLoaded(partTimeJobs);
            }
        }
    }


    public void submitPartTimeJob(final TextView textView,
                                  final String jobTitle,
                                  final String orgId,
                                  final String orgName,
                                  final int type
    ) {
        // orgId is checked first, so when both fields are empty only the department toast appears.
        if (StringUtils2.isEmpty(orgId)) {
            SafeToast.showShortToast(context, context.getResources().getString(R.string.setparttimedept_empty_toast));
            return;
        } else if (StringUtils2.isEmpty(jobTitle)) {
            SafeToast.showShortToast(context, context.getResources().getString(R.string.setparttimejobtitle_empty_toast));
            return;
        }

        SetParttimeJobRequest request = new SetParttimeJobRequest();
        request.orgId = orgId;
        request.jobTitle = jobTitle;
        request.personId = personId;


        // The context must be an Activity because of this cast.
        EcliteRequestSender.executeWithDialog((Activity) context, request, new OrderResponse(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((InviteResult) result);
            }

            // The object sent back is built from the submitted arguments, not from the server's
            // reply; type 1 means an edit, and any other value means an add.
            public void handleResult(InviteResult result) {
                if (result.isSuccess()) {
                    PersonOrgInfo personOrgInfo = buildPartTimeJob(jobTitle, orgId, orgName);
                    if (type == 1) {
                        resultListener.onPartTimeJobEdited(textView,personOrgInfo);
                    } else {
                        resultListener.onPartTimeJobAdded(textView,personOrgInfo);
                    }
                } else {
                    SafeToast.showShortToast(context, result.getError());
                }
            }

        });
    }

    private PersonOrgInfo buildPartTimeJob(String jobTitle, String orgId, String orgName) {
        PersonOrgInfo personOrgInfo = new PersonOrgInfo();
        personOrgInfo.orgName = orgName;
        personOrgInfo.jobTitle = jobTitle;
        personOrgInfo.orgId = orgId;
        // Marked as part-time, so the entry would pass the onCreate filter, and as not an org
        // head.
        personOrgInfo.isPartJob = 1;
        personOrgInfo.isOrgHeader = 0;
        return personOrgInfo;
    }
}
