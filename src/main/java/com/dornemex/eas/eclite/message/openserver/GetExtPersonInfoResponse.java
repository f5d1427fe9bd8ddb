package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of get ext person info: only success and error count.
 */
public class GetExtPersonInfoResponse extends BlankResponse {
}
