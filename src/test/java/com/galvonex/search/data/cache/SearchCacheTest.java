/*
 * Checks SearchCache as held by the SearchSession singleton. A summary stored under a keyword
 * comes back as the same instance, and another keyword gives null. clearAllData must then empty
 * both the summaries and the results stored under 120.
 */
package com.galvonex.search.data.cache;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.galvonex.search.all.session.SearchSession;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchCacheTest {

    @Test
    public void sessionCacheKeepsContactSummaryByKeywordUntilCleared() {
        // The cache is reached through a singleton, so it may hold entries from earlier tests; the
        // assertions only touch keys set here.
        SearchCache cache = SearchSession.getInstance().getSearchCache();
        SearchInfoResult result = new SearchInfoResult();
        cache.putSummary("zhang", result);
        // This result entry exists so that the clearing below can be seen to remove results as
        // well as summaries.
        cache.putResult(120, new ArrayList<SearchInfo>(), false);

        assertSame(result, cache.getSummary("zhang"));
        assertNull(cache.getSummary("li"));

        cache.clearAllData();
        assertNull(cache.getSummary("zhang"));
        // A cleared key gives null, not an empty list.
        assertNull(cache.getSearchResults(120));
    }
}
