package com.dornemex.eas.eclite.message;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of no disturb update: only success and error count.
 */
public class NoDisturbUpdateResponse extends BlankResponse {
}
