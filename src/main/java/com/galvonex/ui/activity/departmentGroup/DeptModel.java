package com.galvonex.ui.activity.departmentGroup;

import com.galvonex.domain.OrgGroupInfo;

/**
 * A department that has no department group yet; choosing it creates one.
 */
public class DeptModel extends OrgGroupInfo {
}
