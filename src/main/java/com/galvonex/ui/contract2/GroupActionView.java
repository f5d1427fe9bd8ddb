/*
 * View contract to update a group with an add flag, query selection and toast.
 */
package com.galvonex.ui.contract2;

import com.dornemex.eas.eclite.model.Group;

public interface GroupActionView {

	void updateGroup(Group group, boolean isAdd);

	boolean hasSelection();

	void showToast(String message);
}
