package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of public account ack: only success and error count.
 */
public class PublicAccountAckResponse extends BlankResponse {
}
