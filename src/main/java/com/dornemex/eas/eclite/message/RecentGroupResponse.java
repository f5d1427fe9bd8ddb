package com.dornemex.eas.eclite.message;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of recent group: only success and error count.
 */
public class RecentGroupResponse extends BlankResponse {
}
