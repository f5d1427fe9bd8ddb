package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of setting department: only success and error count.
 */
public class SettingDepartmentResponse extends BlankResponse {
}
