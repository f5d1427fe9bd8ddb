package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of bind phone: only success and error count.
 */
public class BindPhoneResponse extends BlankResponse {
}
