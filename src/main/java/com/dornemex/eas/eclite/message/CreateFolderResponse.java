package com.dornemex.eas.eclite.message;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of create folder: only success and error count.
 */
public class CreateFolderResponse extends BlankResponse {
}
