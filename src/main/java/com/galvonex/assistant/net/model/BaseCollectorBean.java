/*
 * Base payload for collected interaction data, serialized by Gson under the names in the
 * SerializedName annotations. The id can only be set through the constructor, and subclasses add
 * their own flags on top of the selection and timing fields.
 */
package com.galvonex.assistant.net.model;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

/**
 * @ClassName: BaseCollectorBean
 */
public class BaseCollectorBean implements IProguardKeeper {

    /**
     * 当前语录id
     */
    @SerializedName("id")
    private String id;

    /**
     * 选中的卡片
     */
    @SerializedName("selected")
    private Integer selected;

    @SerializedName("beginTime")
    private Long beginTime;

    @SerializedName("duration")
    private Long duration;

    public BaseCollectorBean(String id) {
        this.id = id;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }


    /**
     * Sets duration to the milliseconds elapsed since beginTime; for example, a beginTime of 1000
     * and a current time of 4500 give 3500. setBeginTime must be called first, because unboxing a
     * null beginTime throws NullPointerException.
     */
    public void updateDuration() {
        duration = System.currentTimeMillis() - beginTime;
    }

}
