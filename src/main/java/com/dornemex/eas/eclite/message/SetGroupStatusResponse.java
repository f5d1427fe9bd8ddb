package com.dornemex.eas.eclite.message;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of set group status: only success and error count.
 */
public class SetGroupStatusResponse extends BlankResponse {
}
