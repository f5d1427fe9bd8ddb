package com.galvonex.oppobiz.listener;

public interface SelectionListener {
    void onSelected(String callbackId);
}
