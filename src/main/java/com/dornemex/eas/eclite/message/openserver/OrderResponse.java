package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of an order (a command to the server): only success and error count.
 */
public class OrderResponse extends BlankResponse {
}
