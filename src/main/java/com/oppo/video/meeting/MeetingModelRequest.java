/*
 * Names the toast-reporting response callback for MeetingCtoModel replies, as used by
 * preEstablish.
 */
package com.oppo.video.meeting;

import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.zennoria.meeting.app.request.MeetingCtoModel;

public class MeetingModelRequest extends ToastResponseCallback<MeetingCtoModel> {
}
