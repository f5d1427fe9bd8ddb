package com.dornemex.eas.eclite.message;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of mark read: only success and error count.
 */
public class MarkReadResponse extends BlankResponse {
}
