package com.dornemex.eas.eclite.message;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of group file move: only success and error count.
 */
public class GroupFileMoveResponse extends BlankResponse {
}
