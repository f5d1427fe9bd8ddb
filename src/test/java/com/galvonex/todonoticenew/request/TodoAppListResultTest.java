package com.galvonex.todonoticenew.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.galvonex.todonoticenew.category.TodoCategory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TodoAppListResultTest {

    @Test
    public void serverTagsBecomeUnselectedFiltersAndNonObjectsAreSkipped() throws Exception {
        // Three entries with a string in the middle: two categories come out, so the second object
        // lands at index 1.
        JSONObject json = new JSONObject("{\"data\":[{\"tagCode\":\"c1\",\"tagName\":\"Approval\",\"appId\":\"101\"},"
                + "\"junk\",{\"tagCode\":\"c2\",\"tagName\":\"Leave\",\"appId\":\"102\"}]}");
        List<TodoCategory> tags = new TodoAppListResult(json).getCategories();
        assertEquals(2, tags.size());
        assertEquals("c2", tags.get(1).getTagCode());
        assertEquals("Leave", tags.get(1).getTagName());
        assertEquals("102", tags.get(1).getAppId());
        assertFalse(tags.get(0).isSelect());

        assertNull(new TodoAppListResult(null).getCategories());
        assertEquals(0, new TodoAppListResult(new JSONObject("{}")).getCategories().size());
    }
}
