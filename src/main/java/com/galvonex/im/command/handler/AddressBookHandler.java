/*
 * Reacts to an "addressbook" command by comparing the server's lastUpdateTime with the locally
 * cached person-info update time and, when the server value is newer, fetching the changed person
 * ids in the background. The first command seen with no cached time only records the server time
 * as a baseline and fetches nothing. The cached time is advanced only inside a successful response
 * whose success flag is true, so a failed or malformed fetch leaves it unchanged and the next
 * command asks again from the same point.
 */
package com.galvonex.im.command.handler;

import android.text.TextUtils;

import com.melvenix.android.dao.RelatedPersonDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.galvonex.im.RelatedPersonSyncer;
import com.galvonex.im.client.AbsCmdHandler;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetChangePersonIdsRequest;
import com.galvonex.utils.BackgroundExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookHandler extends AbsCmdHandler {
    @Override
    protected void process(JSONObject cmd) {
        final String lastUpdateTime = cmd.optString("lastUpdateTime");
        String localUpdateTime = Cache.getLastUpdatePersonInfoUpdateTime();
        // No cached time means no baseline yet: the server time becomes the baseline and no change
        // list is requested.
        if (TextUtils.isEmpty(localUpdateTime)) {
            Cache.setLastUpdatePersonInfoUpdateTime(lastUpdateTime);
            return;
        }
        // Times are compared as strings, so ordering is lexicographic; a server value equal to or
        // sorting before the cached one means nothing new, and no request is sent.
        if (lastUpdateTime.compareTo(localUpdateTime) <= 0) {
            return;
        }
        // The request asks for changes since the cached time, not since the server time, so every
        // change in between is covered.
        final GetChangePersonIdsRequest request = new GetChangePersonIdsRequest(localUpdateTime, null);
        // The network call below is synchronous, so it runs on the background executor, submitted
        // with the request URL and 10000 as extra arguments.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Logger2.debug("im-foreRun", "发送更新联系人");
                Response result = NetManager.getInstance().executeSync(request);
                if (result.isSuccess()) {
                    JSONObject json = (JSONObject) result.getResult();
                    try {
                        if (json.getBoolean("success")) {
                            JSONArray list = json.getJSONArray("list");
                            // The cached time moves to the server time before the local person
                            // states are updated from the returned id list.
                            Cache.setLastUpdatePersonInfoUpdateTime(lastUpdateTime);
                            // Both helper calls get the same 1 and 100 arguments: the data is
                            // initialized if empty, then the states of the listed ids are updated,
                            // and only then is RelatedPersonSyncer.consume called.
                            RelatedPersonDataHelper.getInstance().initIfEmpty(1, 100);
                            RelatedPersonDataHelper.getInstance().updateStatesByJsonIds(list, 1, 100);
                            RelatedPersonSyncer.getInstance().consume();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, request.getUrl(), 10000);
    }

    @Override
    public String getCmd() {
        return "addressbook";
    }
}
