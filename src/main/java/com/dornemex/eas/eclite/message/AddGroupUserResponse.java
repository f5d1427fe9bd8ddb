package com.dornemex.eas.eclite.message;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of add group user: only success and error count.
 */
public class AddGroupUserResponse extends BlankResponse {
}
