package com.dornemex.eas.eclite.message.openserver.handover;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of hand over network: only success and error count.
 */
public class HandOverNetworkResponse extends BlankResponse {
}
