/*
 * Holds the DeptModel given at construction and returns it through getHandler.
 */
package com.galvonex.ui.activity.departmentGroup;

/**
 * 处理点击选择的部门类型
 */
public class DeptActionHandler {
    private DeptModel handler;

    public DeptActionHandler(DeptModel handler) {
        this.handler = handler;
    }

    public DeptModel getHandler() {
        return handler;
    }
}
