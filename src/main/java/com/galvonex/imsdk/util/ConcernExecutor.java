/*
 * Holds eight lazily created executors for IM work, plus small helpers for JSON reads, Java
 * serialization and reverse search in lists. Each pool is created on first request by
 * double-checked locking: a volatile field is tested, then tested again under its own lock, so
 * concurrent first callers share one instance. Fixed pools keep their threads, and the three built
 * by createThreadPoolExecutor drop their worker after two idle minutes. No method here shuts a
 * pool down.
 */
package com.galvonex.imsdk.util;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.json.JSONObject;

public class ConcernExecutor {
    /**
     * Volatile so a thread that skips the lock still sees a fully built pool once the field is
     * non-null.
     */
    private static volatile ExecutorService generalPool;
    private static volatile ExecutorService dbPool;
    private static volatile ExecutorService cleanDataPool;
    private static volatile ExecutorService groupRobotPool;
    private static volatile ExecutorService imageUploadPool;
    private static volatile ExecutorService fullExtGroupPool;
    private static volatile ExecutorService fullInnerGroupPool;
    private static volatile ExecutorService prefetchPool;

    /**
     * One lock per pool, so creating one executor never blocks the first call for another.
     */
    private static final Object generalLock = new Object();
    private static final Object dbLock = new Object();
    private static final Object cleanDataLock = new Object();
    private static final Object groupRobotLock = new Object();
    private static final Object imageUploadLock = new Object();
    private static final Object fullExtGroupLock = new Object();
    private static final Object fullInnerGroupLock = new Object();
    private static final Object prefetchLock = new Object();

    public static ExecutorService getGeneralThreadPool() {
        if (generalPool == null) {
            synchronized (generalLock) {
                if (generalPool == null) {
                    // Ten threads that stay alive for the life of the pool; tasks beyond ten wait
                    // in its unbounded queue.
                    generalPool = Executors.newFixedThreadPool(10, new BasicThreadFactory.Builder()
                            .namingPattern("GeneralThreadPoolOfIMSdkUtils-%d").build());
                }
            }
        }
        return generalPool;
    }

    public static ExecutorService getDbThreadPool() {
        if (dbPool == null) {
            synchronized (dbLock) {
                if (dbPool == null) {
                    dbPool = Executors.newFixedThreadPool(10, new BasicThreadFactory.Builder()
                            .namingPattern("DbThreadPoolOfIMSdkUtils-%d").build());
                }
            }
        }
        return dbPool;
    }

    public static ExecutorService getCleanDataThreadPool() {
        if (cleanDataPool == null) {
            synchronized (cleanDataLock) {
                if (cleanDataPool == null) {
                    cleanDataPool = createThreadPoolExecutor(new BasicThreadFactory.Builder().namingPattern("CleanDataSingleThreadPoolOfIMSdkUtils-%d").build());
                }
            }
        }
        return cleanDataPool;
    }

    public static ExecutorService getGroupRobotThreadPool() {
        if (groupRobotPool == null) {
            synchronized (groupRobotLock) {
                if (groupRobotPool == null) {
                    // A single worker runs tasks one at a time in submit order, so group-robot
                    // work never runs in parallel.
                    groupRobotPool = Executors.newSingleThreadExecutor(new BasicThreadFactory.Builder()
                            .namingPattern("GroupRobotDataFlowThread(IMSdkUtils)-%d").build());
                }
            }
        }
        return groupRobotPool;
    }

    public static ExecutorService getImageUploadThreadPool() {
        if (imageUploadPool == null) {
            synchronized (imageUploadLock) {
                if (imageUploadPool == null) {
                    imageUploadPool = Executors.newSingleThreadExecutor(new BasicThreadFactory.Builder()
                            .namingPattern("ImageUploadPreProcessThread(IMSdkUtils)-%d").build());
                }
            }
        }
        return imageUploadPool;
    }

