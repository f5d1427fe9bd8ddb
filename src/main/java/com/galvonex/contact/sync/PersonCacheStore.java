package com.galvonex.contact.sync;

import android.content.ContentValues;

import com.dornemex.eas.eclite.message.openserver.DownloadOutsideFriendRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.dao.PersonCacheDao;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the contact cache (PersonCacheDao: the contacts who use the app, by phone) in step with
 * the server: it downloads the contacts changed since the last sync (all of them when that time
 * is empty), writes them by phone number, and keeps the server's new update time for the next
 * sync. The downloaded body is the server's envelope, whose data holds "updateTime" and the
 * changed contacts in "list", each a row of the cache (its column names as keys).
 */
public class PersonCacheStore {

    private static final PersonCacheStore INSTANCE = new PersonCacheStore();

    public static PersonCacheStore getInstance() {
        return INSTANCE;
    }

    /**
     * Blocks the calling thread; a failed download leaves the cache and the update time as they
     * were.
     */
    public void syncExtFriends(String updateTime) throws AbsException {
        DownloadOutsideFriendRequest request =
                new DownloadOutsideFriendRequest(UrlUtils.buildUrl("openaccess/user/downloadOutsideFriend"));
        request.setUpdateTime(updateTime);
        Response<InputStream> response = NetManager.getInstance().executeSync(request);
        if (response == null || !response.isSuccess() || response.getResult() == null) {
            throw new AbsException(response != null && response.getError() != null
                    ? response.getError().getErrorMessage() : "download failed");
        }
        try (InputStream in = response.getResult()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            JSONObject envelope = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
            if (!envelope.optBoolean("success")) {
                throw new AbsException(envelope.optString("error"), envelope.optInt("errorCode"));
            }
            JSONObject data = envelope.optJSONObject("data");
            if (data == null) {
                return;
            }
            JSONArray list = data.optJSONArray("list");
            List<ContentValues> rows = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                ContentValues row = new ContentValues();
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = item.opt(key);
                    if (!key.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                        continue;
                    }
                    if (value instanceof Number) {
                        row.put(key, ((Number) value).longValue());
                    } else if (value != null && value != JSONObject.NULL) {
                        row.put(key, String.valueOf(value));
                    }
                }
                rows.add(row);
            }
            PersonCacheDao.getInstance().bulkUpdateAll(rows, true);
            AccountHelper.setContactExtFriendUpdateTime(data.optString("updateTime", updateTime));
        } catch (AbsException e) {
            throw e;
        } catch (Exception e) {
            throw new AbsException(e);
        }
    }
}
