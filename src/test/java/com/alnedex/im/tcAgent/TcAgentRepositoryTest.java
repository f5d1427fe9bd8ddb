/*
 * Checks the tc-agent event store on a worker thread: three events go in out of time order, come
 * back oldest first under a limit, are read and counted strictly after a time, and after the two
 * oldest are deleted only the newest remains.
 */
package com.alnedex.im.tcAgent;

import static org.junit.Assert.assertEquals;

import com.alnedex.im.tcAgent.dao.TcAgentBean;
import com.alnedex.im.tcAgent.dao.TcAgentRepository;
import com.galvonex.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class TcAgentRepositoryTest {

    /**
     * Keeps list order, so the order checks compare plain times such as [1000, 2000].
     */
    private static List<Long> times(List<TcAgentBean> beans) {
        List<Long> times = new ArrayList<>();
        for (TcAgentBean bean : beans) {
            times.add(bean.getTime());
        }
        return times;
    }

    @Test
    public void storedEventsComeBackOldestFirstAndLeaveOnceDeleted() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // Room refuses the main thread; the app reaches the repository from its tc-agent thread.
        Executors.newSingleThreadExecutor().submit(() -> {
            storeQueryAndDelete();
            // Returning a value makes the lambda a Callable; get() blocks until the task ends and
            // rethrows any assertion failure from it inside an ExecutionException, so the test
            // fails.
            return null;
        }).get();
    }

    private void storeQueryAndDelete() {
        TcAgentRepository repository = TcAgentRepository.getInstance();
        // Inserted as 3000, 1000, 2000, so the queries below must sort by time rather than by
        // insertion.
        repository.insert(Arrays.asList(
                new TcAgentBean("zh", 3000L, "tab", "work_click"),
                new TcAgentBean("zh", 1000L, "login", "forget_password", "138", null, "x"),
                new TcAgentBean("en", 2000L, "search", "search_click", "ok")));

        List<TcAgentBean> oldest = repository.queryNotUploaded(2);
        assertEquals(Arrays.asList(1000L, 2000L), times(oldest));
        assertEquals("forget_password", oldest.get(0).getAction());
        // The seven-argument event sets s1 to 138 and s3 to x, with a null between them.
        assertEquals("138", oldest.get(0).getS1());
        assertEquals("x", oldest.get(0).getS3());

        // Strictly after the given time, the same bound for the query and the count.
        assertEquals(Arrays.asList(3000L), times(repository.queryNotUploadedAfter(25, 2000L)));
        assertEquals(1L, repository.countAfter(2000L));

        repository.delete(oldest);
        assertEquals(Arrays.asList(3000L), times(repository.queryNotUploaded(25)));
        assertEquals(1L, repository.countAfter(0L));
    }
}
