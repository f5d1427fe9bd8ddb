package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of LeaveCompanyRequest: only success and the error.
 */
public class LeaveCompanyResponse extends BlankResponse {
}
