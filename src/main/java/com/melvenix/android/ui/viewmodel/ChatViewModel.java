/*
 * Contract for a chat screen's presenter. It sets up a conversation from a context, a group, group
 * and target ids, or an intent, and it forwards and deletes messages. It sends media, locations
 * and files, validates and updates group app entries, and reports to a ChatView. Forwarding comes
 * in a batch form that takes a target id and a context and a single-message form that takes an
 * activity; both forms carry a source string.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.view.ChatView;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.im.chat.holder.AppUpdateInfo;
import com.galvonex.im.chat.holder.ChatRefreshEvent;
import com.galvonex.im.chat.ui.ChatFragment;

import java.util.List;

public interface ChatViewModel extends Presenter {
	int getStatus(int type);
	void setContext(Context context);
	void handleIntent(Intent data);
	void setGroup(Group group);
	void init(String groupId, String targetId);
	void handleShareIntent(Intent intent);
	void forwardMessages(List<RecMessageItem> items, String targetId, Context client, String from);
	void forwardMessage(RecMessageItem item, Activity activity, String from);
	void startChat(String type, String id, String groupId, ChatFragment fragment);
	void setChatView(ChatView view);
	/**
	 * One entry point covers several media kinds: the text media type and voice type ints select
	 * the kind, and voiceTime is passed as a string.
	 */
	void sendMedia(GroupAppBean data, String photoPath, String voiceTime, int textMediaType, int voiceType);
	void sendLocation(double latitude, double longitude, String address, String key, String picPath);
	void sendFiles(List<KdFileInfo> infos);
	void addItem(GroupAppBean data);
	void deleteMessage(RecMessageItem item);
	boolean isAllValid(List<GroupAppBean> data);
	void showTip(String status);
	void updateAppInfo(String data, String type);
	void getAppList(ChatRefreshEvent response);
	void updateGroupApp(AppUpdateInfo info);
}
