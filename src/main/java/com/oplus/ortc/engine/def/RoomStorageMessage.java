/*
 * Carries one room storage operation as a type, key and value triple. The string constants name
 * the operation types and the field keys. The constructor stores its arguments without checking
 * them against those constants, so any string or null is accepted.
 */
package com.oplus.ortc.engine.def;

public class RoomStorageMessage {
    public String mType = null;
    public String mKey = null;
    public String mValue = null;

    /**
     * The OPERATION_ADD, OPERATION_UPDATE and OPERATION_DELETE values are the candidates for
     * mType.
     */
    public static final String OPERATION_TYPE = "type";
    public static final String OPERATION_ADD = "add";
    public static final String OPERATION_UPDATE = "update";
    public static final String OPERATION_DELETE = "delete";

    public static final String ROOM_STORAGE_KEY = "key";
    public static final String ROOM_STORAGE_VALUE = "value";

    public RoomStorageMessage(String type, String key, String value) {
        mType = type;
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }
}
