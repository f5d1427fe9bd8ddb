package com.dornemex.eas.eclite.message;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of set group top: only success and error count.
 */
public class SetGroupTopResponse extends BlankResponse {
}
