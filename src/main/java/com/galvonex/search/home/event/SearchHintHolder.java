/*
 * Pairs a hint string with a text string in two public mutable fields, both assigned by the
 * constructor.
 */
package com.galvonex.search.home.event;

/**
 * 搜索提示及文本
 */
public class SearchHintHolder {
    public String hintText = "";
    public String text = "";

    public SearchHintHolder(String hintText, String text) {
        this.hintText = hintText;
        this.text = text;
    }
}
