package com.dornemex.eas.eclite.message;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of group info: only success and error count.
 */
public class GroupInfoResponse extends BlankResponse {
}
