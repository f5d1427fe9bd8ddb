/*
 * Checks how GetListDeptsRequest.parse sorts the orgGroups rows into types. Rows without a
 * groupId, whether the key is absent or set to null, become DeptModel, and a row with one becomes
 * DeptGroupModel. The order of the input is kept.
 */
package com.galvonex.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvonex.common.AppContext;
import com.galvonex.ui.activity.departmentGroup.DeptGroupModel;
import com.galvonex.ui.activity.departmentGroup.DeptModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetListDeptsRequestTest {

    @Test
    public void rowsWithoutGroupBecomeDeptsAndRowsWithGroupBecomeDeptGroups() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        GetListDeptsRequest.Result result = new GetListDeptsRequest(null).parse(
                "{\"orgGroups\":[{\"orgId\":\"o1\",\"orgName\":\"A\"},"
                        + "{\"orgId\":\"o2\",\"groupId\":null},"
                        + "{\"orgId\":\"o3\",\"orgName\":\"C\",\"groupId\":\"g3\"}]}");
        assertEquals(3, result.orgGroups.size());
        assertTrue(result.orgGroups.get(0) instanceof DeptModel);
        assertTrue(result.orgGroups.get(1) instanceof DeptModel);
        assertTrue(result.orgGroups.get(2) instanceof DeptGroupModel);
        // The group row keeps its groupId, and a plain row keeps its orgName.
        assertEquals("g3", result.orgGroups.get(2).getGroupId());
        assertEquals("A", result.orgGroups.get(0).getOrgName());
    }
}
