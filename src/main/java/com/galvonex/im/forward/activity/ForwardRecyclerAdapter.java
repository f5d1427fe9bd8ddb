/*
 * Cursor-backed variant of the forward list: each row is turned into a Group at bind time and
 * shown with a title and a group class label. One-to-one chats also get the contact's presence
 * badge and avatar from PersonCacheLoader. SampleRecyclerCursorAdapter calls createItemViewHolder
 * and onBindViewHolder(holder, cursor) with the cursor already supplied.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.GroupHelper;
import com.alnedex.im.R;
import com.galvonex.common.ui.adapter.cursor.SampleRecyclerCursorAdapter;
import com.galvonex.im.group.PersonCacheLoader;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

public class ForwardRecyclerAdapter extends SampleRecyclerCursorAdapter {
	private Activity activity;

	@Override
	protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		return createCursorViewHolder(parent, viewType);
	}

	class CursorViewHolder extends RecyclerView.ViewHolder {
		private CommonListItemHolder infoHolder;

		CursorViewHolder(View itemView) {
			super(itemView);
			CommonListItem cli = (CommonListItem) itemView.findViewById(R.id.item_forward_cli);
			infoHolder = cli.getContactInfoHolder();
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
		final CursorViewHolder viewHolder = (CursorViewHolder) holder;
		bindViewHolder(viewHolder, cursor);
	}

	/**
	 * Left empty, so content-change notifications cause no extra work here.
	 */
	@Override
	protected void onContentChanged() {
	}

	private void loadHeader(final Group group, final CursorViewHolder holder,
							final String workStatus) {
		holder.infoHolder.loadAvatar(group.headerUrl, workStatus);
	}

	public void bindViewHolder(CursorViewHolder holder, Cursor cursor) {
		final Group group = GroupHelper.fromCursor(cursor);
		// A row that cannot be mapped to a Group is left as it is.
		if (group == null) {
			return;
		}
		holder.infoHolder.setSecondLineVisibility(View.GONE);
		holder.infoHolder.setFirstLineText(group.groupName);
		holder.infoHolder.setGroupClass(group);

		// On a cache miss the id is queued for loading and the avatar is shown without a status.
		// On a hit the contact's badge, round avatar and work status are applied.
		if (group.groupType == 1) {
			PersonDetail detail = PersonCacheLoader.getInstance().getPersonDetail(group.groupId);
			if (detail == null) {
				PersonCacheLoader.getInstance().add(group.groupId);
				loadHeader(group, holder, "");
			} else {
				holder.infoHolder.applyPersonStatus(holder.infoHolder.badge, detail,
						(int) mContext.getResources().getDimension(R.dimen.dimen_45_dp));
				holder.infoHolder.loadCircleAvatar(detail.name);
				loadHeader(group, holder, detail.workStatus);
			}
		} else {
			loadHeader(group, holder, "");
		}
	}

	/**
	 * Inflates with the parent's context.
	 */
	protected CursorViewHolder createCursorViewHolder(ViewGroup parent, int viewType) {
		return new CursorViewHolder(
				LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forward_rv, parent, false));
	}
}
