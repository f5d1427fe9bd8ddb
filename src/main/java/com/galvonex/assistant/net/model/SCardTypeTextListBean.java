package com.galvonex.assistant.net.model;

import java.util.List;

/**
 * A "list" card: lines the user can tap.
 */
public class SCardTypeTextListBean extends SCardTypeDataBase {
    private List<CardClickTextBean> data;

    public List<CardClickTextBean> getData() {
        return data;
    }

    public void setData(List<CardClickTextBean> data) {
        this.data = data;
    }
}
