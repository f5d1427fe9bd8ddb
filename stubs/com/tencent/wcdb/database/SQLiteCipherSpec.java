// Stand-in for WCDB (a native SQLite build, not served by the registry): the cipher settings. The
// databases are handed on to Android's SQLite, which does not encrypt; the settings are only kept.
package com.tencent.wcdb.database;

public class SQLiteCipherSpec {
    public int pageSize = 4096;
    public int sqlCipherVersion;

    public SQLiteCipherSpec setPageSize(int size) {
        pageSize = size;
        return this;
    }

    public SQLiteCipherSpec setSQLCipherVersion(int version) {
        sqlCipherVersion = version;
        return this;
    }
}
