package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of create relation: only success and error count.
 */
public class CreateRelationResponse extends BlankResponse {
}
