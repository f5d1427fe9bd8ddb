package com.dornemex.emp.net.message.mcloud;

/**
 * The reply of mark remove: only success and error count.
 */
public class MarkRemoveResponse extends BlankResponse {
}
