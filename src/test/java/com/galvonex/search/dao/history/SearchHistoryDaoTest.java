/*
 * Exercises SearchHistoryDao against an in-memory Room SearchHistoryDatabase. One row is inserted,
 * found by its three lookup values, changed through update and then removed by clearAll.
 */
package com.galvonex.search.dao.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDaoTest {

    @Test
    public void historyIsKeptPerCompanyAndUserAndReadBackWithItsPayload() {
        // Room throws on queries made on the main thread unless allowMainThreadQueries is set, and
        // the test runs on that thread.
        SearchHistoryDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SearchHistoryDatabase.class)
                .allowMainThreadQueries().build();
        SearchHistoryDao dao = db.searchHistoryDao();
        // The first constructor argument is null; findOne below matches on "e1", "p1" and
        // "person-7".
        dao.insertNew(new SearchHistory(null, "e1", "p1", "zhang", 1L, 120, "person-7", "payload"));

        SearchHistory found = dao.findOne("e1", "p1", "person-7");
        assertEquals("zhang", found.getKeyWord());
        assertEquals("payload", found.getSearchInfo());
        // Changing only the first value to "e2" finds nothing, so that value takes part in the
        // match.
        assertNull(dao.findOne("e2", "p1", "person-7"));

        found.setKeyWord("zhangsan");
        // update writes back the object findOne returned, which still holds the same lookup
        // values, so the same row changes.
        dao.update(found);
        assertEquals("zhangsan", dao.findOne("e1", "p1", "person-7").getKeyWord());

        dao.clearAll();
        assertNull(dao.findOne("e1", "p1", "person-7"));
        // Closing the in-memory database drops all of its data.
        db.close();
    }
}
