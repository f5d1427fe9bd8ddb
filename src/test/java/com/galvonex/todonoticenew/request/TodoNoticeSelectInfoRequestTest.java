package com.galvonex.todonoticenew.request;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.common.AppContext;
import com.galvonex.todonoticenew.TodoNoticeCallback;
import com.galvonex.todonoticenew.TodoNoticeManager;
import com.galvonex.todonoticenew.data.TodoNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TodoNoticeSelectInfoRequestTest {

    @Test
    public void newestTodoInfoIsHandedToTheProviderAndParsed() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        final String[] saved = new String[1];
        TodoNoticeManager.setProvider(new TodoNoticeCallback() {
            public void openTodo(Context c, String d, String u, String a, String content, String t) { }
            public void openGroup(String groupId, Context context) { }
            public Group getGroupById(String groupId, Context context) { return null; }
            public void saveTodoNotice(String json) { saved[0] = json; }
            public void clearNoticeByAppId(String appId) { }
        });
        String json = "{\"waitApprovalCount\":2,\"atCount\":5,\"laterProcessCount\":1}";
        // The request is built with a null argument and only parse is exercised; 2, 5 and 1 are
        // expected back in the fields of the same names.
        TodoNotice notice = new TodoNoticeSelectInfoRequest(null).parse(json);
        assertEquals(json, saved[0]);
        assertEquals(2, notice.waitApprovalCount);
        assertEquals(5, notice.atCount);
        assertEquals(1, notice.laterProcessCount);
    }
}
