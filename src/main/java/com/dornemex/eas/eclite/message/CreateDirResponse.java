package com.dornemex.eas.eclite.message;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of create dir: only success and error count.
 */
public class CreateDirResponse extends BlankResponse {
}
