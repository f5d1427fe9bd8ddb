package com.galvonex.contact.sync;

import android.os.Looper;

import com.galvonex.database.DatabaseProvider;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCacheDao;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.start.SignedIn;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.stubserver.StubServer;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Syncing contacts: a person-status notice brings the contact cache up to date from the last sync,
 * and the DB index check drops duplicate persons and restores the person index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class ContactSyncJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void contactsSyncFromTheLastChangeAndTheIndexIsRestored() throws Exception {
        SignedIn.as((MelvenixApplication) RuntimeEnvironment.getApplication(), "u1", "Una");
        server.putContact("1390001", "p1", "Ada");
        server.putContact("1390002", "p2", "Bo");
        ActivityIntentTools.onPersonStatusChange();
        waitFor(() -> !AccountHelper.getContactExtFriendUpdateTime().isEmpty());
        assertEquals(2, PersonCacheDao.getInstance().count2());
        String synced = AccountHelper.getContactExtFriendUpdateTime();

        server.putContact("1390001", "p1", "Ada Lee");
        server.putContact("1390003", "p3", "Cy");
        ActivityIntentTools.onPersonStatusChange();
        waitFor(() -> !synced.equals(AccountHelper.getContactExtFriendUpdateTime()));
        assertEquals("a changed contact is stored once, by phone", 3, PersonCacheDao.getInstance().count2());
        assertTrue(Long.parseLong(AccountHelper.getContactExtFriendUpdateTime()) > Long.parseLong(synced));

        // a database from before the index: the same person stored twice
        SQLiteDatabase db = DatabaseProvider.getInstance().getDatabase2();
        db.execSQL("DROP INDEX IF EXISTS PersonCacheItem_PID");
        db.execSQL("INSERT INTO PersonCacheItem (personId, eid, name) VALUES (?, ?, ?)", new Object[]{"p9", "e1", "Old"});
        db.execSQL("INSERT INTO PersonCacheItem (personId, eid, name) VALUES (?, ?, ?)", new Object[]{"p9", "e1", "New"});
        AtomicBoolean checked = new AtomicBoolean();
        DBIndexChecker.getInstance().checkIndexes(success -> checked.set(success));
        waitFor(checked::get);
        assertTrue(checked.get());
        try (Cursor rows = db.rawQuery("SELECT name FROM PersonCacheItem WHERE personId = ?", new String[]{"p9"})) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("the newest copy stays", "New", rows.getString(0));
        }
        try (Cursor index = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'index' AND name = ?",
                new String[]{"PersonCacheItem_PID"})) {
            assertEquals(1, index.getCount());
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
