package com.dornemex.eas.eclite.message;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of delete files: only success and error count.
 */
public class DeleteFilesResponse extends BlankResponse {
}
