package com.dornemex.eas.eclite.message;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of mark group read: only success and error count.
 */
public class MarkGroupReadResponse extends BlankResponse {
}
