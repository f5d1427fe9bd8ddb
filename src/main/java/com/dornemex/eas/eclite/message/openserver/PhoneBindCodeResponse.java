package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of phone bind code: only success and error count.
 */
public class PhoneBindCodeResponse extends BlankResponse {
}
