/*
 * Decodes a group-participants reply: decodeBody pulls the group id and the participant array out
 * of the "data" object and hands them to saveParticipants, which defers the work to
 * AsyncTaskHelper. On the background run each participant JSON object becomes a PersonDetail, and
 * the list is stored through ParticipantCacheItem.updateGroupParticipant. For groups that
 * FileLinkUtils reports as external, the same persons are also bulk inserted into PersonCache. The
 * helper's fail and success callbacks route to onError and handleSuccess.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.melvenix.android.dao.PersonCache;
import com.galvonex.utils.FileLinkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupParticipantsResponse extends InviteResult {

	@Override
	protected void decodeBody(JSONObject body) throws Exception {
		JSONObject data = body.optJSONObject("data");
		if (data != null) {
			// optString returns an empty string when the key is absent, and saveParticipants
			// treats that the same as a missing id.
			final String groupId = data.optString("groupId");
			final JSONArray array = data.optJSONArray("participant");
			saveParticipants(groupId, array);
		}
	}

	/**
	 * Nothing is parsed or cached when groupId is null or empty or the participant array is missing or
	 * empty. Parsing and caching run inside AsyncTaskHelper.execute, not in decodeBody itself.
	 */
	private void saveParticipants(final String groupId, final JSONArray array) {
	    if (groupId == null || groupId.length() == 0 || array == null || array.length() <= 0) {
            return;
        }
		AsyncTaskHelper.execute(array, new AsyncTaskHelper.AsyncCallback() {
			@Override
			public void fail(Object paramObject, AbsException paramAbsException) {
				onError((JSONArray) paramObject, paramAbsException);
			}

			@Override
			public void run(Object paramObject) throws AbsException {
				parseParticipants((JSONArray) paramObject);
			}

			@Override
			public void success(Object paramObject) {
				handleSuccess((JSONArray) paramObject);

			}

			public void onError(JSONArray array, AbsException ex) {

			}

			// Entries are skipped if they are not JSON objects, if the helper maps them to null,
			// or if their mapping throws, so one bad entry never stops the rest; for example,
			// three entries with one failing yield a two-person list.
			public void parseParticipants(JSONArray array) throws AbsException {
				List<PersonDetail> persons = new ArrayList<PersonDetail>();
				for (int index = 0; index < array.length(); index++) {
					JSONObject object = array.optJSONObject(index);
					if (object == null) {
						continue;
					}
					PersonDetail detail;
					try {
						detail = PersonDetailHelper.json2PersonDetail(object);
                        if (detail != null) {
                            persons.add(detail);
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
                ParticipantCacheItem.updateGroupParticipant(groupId, persons);
				if (FileLinkUtils.isExtGroup(groupId)) {
				    boolean ext_sign = FileLinkUtils.isExtGroup(groupId);
                    PersonCache.getInstance().bulkInsert(persons, true, ext_sign);
                }
			}

			public void handleSuccess(JSONArray array) {
			}
		});
	}

}
