/*
 * Handles a light-app request to pick people or groups to share content with. It reads the sharing
 * fields and an optional red-packet "params" object from the request JSON, packs them into a
 * Bundle, and opens a contact picker. If the request has a "selected" array,
 * PersonContactsSelectActivity opens with whitelist and blacklist id lists. Otherwise
 * ForwardingSelectActivity opens with preselected people looked up from "personIds". If
 * params.openId is set, the launch waits until OpenIdResolver returns a person id, and the
 * response stays pending until a resolver callback sends it.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StringUtils3;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64Util;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.alnedex.im.R;
import com.galvonex.utils.Md5Utils;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.utils.BitmapUtils;
import com.galvonex.utils.OpenIdResolver;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择人员或群组进行分享
 * */
public class SelectContactsForShare extends BaseOperation{
	public SelectContactsForShare(Activity activity,Object... args) {
		super(activity,args);
	}
	/**
	 * Most fields are read with optString, so an absent key becomes an empty string rather than
	 * null; only the params-derived fields can stay null.
	 */
	@Override
	public void dispose(final JsRequest request, final JsResponse resp) throws Exception {

		// The host may not pass an AppRequestArgs, in which case this is null and only the appId
		// fallbacks below are skipped.
		AppRequestArgs appContext = getImplFromArgs(AppRequestArgs.class);

		JSONObject args = request.getParams();
		if (args == null) {
			resp.setSuccess(false);
			resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
			return;
		}
		// personIds is only used when "selected" is absent, where resolvePersonDetails turns it
		// into preselected people.
		final String personIds = args.optString("personIds");


		//拓展新参数
		JSONArray ignoreIds = args.optJSONArray("ignore");
		// Whether "selected" is present, even as an empty array, decides which picker activity
		// opens further down.
		JSONArray selectIds = args.optJSONArray("selected");
		String theme = args.optString("theme");
		final String text = args.optString("text");
		String imageData = args.optString("imageData", "");
		String lightAppId = args.optString("lightAppId");
		// Without an explicit lightAppId, the hosting app's id is used when an AppRequestArgs
		// is available.
		if (TextUtils.isEmpty(lightAppId) && appContext != null) {
			lightAppId = appContext.getAppId();
		}

		String shareType = args.optString("shareType");
		String appId = args.optString("appId");
		if(TextUtils.isEmpty(appId) && appContext != null){
			appId = appContext.getAppId();
		}
		String appName = args.optString("appName");
		String title = args.optString("title");
		String content = args.optString("content");
		String thumbData = args.optString("thumbData");
		// Only a non-empty thumbnail goes through compressBase64Image; an empty one is stored
		// unchanged.
		thumbData=!TextUtils.isEmpty(thumbData)? BitmapUtils.compressBase64Image(thumbData):thumbData;
		//分享对象
		String thumbUrl = args.optString("thumbUrl");
		String webpageUrl = args.optString("webpageUrl");
		String cellContent = args.optString("cellContent");

		String sharedObject = args.optString("sharedObject");
		//分享回调链接
		String callbackUrl = args.optString("callbackUrl");
		//是否需要未读时监测
		final String unreadMonitor = args.optString("unreadMonitor", "1");
		//是否直接分享至聊天群或聊天人
		boolean toChat = args.optBoolean("toChat");

		//专属红包
		String groupId = null;
		String personId = null;
		String groupClass = null;
		String openId = null;
		List<ExclusiveRedPacketPerson> exclusiveRedPacketPeopleList = new ArrayList<>();
		String redpkgExtType = null;
		// -1 means "unset", so customStyle reaches the bundle only after params is read. Once
		// params exists, optInt gives 0 for a missing key, and that 0 is stored.
		int customStyle = -1;
		String redpkgTemplateId = null;
		String primaryContent = null;
		String contentUrl = null;
		// Defaults to true when "isShowExt" is absent.
		boolean isShowExtFriend = args.optBoolean("isShowExt", true);

		//专属红包群组使用
		if (args.has("params")) {
			try {
				groupId = args.getJSONObject("params").optString("groupId");
				groupClass = args.getJSONObject("params").optString("groupClass");
				personId = args.getJSONObject("params").optString("personId");
				openId = args.getJSONObject("params").optString("openId");
				JSONArray redpkgObj = args.getJSONObject("params").optJSONArray("users");
				if (redpkgObj != null) {
					if (redpkgObj.length() > 0) {
						for (int i = 0; i < redpkgObj.length(); i++) {
							ExclusiveRedPacketPerson exclusiveRedPacketPerson = new ExclusiveRedPacketPerson();
							exclusiveRedPacketPerson.avatarUrl = redpkgObj.getJSONObject(i).optString("avatarUrl");
							exclusiveRedPacketPerson.wbUseId = redpkgObj.getJSONObject(i).optString("wbUseId");
							exclusiveRedPacketPerson.name = redpkgObj.getJSONObject(i).optString("name");
							exclusiveRedPacketPeopleList.add(exclusiveRedPacketPerson);
						}
					}
				}
				redpkgExtType = args.getJSONObject("params").optString("redpkgExtType");
				// redpkgTemplateId stays null unless the key exists, so the emptiness check later
				// keeps it out of the bundle.
				if (args.getJSONObject("params").has("redpkgTemplateId")) {
					redpkgTemplateId = args.getJSONObject("params").optString("redpkgTemplateId");
				}

				customStyle = args.getJSONObject("params").optInt("customStyle");
				primaryContent = args.getJSONObject("params").optString("primaryContent");
				contentUrl = args.getJSONObject("params").optString("contentUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("shareType", shareType);
		bundle.putString("appId", appId);
		bundle.putString("appName", appName);
		bundle.putString("title", title);
		bundle.putString("content", content);
		bundle.putString("thumbData", thumbData);
		bundle.putString("webpageUrl", webpageUrl);
		bundle.putString("cellContent", cellContent);
		bundle.putString("sharedObject", sharedObject);
		bundle.putString("callbackUrl", callbackUrl);
		bundle.putString("lightAppId", lightAppId);
		bundle.putBoolean("toChat", toChat);
		bundle.putString("thumbUrl", thumbUrl);
		bundle.putString("text", text);
		// The limit is on Base64 characters. For example, a 200,000-character string exceeds
		// 131,072 and is written to a file: imageDataFile gets the path and imageData is set to
		// empty.
		if (imageData.length() > 128 * 1024) {
			// large images are written to a file instead of being passed in the bundle
			byte[] bytes = Base64Util.decode(imageData);
			// The file name is the MD5 of the Base64 text plus the calling thread's CPU time in
			// milliseconds, placed under the share directory with a ".jpg" suffix.
			String s = Md5Utils.encryptMD5ToString(imageData) + SystemClock.currentThreadTimeMillis();
			File file = new File(ImageUitls.ImageDirectories.shareDir + s + ".jpg");
			// If a file with that name already exists, it is reused rather than overwritten.
			if (!file.exists()) {
				FileUtils.writeByteArrayToFile(file, bytes);
			}

			bundle.putString("imageDataFile", file.getAbsolutePath());
			bundle.putString("imageData", "");
		} else {
			// An image share with empty imageData fails before any picker opens. Images large
			// enough to go to a file never reach this check.
			if (shareType != null && ShareConstants.ShareTypes.IMAGE.value().equals(shareType) && TextUtils.isEmpty(imageData)) {
				resp.onFail(ResourceUtils.getString(R.string.return_result_image_null));
				return;
			}
			bundle.putString("imageData", imageData);
		}

		bundle.putString("theme", theme);
		bundle.putString("unreadMonitor", unreadMonitor);

		// groupId wins over personId, so at most one of selectedGroupId and selectedPersonId is
		// set here.
		if (!StringUtils3.isEmpty(groupId)) {
			bundle.putString("selectedGroupId", groupId);
		} else if (!StringUtils3.isEmpty(personId)) {
			bundle.putString("selectedPersonId", personId);

		}

		bundle.putString("groupClass", groupClass);
		// The users list is stored only when params.users had at least one entry.
		if (exclusiveRedPacketPeopleList.size() > 0) {
			bundle.putSerializable("users", (Serializable) exclusiveRedPacketPeopleList);
		}
		if (!StringUtils2.isEmptyString(redpkgExtType)) {
			bundle.putString("redpkgExtType", redpkgExtType);
		}

		if (!TextUtils.isEmpty(redpkgTemplateId)) {
			bundle.putString("redpkgTemplateId", redpkgTemplateId);
		}
		if (!TextUtils.isEmpty(primaryContent)) {
			bundle.putString("primaryContent", primaryContent);
		}
		if (!TextUtils.isEmpty(contentUrl)) {
			bundle.putString("contentUrl", contentUrl);
		}
		if (customStyle != -1) {
			bundle.putInt("customStyle", customStyle);
		}
		bundle.putBoolean("intent_extra_extfriend", isShowExtFriend);
		if(selectIds != null){
			ArrayList<String> blackList = new ArrayList<>();
			ArrayList<String> whiteList = new ArrayList<>();
			for(int i = 0;i<selectIds.length();i++){
				String id = selectIds.optString(i);
				// Empty ids and the current user's own oId are left out of the whitelist.
				if(!StringUtils2.isNullOrEmpty(id) && !Me.get().oId.equals(id)){
					whiteList.add(id);
				}
			}
			if(!whiteList.isEmpty()){
				bundle.putStringArrayList("extra_whitelist_lightapp", whiteList);
			}

			// The blacklist is built only inside this branch, so "ignore" has no effect when
			// "selected" is absent.
			if(ignoreIds != null){
				for(int i = 0;i<ignoreIds.length();i++){
					String id = ignoreIds.optString(i);
					if(!StringUtils2.isNullOrEmpty(id)){
						blackList.add(id);
					}

				}

				if(!blackList.isEmpty()){
					bundle.putStringArrayList("extra_blacklist_lightapp", blackList);
				}
			}
			// Without an openId the picker opens at once and the response follows the normal flow.
			if (StringUtils2.isNullOrEmpty(openId)) {
				ActivityIntentTools.launch(mActivity, PersonContactsSelectActivity.class, bundle);
			} else {
				// Pending keeps the response open until one of the callbacks calls sendNow.
				resp.setPending(true);
				OpenIdResolver resolver = new OpenIdResolver(mActivity, new OpenIdResolver.Callback() {
					@Override
					public void onResolved(String id) {
						// The resolved id replaces any selectedPersonId taken earlier from
						// params.personId.
						bundle.putString("selectedPersonId", id);
						ActivityIntentTools.launch(mActivity, PersonContactsSelectActivity.class, bundle);
						resp.sendNow();
					}

					@Override
					public void onError(boolean isInvalid) {

						// An invalid openId and any other resolve failure open nothing and
						// report an error.
						resp.setSuccess(false);
						resp.setError(ResourceUtils.getString(isInvalid ? R.string.openid_not_exist : R.string.js_bridge_1));
						resp.sendNow();
					}
				});
				resolver.start(openId);
			}
		} else {
			// The result is null for empty personIds, in which case selected_person_key is left
			// out.
			List<PersonDetail> details = resolvePersonDetails(personIds);

			//设置已经选择的人员

			if (details != null && details.size() > 0) {
				bundle.putSerializable("selected_person_key", (Serializable) details);
			}

			// Tells ForwardingSelectActivity that it was opened from a light app.
			bundle.putBoolean("is_from_light_app", true);
			if (StringUtils2.isNullOrEmpty(openId)) {
				ActivityIntentTools.launch(mActivity, ForwardingSelectActivity.class, bundle);
			} else {
				resp.setPending(true);
				OpenIdResolver resolver = new OpenIdResolver(mActivity, new OpenIdResolver.Callback() {
					@Override
					public void onResolved(String id) {
						bundle.putString("selectedPersonId", id);
						ActivityIntentTools.launch(mActivity, ForwardingSelectActivity.class, bundle);
						resp.sendNow();
					}

					@Override
					public void onError(boolean isInvalid) {

						resp.setSuccess(false);
						resp.setError(ResourceUtils.getString(isInvalid ? R.string.openid_not_exist : R.string.js_bridge_1));
						resp.sendNow();
					}
				});
				resolver.start(openId);
			}
		}
	}

	/**
	 * Accepts three forms: any text containing "[" is parsed as a JSON array, text with a comma is
	 * split on commas, and anything else is treated as one id. Each id is looked up with
	 * Cache.getPersonByNumber. Ids with no cached person, and ids for which isCurrentMe is true,
	 * are dropped. For example, "a,b", where b is the current user, gives a list holding only a's
	 * detail. The method returns null only for null or empty input; otherwise the list may be
	 * empty.
	 */
	private ArrayList<PersonDetail> resolvePersonDetails(String personIds){
		if(StringUtils2.isNullOrEmpty(personIds)){
			return null;
		}
		ArrayList<PersonDetail> details = new ArrayList<>();

		if (personIds.contains("[")) {
			// If parsing fails or a lookup throws, the people collected so far are returned.
			try {
				JSONArray array = new JSONArray(personIds);
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						String number = array.optString(i);
						if (StringUtils2.isNullOrEmpty(number)) {
							continue;
						}
						PersonDetail pd = Cache.getPersonByNumber(number);
						if (pd == null) {
							continue;
						}
						if (Me.get().isCurrentMe(number)) {
							continue;
						}
						details.add(pd);
					}
				}

			} catch (Exception e) {
			}
		} else if (personIds.indexOf(",") != -1) {

			String[] personidArray = personIds.split(",");
			for (String number : personidArray) {
				PersonDetail pd = Cache.getPersonByNumber(number);
				if (pd == null) {
					continue;
				}
				if (Me.get().isCurrentMe(number)) {
					continue;
				}
				details.add(pd);
			}
		} else {
			PersonDetail pd = Cache.getPersonByNumber(personIds);
			if (pd != null && !Me.get().isCurrentMe(personIds)) {
				details.add(pd);
			}
		}
		return details ;
	}
}
