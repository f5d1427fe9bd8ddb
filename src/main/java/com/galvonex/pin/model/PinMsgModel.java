/*
 * Serializable pair of a received message and its list position. The constructor always overwrites
 * the -1 default.
 */
package com.galvonex.pin.model;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.Serializable;

public class PinMsgModel implements Serializable {

    public PinMsgModel(RecMessageItem info, int position) {
        this.RecMessageItem = info;
        this.position = position;
    }

    public RecMessageItem RecMessageItem;

    public int position = -1;
}
