/*
 * Contract for a presenter that submits a new child group from its name, creator, image id, parent
 * group and location, and turns contact lists into id lists, joined name or id strings and person
 * items for a ChatGroupView.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.ui.view.ChatGroupView;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.model.ContactItem;

import java.util.ArrayList;
import java.util.List;

public interface AddSonDeptContract extends BaseEventMessage {
	/**
	 * Longitude, latitude and address travel as strings, and an error message is passed in
	 * together with the group fields.
	 */
	void submitGroupInfo(String groupName, String creator, String imageId, String parentGroup, String errorMsg, String longitude, String latitude, String address);

	void setListView(ChatGroupView view);

	ArrayList<String> extractIds(List<ContactItem> items);
	String joinNames(List<ContactItem> items);
	String joinIds(List<ContactItem> items);
	List<ContactItem> toPersonItems(List<PersonDetail> items);
	void showError(String message);
	void updateItem(String id, String name);
}
