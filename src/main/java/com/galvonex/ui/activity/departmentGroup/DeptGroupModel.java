package com.galvonex.ui.activity.departmentGroup;

import com.galvonex.domain.OrgGroupInfo;

/**
 * A department whose department group already exists.
 */
public class DeptGroupModel extends OrgGroupInfo {
}
