package com.galvonex.userdetail.data;

/**
 * One choice of a profile field's option list, parsed from JSON ({"value": ...}). checked is the
 * picker's own state and is not read from the JSON.
 */
public class UserOption {
    public String value;
    public transient boolean checked;
}
