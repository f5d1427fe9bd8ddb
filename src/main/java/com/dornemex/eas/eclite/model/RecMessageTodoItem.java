package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * The todo status key of a received message: the id that the todo is kept under (the source
 * message's for a public account's) and where it came from ("pubacc" or "other").
 */
public class RecMessageTodoItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String msgId;
    public String msgFrom;
}
