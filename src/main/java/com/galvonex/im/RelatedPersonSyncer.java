/*
 * Refreshes stored details for the selected related persons. consume() posts a message to a single
 * background HandlerThread, whose handler reads all selected persons and splits their ids into
 * batches of 200. Each batch is marked with state 2 and then fetched on a ten-thread pool. A
 * successful fetch writes parsed person rows to the person cache, marks the batch with state 0 and
 * triggers a follow-up consumer; a failed fetch marks it with state 1 and 100. Because messages
 * are handled on one looper thread, syncPersons runs one at a time, while fetch tasks from
 * different runs can still overlap.
 */
package com.galvonex.im;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.gson.GsonBuilder;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.RelatedPersonDataHelper;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.util.EventBus;
import com.dornemex.eas.eclite.message.SelfInfoUpdater;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RelatedPerson;
import com.dornemex.eas.eclite.model.adapter.SynPersonTypeAdapter;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetChangePersonInfoRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关人员数据同步
 */
public class RelatedPersonSyncer {

    private ExecutorService executor;
    private Handler handler;

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private static volatile RelatedPersonSyncer instance;

    private RelatedPersonSyncer() {
        HandlerThread handlerThread = new HandlerThread("HandlerThread-RelatedPersonConsumer");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Every message triggers a full sync, whatever its what value.
                syncPersons();
                return true;
            }
        });

        executor = Executors.newFixedThreadPool(10);
    }

    public static RelatedPersonSyncer getInstance() {
        if (instance == null) {
            synchronized (RelatedPersonSyncer.class) {
                if (instance == null) {
                    instance = new RelatedPersonSyncer();
                }
            }
        }
        return instance;
    }

    private void syncPersons() {
        List<RelatedPerson> persons = RelatedPersonDataHelper.getInstance().getSelectedPersons();

        boolean breakout = false;
        // Example: 450 persons give batches 0-199, 200-399 and 400-449, and the third pass sets
        // breakout. With exactly 400 persons, a third pass builds an empty list, submits nothing
        // and exits.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            List<String> ids = new ArrayList<>();
            for (int j = 0; j < 200; j++) {
                int index = i * 200 + j;
                if (index >= persons.size()) {
                    breakout = true;
                    break;
                }
                RelatedPerson person = persons.get(index);
                ids.add(person.personId);
            }

            if (ids.size() > 0) {
                // 同步之前先更新成同步中
                RelatedPersonDataHelper.getInstance().updateStatesByIds(ids, 2, 0);
                GetChangePersonInfoRequest request = new GetChangePersonInfoRequest(ids, null);
                // Batches are fetched independently, so their completion order is not fixed.
                executor.submit(new PersonInfoFetchTask(request, ids));
            }

            if (breakout) {
                break;
            }
        }
    }

    public void consume() {
        // This only queues a message and returns at once; the sync itself runs on the handler
        // thread.
        handler.sendEmptyMessage(0);
    }

    static class PersonInfoFetchTask implements Runnable {

        private GetChangePersonInfoRequest request;
        private List<String> personIds;

        PersonInfoFetchTask(GetChangePersonInfoRequest request, List<String> personIds) {
            this.request = request;
            this.personIds = personIds;
        }

        @Override
        public void run() {
            Response response = NetManager.getInstance().executeSync(request);
            // A missing "list" key leaves jsonArray null after the stack trace is printed, and the
            // batch is then treated as failed, as is an empty list.
            if (response.isSuccess()) {

                JSONObject body = (JSONObject) response.getResult();
                JSONArray jsonArray = null;
                try {
                    jsonArray = body.getJSONArray("list");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonArray != null && jsonArray.length() > 0) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(SynPerson.class, new SynPersonTypeAdapter());
                    List<ContentValues> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A row that fails to parse or convert is logged and skipped, yet the
                        // whole batch is still marked with state 0 below.
                        try {
                            String json = jsonArray.getJSONObject(i).toString();
                            SynPerson synPerson = gsonBuilder.create().fromJson(json, SynPerson.class);
                            // When the synced person is the current user, their own info is
                            // refreshed and an AvatarChangeEvent is posted.
                            if (Me.get().id.equals(synPerson.id)) {
                                SelfInfoUpdater.update(synPerson);// 更新自己的信息
                                EventBus.post(new AvatarChangeEvent());
                            }
                            ContentValues value = synPerson.toCotentValues(true);
                            list.add(value);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // All parsed rows for the batch are written in one bulk call after the loop.
                    PersonCache.getInstance().bulkUpdateAll(list, true, false, true);// 更新数据库

                    RelatedPersonDataHelper.getInstance().updateStatesByIds(personIds, 0, 0);

                    //通知相关人员同步完成
                    OppoGroupExtOrgFlagConsumer.getInstance().requestConsume("related person updated");
                } else {
                    fail();
                }
            } else {
                fail();
            }
        }

        private void fail() {
            // Marks every id in the batch with the failure state 1 and 100, whether the request
            // failed or returned no list.
            RelatedPersonDataHelper.getInstance().updateStatesByIds(personIds, 1, 100);
        }
    }
}
