package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of a CloudDiskRequest: only success and the error.
 */
public class CloudDiskResponse extends BlankResponse {
}
