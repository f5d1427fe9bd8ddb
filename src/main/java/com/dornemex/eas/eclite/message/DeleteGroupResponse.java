package com.dornemex.eas.eclite.message;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of delete group: only success and error count.
 */
public class DeleteGroupResponse extends BlankResponse {
}