    public static ExecutorService getFullExtGroupThreadPool() {
        if (fullExtGroupPool == null) {
            synchronized (fullExtGroupLock) {
                if (fullExtGroupPool == null) {
                    fullExtGroupPool = createThreadPoolExecutor(new BasicThreadFactory.Builder()
                            .namingPattern("FullExtGroupListDataHandleExec(IMSdkUtils)-%d").build());
                }
            }
        }
        return fullExtGroupPool;
    }

    public static ExecutorService getFullInnerGroupThreadPool() {
        if (fullInnerGroupPool == null) {
            synchronized (fullInnerGroupLock) {
                if (fullInnerGroupPool == null) {
                    fullInnerGroupPool = createThreadPoolExecutor(new BasicThreadFactory.Builder()
                            .namingPattern("FullInnerGroupListDataHandleExec(IMSdkUtils)-%d").build());
                }
            }
        }
        return fullInnerGroupPool;
    }

    public static ExecutorService getPrefetchMsgThreadPool() {
        if (prefetchPool == null) {
            synchronized (prefetchLock) {
                if (prefetchPool == null) {
                    // Only two threads, so at most two prefetch tasks run at once.
                    prefetchPool = Executors.newFixedThreadPool(2, new BasicThreadFactory.Builder()
                            .namingPattern("PrefetchMsgThreadPoolOfIMSdkUtils-%d").build());
                }
            }
        }
        return prefetchPool;
    }

    // 最多一个线程，空闲两分钟后回收
    private static ExecutorService createThreadPoolExecutor(ThreadFactory threadFactory) {
        // Core size 0 with an unbounded LinkedBlockingQueue means the pool never grows past one
        // thread: tasks queue and run one after another. After two idle minutes that thread ends,
        // and the next task starts a new one.
        return new ThreadPoolExecutor(0, 1, 2, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    public static boolean isValueNotNull(JsonObject json, String key) {
        // False for a null key, a null or JSON-null object, an absent key or a key mapped to JSON
        // null; a true result means get(key) returns a non-null element.
        if (key == null ||
                json == null ||
                json.isJsonNull() ||
                !json.has(key) ||
                json.get(key).isJsonNull()) {
            return false;
        }
        return true;
    }

    public static String getString(JSONObject json, String key) throws Exception {
        String value = null;
        // Absent or JSON-null keys yield null; json itself must not be null.
        if (json.has(key) && !json.isNull(key)) {
            value = json.getString(key);
        }
        return value;
    }

    public static int getInt(JSONObject json, String key) throws Exception {
        // Absent or JSON-null keys yield 0, so a stored 0 and a missing key look the same; a value
        // org.json cannot turn into an int throws.
        int value = 0;
        if (json.has(key) && !json.isNull(key)) {
            value = json.getInt(key);
        }
        return value;
    }

    /**
     * Returns null instead of throwing when serialization fails, for example when a field of the
     * object is not serializable.
     */
    public static byte[] serialize(Serializable serializableObj) {
        try {
            return org.apache.commons.lang3.SerializationUtils.serialize(serializableObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null on failure such as truncated bytes or an unknown class, so callers cannot tell
     * a failure from a serialized null.
     */
    public static Serializable deserialize(byte[] serializableBytes) {
        try {
            return org.apache.commons.lang3.SerializationUtils.deserialize(serializableBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T findLast(List<T> list, ConditionChecker<T> checker) {
        // Walks from the last index down, so the match nearest the end wins; for [1, 4, 6] with an
        // even test it returns 6. An empty list or no match gives null.
        for (int i = list.size() - 1; i >= 0; i--) {
            T t = list.get(i);
            if (checker.checkCondition(t)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Predicate used by findLast; null elements reach it unchanged.
     */
    public interface ConditionChecker<T> {
        boolean checkCondition(T t);
    }

    // The same pools under the names the message fetch and send code calls them by.

    public static ExecutorService getInstance() {
        return getGeneralThreadPool();
    }

    public static ExecutorService getPreFetchExecutor() {
        return getPrefetchMsgThreadPool();
    }

    /**
     * Cache work shares the ten-thread db pool.
     */
    public static ExecutorService getCacheExecutor() {
        return getDbThreadPool();
    }
}
