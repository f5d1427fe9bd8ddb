package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of trust code: only success and error count.
 */
public class TrustCodeResponse extends BlankResponse {
}
