// Stand-in for WCDB (a native SQLite build, not served by the registry): its cursor type, which is
// Android's own cursor interface; the rows come from android.database.sqlite.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
