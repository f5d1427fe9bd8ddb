/*
 * Holds one page of pinned messages parsed from the list reply, with a more-pages flag and a
 * count.
 */
package com.galvonex.pin.model;

import com.google.gson.annotations.SerializedName;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.List;

public class PinListResult {

    @SerializedName("list")
    public List<RecMessageItem> infoList = new ArrayList<>();

    public boolean hasMore = false;

    public int count;
}
