// Stand-in for WCDB (a native SQLite build, not served by the registry): its unchecked database error.
package com.tencent.wcdb;

public class SQLException extends RuntimeException {
    public SQLException() {
    }

    public SQLException(String error) {
        super(error);
    }

    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
