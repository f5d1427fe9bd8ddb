package com.dornemex.eas.eclite.message;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of group read: only success and error count.
 */
public class GroupReadResponse extends BlankResponse {
}
