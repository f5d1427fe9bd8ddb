package com.galvonex.todonoticenew.model;

import androidx.lifecycle.ViewModel;

/**
 * todo_notice todo-notice的数据管理器
 */
public class TodoViewModel extends ViewModel {
    /**
     * 类型，值可以是：
     * -1：@我列表
     * 0：通知列表
     * 1：审批列表
     * 2：已处理列表
     * 3：稍后处理列表
     */
    public int todoType;

    /**
     * 查询细类型
     */
    public int queryTodoType;

    /**
     * 应用ID
     */
    public String appId = "";


}
