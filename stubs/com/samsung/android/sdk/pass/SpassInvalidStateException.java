/* Stand-in for Samsung's fingerprint SDK (Pass, a device SDK that is not served): the state error. */
package com.samsung.android.sdk.pass;

public class SpassInvalidStateException extends IllegalStateException {

    private final int type;

    public SpassInvalidStateException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
