package com.galvonex.ui.adapter.model;

/**
 * One row of CommonAdapter: the view type that picks its holder and the data the holder binds.
 */
public class AdapterItem {
    public int viewType;
    public Object data;
}
