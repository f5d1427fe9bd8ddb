package com.galvonex.android.db;

/**
 * Holds the provider of the app's main database, registered once at start-up.
 */
public class DatabaseRegistry {

    private static final DatabaseRegistry INSTANCE = new DatabaseRegistry();

    private volatile DatabaseProvider provider;

    public static DatabaseRegistry getInstance() {
        return INSTANCE;
    }

    public void register(DatabaseProvider provider) {
        this.provider = provider;
    }
}
