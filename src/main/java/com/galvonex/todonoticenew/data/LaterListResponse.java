package com.galvonex.todonoticenew.data;

import java.util.List;

/**
 * The groups whose messages were marked for later, read by Gson from the server's answer.
 */
public class LaterListResponse {
    public int todoType;
    public List<ListBean> list;

    public static class ListBean {
        private String id;
        private String groupId;

        public String getId() {
            return id;
        }

        public String getGroupId() {
            return groupId;
        }
    }
}
