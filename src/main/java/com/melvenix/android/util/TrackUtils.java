/*
 * Reports analytics events and errors to CountlyTracker. The named helpers build a String map of
 * extras and call one of the reportEvent overloads. Every event path ends in sendReport, which
 * adds the current user's id and eid, strips empty values and passes the event, the map and a
 * count to the tracker. Empty event ids become "event_id_empty" in the map-taking paths, and the
 * caller's map is changed in place, so it must be mutable and should not be reused.
 */
package com.melvenix.android.util;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.report.CountlyTracker;
import com.galvonex.log.Logger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TrackUtils {
	public static void initTracker() {
		Map<String,String> event = new HashMap<String, String>();
	}
	
	//上报单个事件
	public static void reportEvent(String event_id){
        // Logs to the "report" channel, then sends with a new empty map; unlike the map-taking
        // overloads it does not replace an empty event id.
        Logger2.writeToChannel("report", "trackutil report:" + event_id);
        sendReport(event_id, new HashMap<String, String>(), 1);
	}
	
	public static void track(String event_id) {
		reportEvent(event_id);
	}

	public static void traceEvent(String event,String label){
		if (TextUtils.isEmpty(event)) {
			Logger2.warn("######### event_id is null ########");
			// A null or empty event name is still reported, under the placeholder id, so the call
			// is not lost.
			event = "event_id_empty";
		}
		Map<String,String> extras = new HashMap<String,String>();
		// A null or empty label is removed later by filterEmptyValues, which leaves only the user
		// fields.
		extras.put("label", label);
		sendReport(event, extras, 1);
	}
	
	//上报多个
	public static void reportEvent(String event_id,Map<String,String> extras){
		if (TextUtils.isEmpty(event_id)) {
			Logger2.warn("######### event_id is null ########");
			event_id = "event_id_empty";
		}
        // extras.toString() runs before sending, so extras must be non-null here.
        Logger2.writeToChannel("report", "trackutil report:" + event_id + " map: " + extras.toString());
        sendReport(event_id, extras, 1);
	}

	//上报多个
	public static void reportEvent(String event_id, Map<String, String> extras, int num) {
		if (TextUtils.isEmpty(event_id)) {
			Logger2.warn("######### event_id is null ########");
			event_id = "event_id_empty";
		}
		// Passes num through as the event count; this overload writes no log line.
		sendReport(event_id, extras, num);
	}

	/**
	 * Me.get() supplies userId and open_eid. Each is added only when non-empty and then overwrites
	 * any caller value under the same key, so a caller "userId" of "x" is replaced by the
	 * signed-in user's id.
	 */
	private static void sendReport(String event, Map<String, String> map, int num) {
		if (!TextUtils.isEmpty(Me.get().userId)) {
			map.put("userId", Me.get().userId);
		}
		if (!TextUtils.isEmpty(Me.get().open_eid)) {
			map.put("eid", Me.get().open_eid);
		}
		// The map handed to the tracker is the caller's own map after filtering, not a copy.
		CountlyTracker.getInstance().reportCustomEvent(event, filterEmptyValues(map), num);
	}

	public static void reportError(String errorDetail) {
		try {
			// Wraps the detail text in a new Exception for the tracker; exceptions from the
			// tracker are swallowed so reporting does not throw to the caller.
			CountlyTracker.getInstance().withException(new Exception(errorDetail));
		} catch (Exception ex) {
		}
	}

	public static void reportThrowable(Throwable throwable) {
		try {
			// The throwable becomes the cause of a new Exception, and tracker failures are ignored
			// as in reportError.
			CountlyTracker.getInstance().withException(new Exception(throwable));
		} catch (Exception ex) {
		}
	}

	public static void reportAdType(String moudle, String adID) {
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("key", adID);
		extras.put("module", moudle);
		// The module and the ad id go under "module" and "key"; either one that is null or empty
		// is dropped before sending.
		reportEvent("ad_type", extras);
	}
	
	public static void reportInviteRegister(String eid) {
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("source", eid);
		// The invite reporters all send eid under "source"; an empty eid leaves the event with
		// only the user fields.
		reportEvent("invite_register_type", extras);
	}
	
	public static void reportInviteRegisterSure(String eid) {
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("source", eid);
		reportEvent("invite_register_sure_type", extras);
	}
	
	public static void reportGroupBotCreate(int bizType) {
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("bizType", String.valueOf(bizType));
		reportEvent("GroupBotCreate", extras);
	}
	
	public static void reportInviteCompanySearch(String eid) {
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("source", eid);
		reportEvent("invite_company_search_type", extras);
	}
	
	public static void reportInviteCompanyDetails(String eid) {
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("source", eid);
		reportEvent("invite_company_details_type", extras);
	}
	
	public static void reportInviteCompanyCreate(String eid) {
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("source", eid);
		reportEvent("invite_company_create_type", extras);
	}
	
	public static void reportInviteMyCompany(String eid) {
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("source", eid);
		reportEvent("invite_mycompany_type", extras);
	}
	
	public static void reportInviteMyCompanyQuit(String eid) {
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("source", eid);
		reportEvent("invite_mycompany_quit_type", extras);
	}

	// 申请加入
	public static void reportInviteCompanyDetailsJoin(String eid) {
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("source", eid);
		reportEvent("invite_company_details_join", extras);
	}
	// 取消申请
	public static void reportInviteCompanyDetailsCancel(String eid) {
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("source", eid);
		reportEvent("invite_company_details_cancel", extras);
	}
	// 催批加入
	public static void reportInviteCompanyDetailsRemind(String eid) {
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("source", eid);
		reportEvent("invite_company_details_remind", extras);
	}

	public static void reportKeyValue(String key,String value,String event) {
		Map<String,String> extras = new HashMap<String,String>();
		// A null or empty value is filtered out before sending, so the event still goes out with
		// only the user fields.
		extras.put(key, value);
		reportEvent(event, extras);
	}


	// 移除值为空的条目
	public static Map<String,String> filterEmptyValues(Map<String,String> extras) {
		// Removing through the iterator avoids ConcurrentModificationException while the key set
		// is walked, and the same map is returned, so {type="", code="3"} becomes {code="3"}.
		Iterator it = extras.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			String value = extras.get(key);
			if (value == null || value.length() == 0) {
				it.remove();
			}
		}

		return extras;
	}
	
	/**
	 * 上报一个有source字段的事件
	 * @param eventId
	 * @param isCompany
	 * @param isContact
	 */
	public static void reportSourceEvent(String eventId,boolean isCompany,boolean isContact){
		Map<String,String> extras = new HashMap<String,String>();
		// isCompany wins when both flags are true and gives source "1"; isContact alone gives "2";
		// with neither flag no source is sent.
		if (isCompany){
			extras.put("source", "1");
		} else if (isContact){
			extras.put("source", "2");
		}
		reportEvent(eventId, extras);
	}
	
	public static void reportSimpleEvent(String eventId){
		reportEventWithParams(eventId, null, null);
	}
	
	public static void reportEventWithParams(String eventId,String source,String type){
		Map<String,String> extras = new HashMap<String,String>();
		if (!TextUtils.isEmpty(source)){
			extras.put("source", source);
		}
		if (!TextUtils.isEmpty(type)){
			extras.put("type", type);
		}
		// When both parameters are empty the call falls back to the single-id reportEvent, which
		// is where reportSimpleEvent ends; otherwise the map path also logs the extras.
		if (extras.size() > 0){
			reportEvent(eventId , extras);
		} else {
			reportEvent(eventId);
		}
	}
	
	public static void reportSearchTabClick(String type,boolean isCompany,boolean isContact) {
		Map<String,String> extras = new HashMap<String,String>();
		if (isCompany){
			extras.put("source", "1");
		} else if (isContact){
			extras.put("source", "2");
		}
		// type is always added, but the filter drops it when it is null or empty.
		extras.put("type", type);
		reportEvent("search_tab_click", extras);
	}
	public static void reportSearchMore(String type) {
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("type", type);
		reportEvent("search_more", extras);
	}
	public static void reportSourceTypeEvent(String eventId,boolean isCompany,boolean isContact, int type) {
		Map<String,String> extras = new HashMap<String,String>();
		if (isCompany){
			extras.put("source", "1");
		} else if (isContact){
			extras.put("source", "2");
		}
		// Concatenating with "" turns the int into its decimal text, so 0 is sent as "0" and is
		// never filtered out.
		extras.put("type", type+"");
		reportEvent(eventId, extras);
	}
	
	public static void reportSearchNewOpen(String folder){
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("source", folder);
		reportEvent("search_new_open", extras);
	}
	public static void reportSearchNewCancel(String folder){
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("source", folder);
		reportEvent("search_new_cancel", extras);
	}

	public static void reportLocationError(int type,int errcode){
		Map<String,String> extras = new HashMap<String,String>();
		// Both ints are sent as decimal strings, so errcode 12 becomes "12".
		extras.put("code", errcode + "");
		extras.put("type", type + "");
		reportEvent("loaction_sdk_errorcode", extras);
	}
	/**
	 * 上报切换的定位sdk
	 * @param type
	 */
	public static void reportLocationChangeSdk(int type){
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("type", type + "");
		reportEvent("loaction_change_sdk", extras);
	}

	/**
	 * 上报使用的定位sdk
	 * @param type
	 */
	public static void reportLocationUseSdk(int type){
		Map<String,String> extras = new HashMap<String,String>();
		extras.put("type", type + "");
		reportEvent("loaction_use_sdk", extras);
	}
	/**
	 * 上报－首页签到组件点击
	 */
	public static void reportSigninNewButton(){
		// Each signin reporter from here on sends a fixed event id through the single-argument
		// reportEvent, so its map holds only the userId and eid fields that sendReport adds.
		reportEvent("signin_newbutton");
	}
	/**
	 * 上报－点击设置按钮
	 */
	public static void reportSigninSetup(){
		reportEvent("signin_setup");
	}
	/**
	 * 上报－点击考勤组切换
	 */
	public static void reportSigninRecordTeam(){
		reportEvent("signin_record_team");
	}
	/**
	 * 上报-弹出"切换考勤组保存成功"
	 */
	public static void reportSigninPopChangeTeam(){
		reportEvent("signin_pop_changeteam");
	}
	/**
	 * 上报-确认"切换考勤组保存成功"
	 */
	public static void reportSigninPopChangeTeamSuccess(){
		reportEvent("signin_pop_changeteam_success");
	}
	/**
	 * 上报-点击忽略"切换考勤组保存成功"
	 */
	public static void reportSigninPopChangeTeamNeglect(){
		reportEvent("signin_pop_changeteam_neglect");
	}
	/**
	 * 上报-弹出"签到失败"
	 */
	public static void reportSigninPopLocationFailed(){
		reportEvent("signin_pop_locationfailed");
	}
	/**
	 * 上报-当前没有任何wifi的弹框次数
	 */
	public static void reportSigninPopNoWifi(){
		reportEvent("signin_pop_nowifi");
	}
	/**
	 * 上报-点击当前没有任何wifi弹框的开启WIFI
	 */
	public static void reportSigninPopNoWifiOpen(){
		reportEvent("signin_pop_nowifi_open");
	}
	/**
	 * 上报-当前wifi连接不上的弹框次数
	 */
	public static void reportSigninPopWrongWifi(){
		reportEvent("signin_pop_wrongwifi");
	}
	/**
	 * 上报-点击wifi连接不上的开启WIFI
	 */
	public static void reportSigninPopWrongWifiOpen(){
		reportEvent("signin_pop_wrongwifi_open");
	}

	/**
	 * 上报-点击打卡
	 */
	public static void reportSigninOutside(){
		reportEvent("signin_outsid");
	}
	/**
	 * 上报-点击拍照打卡
	 */
	public static void reportSigninOutsideConfirm(){
		reportEvent("signin_outside_confirm");
	}
	/**
	 * 上报-拍照打卡搜索点
	 */
	public static void reportSigninOutsideSearch(){
		reportEvent("signin_signin_outside_search");
	}
	/**
	 * 上报-拍照打卡照片
	 */
	public static void reportSigninOutsidePhoto(){
		reportEvent("signin_outside_photo");
	}
	/**
	 * 上报-拍照打卡添加照片
	 */
	public static void reportSigninOutsideAddPhoto(){
		reportEvent("signin_outside_addphoto");
	}
	/**
	 * 上报-当前位置搜索框重新定位
	 */
	public static void reportSigninRelocation(){
		reportEvent("signin_relocation");
	}
	/**
	 * 上报-拍照打卡弹框次数
	 */
	public static void reportSigninOutsidePopSignin(){
		reportEvent("signin_outside_pop_signin");
	}
}
