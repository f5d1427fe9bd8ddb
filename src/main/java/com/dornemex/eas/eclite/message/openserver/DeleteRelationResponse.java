package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of delete relation: only success and error count.
 */
public class DeleteRelationResponse extends BlankResponse {
}
