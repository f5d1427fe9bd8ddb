/*
 * Fetches person records from the server by id and saves them into PersonCache. loadPersons splits
 * the id list into batches of at most 50 and hands each batch to fetchPersonsBatch.
 * fetchPersonsBatch chooses one of two request types by the isMelvenix flag, converts each
 * returned PersonInfo to a PersonDetail and saves the batch. loadPersonsAsync runs loadPersons
 * through AsyncUtils and then posts a CompensateEvent on the EventBus.
 */
package com.galvonex.contact.sync;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.model.CompensateEvent;
import com.melvenix.android.util.EventBus;
import com.dornemex.eas.eclite.message.openserver.GetPersonInfoByIdRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsResponse;
import com.dornemex.eas.eclite.message.openserver.PersonsByWbUserIdRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员加载工具类
 *
 */
public class PersonLoader {

    // 单例
    private static volatile PersonLoader instance;

    public static PersonLoader getInstance() {
        if (instance == null) {
            synchronized (PersonLoader.class) {
                if (instance == null) {
                    instance = new PersonLoader();
                }
            }
        }
        return instance;
    }

    private PersonLoader() {
    }

    /**
     * 加载人员信息，每批最多50个
     */
    public static boolean loadPersons(List<String> ids, int isMelvenix) {
        boolean result = true;
        // An empty list also takes this branch, and fetchPersonsBatch returns false for it.
        if (ids.size() <= 50) {
            result = fetchPersonsBatch(ids, isMelvenix);
        } else {
            int count = 0;
            while (count < ids.size()) {
                // The windows are half-open: 120 ids give subLists [0,50), [50,100) and [100,120),
                // with end clipped to the list size for the last one.
                int end = count + 50;
                if (end > ids.size()) {
                    end = ids.size();
                }
                // fetchPersonsBatch is the left operand, so every batch is still fetched after an
                // earlier failure; result stays true only if all batches succeed.
                result = fetchPersonsBatch(ids.subList(count, end), isMelvenix) && result;
                count = end;
            }
        }
        return result;
    }

    /**
     * 加载人员信息
     */
    public void loadPersonsDefault(List<String> ids) {
        loadPersonsAsync(ids, 0);
    }

    /**
     * 异步加载人员信息
     */
    public void loadPersonsAsync(final List<String> ids, final int isMelvenix) {
        // Null or empty input returns at once, so no task runs and no event is posted.
        if (ids == null || ids.isEmpty()) return;
        AsyncUtils.subscribeAsync(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // The boolean from loadPersons is discarded, and true is emitted after any run
                // that does not throw, so the event below follows even failed batches.
                loadPersons(ids, isMelvenix);
                e.onNext(true);
                e.onComplete();
            }
        }, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    EventBus.post(new CompensateEvent());
                }
            }
        });
    }

    private static boolean fetchPersonsBatch(List<String> personIds, int isMelvenix) {
        if (personIds == null || personIds.isEmpty()) return false;
        if (isMelvenix == 0) {
            JSONArray personIdsJsonArray = new JSONArray(personIds);
            if (personIdsJsonArray.length() <= 0) return false;

            GetPersonInfoByIdRequest request = new GetPersonInfoByIdRequest();
            GetPersonsResponse response = new GetPersonsResponse();
            request.ids = personIdsJsonArray.toString();
            NetClient.execute(request, response);
            // A failed call or a missing list returns false without touching the cache.
            if (!response.isOk() || response.personInfos == null) return false;
            List<PersonInfo> personInfoList = response.personInfos;
            // An empty personInfos list skips saving and falls through to the final return false.
            if (!personInfoList.isEmpty()) {
                List<PersonDetail> personDetailList = new ArrayList<PersonDetail>();
                for (PersonInfo personInfo : personInfoList) {
                    if (personInfo == null) continue;
                    // 多人查询时，把状态 1 改为 3
                    if (personIds.size() != 1 && personInfo.status == 1) {
                        personInfo.status = 3;
                    }

                    personDetailList.add(personInfo.parserToPerson(null));
                }
                PersonCache.getInstance().saveAll(personDetailList, false);
                return true;
            }
        } else {
            // Any nonzero flag takes this branch, which sends the ids as a
            // PersonsByWbUserIdRequest through NetManager synchronously.
            PersonsByWbUserIdRequest request = new PersonsByWbUserIdRequest(personIds, null);
            Response response = NetManager.getInstance().executeSync(request);
            if (!response.isSuccess()) return false;

            // The result is cast to JSONObject and its persons array is read; a missing or empty
            // array returns false before anything is saved.
            JSONObject resultJson = (JSONObject) response.getResult();
            JSONArray personArray = resultJson.optJSONArray("persons");
            if (personArray == null || personArray.length() <= 0) return false;
            List<PersonInfo> personInfoList = new ArrayList<PersonInfo>();
            for (int j = 0; j < personArray.length(); j++) {
                JSONObject personJson = personArray.optJSONObject(j);
                if (personJson != null) {
                    personInfoList.add(new PersonInfo(personJson));
                }
            }
            List<PersonDetail> PersonDetailList = new ArrayList<PersonDetail>();
            for (PersonInfo psn : personInfoList) {
                if (psn == null) continue;
                // Unlike the first branch, this one changes status 1 to 3 whatever the batch size,
                // even for a single id.
                if (psn.status == 1) {
                    psn.status = 3;
                }
                PersonDetail person = psn.parserToPerson(null);
                PersonDetailList.add(person);
            }
            PersonCache.getInstance().saveAll(PersonDetailList, false);
            return true;
        }
        return false;
    }

}
