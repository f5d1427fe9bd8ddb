/*
 * Runs as a singleton background thread that takes group ids from a queue and stores, for each
 * group, one PersonDetail of a member other than the current user in a map keyed by group id.
 * Callers queue ids with add and read results with getPersonDetail or isCached; all map access is
 * synchronized on the instance. After each load, dispatchUpdate posts a ContactListHolder event
 * only once the queue is empty and the cache holds something, so a burst of loads yields one
 * refresh.
 */
package com.galvonex.im.group;

import android.text.TextUtils;

import com.melvenix.android.model.ContactListHolder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.util.EventDispatcher;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.log.Logger2;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

import org.apache.commons.collections.CollectionUtils;

/**
 * 缓存群组对应的PersonDetail信息，在后台线程中按队列加载
 */
public class PersonCacheLoader extends Thread {
    private final static String TAG = "b";
    /**
     * While true, add drops new ids; ids already queued still load.
     */
    private boolean locked = false;
    private boolean busy = false;

    //保存Detail缓存的 key是groupId
    private BlockingQueue<String> pendingIds = new PriorityBlockingQueue<>();
    private HashMap<String, PersonDetail> detailCache = new HashMap<>();

    public synchronized PersonDetail getPersonDetail(String groupId) {
        return detailCache.get(groupId);
    }

    //判断缓存中是否存在该groupId的PersonDetail
    public synchronized boolean isCached(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        } else {
            return detailCache.containsKey(groupId);
        }

    }


    /**
     * Only Holder calls this, so the thread is started once, on the first getInstance call.
     */
    private PersonCacheLoader() {
        start();
    }

    public static PersonCacheLoader getInstance() {
        return Holder.INSTANCE;
    }

    public void lock() {
        locked = true;
    }

    public void unLock() {
        locked = false;
    }

    public synchronized void add(String groupId) {
        // The contains check only covers queued ids, so an id already taken by run can be queued
        // again and reloaded.
        if (pendingIds == null || locked || pendingIds.contains(groupId)) {
            return;
        }
        pendingIds.add(groupId);
    }


    //清空所有缓存
    public synchronized void clearAll() {
        if (pendingIds != null)
            pendingIds.clear();
        if (detailCache != null)
            detailCache.clear();
    }


    @Override
    public void run() {
        super.run();
        while (true) {
            try {
                // take blocks until an id arrives; an interrupt is printed and the loop keeps
                // going, so the thread never ends.
                String groupId = pendingIds.take();
                Logger2.debug(TAG, "run: " + groupId);
                loadDetail(groupId);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadDetail(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            dispatchUpdate();
            return;
        }

        List<String> ids = XTMessageDataHelper.getPersonIdsByGroupId(groupId);

        if (CollectionUtils.isEmpty(ids)) {
            dispatchUpdate();
            return;
        }

        // pd ends up as the last non-null lookup result among ids that are not the current user.
        PersonDetail pd = null;
        for (String id : ids) {
            // With ids [me, A, B] where A and B are both found, pd ends as B's detail.
            if (!Me.get().isCurrentMe(id)) {
                PersonDetail found = PersonCache.getInstance().findByPersonId(id);
                if (found != null) {
                    pd = found;
                }
            }
        }

        // When no detail is found, nothing is cached, but pending refreshes are still dispatched.
        if (pd == null) {
            dispatchUpdate();
            return;
        }
        // Only the put is locked, so the lookups above never block readers of the cache.
        synchronized (this) {
            if (detailCache != null) {
                detailCache.put(groupId, pd);
            }
        }
        dispatchUpdate();
    }

    /**
     * 直接写入缓存，不触发刷新
     */
    public synchronized void putDetail(String groupId, PersonDetail detail){
        if (detailCache != null) {
            detailCache.put(groupId, detail);
        }

    }

    //发送更新时，将在一定时间内需要更新的一批数据进行更新，防止更新过于频繁
    private void dispatchUpdate() {
        boolean empty;
        synchronized (this) {
            // With an empty cache, no refresh event is posted at all.
            empty = detailCache.isEmpty();
        }
        if (empty) {
            busy = false;
        } else {
            // If ids are still queued, the event is left to the load that empties the queue.
            if (pendingIds.isEmpty()) {
                //此处操作是将所有任务执行结束后在通知刷新
                try {
                    // The sleep runs on the loader thread, so queued ids wait during it.
                    sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                busy = false;
                //发送刷新事件
                ContactListHolder holder = new ContactListHolder();
                EventDispatcher.post(holder);
            } else {
                busy = true;
            }
        }

    }

    private static class Holder {
        /**
         * Holder is initialized on first access, and the JVM makes that once and thread-safe.
         */
        private static final PersonCacheLoader INSTANCE = new PersonCacheLoader();
    }
}
