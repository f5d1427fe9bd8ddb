/*
 * Search-related collector payload that adds the clean and cancel flags to the base id, selection
 * and timing fields. The flags are Boolean wrappers, so each one stays null until its setter is
 * called.
 */
package com.galvonex.assistant.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * @ClassName: SearchCollectorBean
 */
public class SearchCollectorBean extends BaseCollectorBean {


    /**
     * 历史记录 清理
     */
    @SerializedName("clean")
    private Boolean clean;


    @SerializedName("cancel")
    private Boolean cancel;

    public SearchCollectorBean(String id) {
        super(id);
    }

    public void setClean(Boolean clean) {
        this.clean = clean;
    }

    public void setCancel(Boolean cancel) {
        this.cancel = cancel;
    }
}
