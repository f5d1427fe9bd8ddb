package com.galvonex.todonoticenew.data;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.resource.todo.ResourceIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TodoNoticeDataBtnParams implements Serializable {
    public List<BtnParam> btnParamList = null;
    private static BtnParam defaultBtnParamLater = new BtnParam();
    private static BtnParam defaultBtnAtParamIgnore = new BtnParam();

    public TodoNoticeDataBtnParams() {
        defaultBtnAtParamIgnore.btnIsDeal = "1";
        defaultBtnAtParamIgnore.btnAction = "2";
        defaultBtnAtParamIgnore.btnText = ResourceUtils.getStringById(ResourceIds.StringRes.todo_notice_ignore);

        defaultBtnParamLater.btnIsDeal = "1";
        defaultBtnParamLater.btnAction = "1";
        defaultBtnParamLater.btnText = ResourceUtils.getStringById(ResourceIds.StringRes.todo_notice_item_later);
    }

    public static List<BtnParam> getBtnParams(int todoType) {
        List<BtnParam> list = new ArrayList<>();
        list.add(defaultBtnAtParamIgnore);
        // Type 3 gets only the ignore button; every other type gets ignore then later.
        if (todoType != 3) {
            list.add(defaultBtnParamLater);
        }
        return list;
    }

    public static class BtnParam implements Serializable {
        public String btnText = "";
        public String btnDoneText = "";
        public String btnIsDeal = "";
        public String btnAction = "";
    }
}
