package com.galvonex.todonoticenew.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.todonoticenew.TodoNoticeManager;

public class TodoNotice implements IProguardKeeper
{
    public int waitApprovalCount; // 待审批数量
    public int atCount;         // @我的数量
    public int laterProcessCount;   // 稍后处理的数量
    public int waitReadCount;//待阅数量
    public int flowCenterCount = 0;//新版流程中心角标数量
    public Boolean flowCenterHighlight = false;//新版流程中心是否高亮

    public TodoSource atUndealtodo;
    public TodoSource laterProcesstodo;
    public TodoSource waitApprovalUndealtodo;
    public TodoSource waitReadUndealtodo;

    public static class TodoSource {
        public String todosourceid;

        /**
         * A source counts as effective only when its id is non-empty.
         */
        public boolean isEffective() {
            return !TextUtils.isEmpty(todosourceid);
        }

    }

    /**
     * json数据解析成TodoNotice, 为空时返回空对象
     *
     * @param jsonObj
     * @return
     */
    public static TodoNotice obtain(String jsonObj) {
        // Empty or null input yields a fresh object with zero counts rather than null.
        TodoNotice todoNotice = null;
        if (!TextUtils.isEmpty(jsonObj)) {
            Gson gson = new Gson();
            todoNotice = gson.fromJson(jsonObj, TodoNotice.class);
        } else {
            todoNotice = new TodoNotice();
        }
        return todoNotice;
    }

    public int getUnReadCount() {
        //旧版流程取待审批数量, 新版流程取流程中心角标数量
        IRuntimeService runtimeService = (IRuntimeService)ServiceLocator.getInstance().getService("runtime");
        int newWorkflow = (int)runtimeService.teamParams("isNewWorkflow", Integer.class);
        // Example: waitApproval 3, flowCenter 5, later 2 and at 1 give 6 when isNewWorkflow is 0
        // and 8 otherwise; waitReadCount never enters the total.
        return newWorkflow == 0 ? waitApprovalCount + laterProcessCount + atCount : flowCenterCount + laterProcessCount + atCount;

    }

    public void clearTodoCount(int tabIndex){
        // Indices -1, 0, 1, 3 and 4 clear the at, to-read, approval, later and flow-center counts;
        // any other index clears nothing but still saves.
        switch (tabIndex){
            case -1:
                atCount = 0;
                break;
            case 0:
                waitReadCount = 0;
                break;
            case 1:
                waitApprovalCount = 0;
                break;
            case 3:
                laterProcessCount = 0;
                break;
            case 4:
                flowCenterCount = 0;
                break;
        }
        Gson gson = new Gson();
        String json = gson.toJson(this);
        TodoNoticeManager.getProvider().saveTodoNotice(json);
    }
}
