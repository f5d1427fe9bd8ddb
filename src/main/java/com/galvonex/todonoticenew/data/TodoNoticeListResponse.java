package com.galvonex.todonoticenew.data;

import java.util.LinkedHashMap;

public class TodoNoticeListResponse {

    /**
     * LinkedHashMap keeps the order in which entries were put, so iteration follows the order
     * items were added.
     */
    public LinkedHashMap<String, TodoNoticeData> items;
    // 是否还有数据
    public boolean more;
}
