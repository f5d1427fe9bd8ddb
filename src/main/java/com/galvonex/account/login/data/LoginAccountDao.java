package com.galvonex.account.login.data;

import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableSchema;
import com.galvonex.account.login.database.LoginPersonStore;

/**
 * The logged-in accounts' table, as MelvenixDbManager creates and drops it: the "login" table that
 * LoginPersonStore reads and writes.
 */
public class LoginAccountDao {

    public static final class LoginAccountTable implements Table {
        public static final TableSchema TABLE = LoginPersonStore.LoginTable.TABLE;
    }
}
