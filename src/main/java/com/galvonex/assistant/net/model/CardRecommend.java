package com.galvonex.assistant.net.model;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * The "you may also ask" block under an FAQ answer: its heading and the questions to tap.
 */
public class CardRecommend implements IProguardKeeper {
    private String title;
    private List<CardClickTextBean> list;

    public String getTitle() {
        return title;
    }

    public List<CardClickTextBean> getList() {
        return list;
    }
}
