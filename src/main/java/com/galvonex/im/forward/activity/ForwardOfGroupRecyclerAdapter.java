/*
 * Shows the chats a message can be forwarded to in a RecyclerView. loadGroups reads a cursor on an
 * IO thread, turns each row into a Group and drops one-to-one chats whose contact is known to be
 * inactive. It then hands the list to setGroups on the main thread, which stores it and triggers a
 * refresh. Binding fills each row from the stored list with a title, a class label, a presence
 * badge, an avatar and a click that passes the Group to the registered listener. When a wrapping
 * adapter has been set, refreshes are sent to it instead of to this adapter.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.GroupHelper;
import com.alnedex.im.R;
import com.galvonex.cooperation.CooperationHelper;
import com.galvonex.im.group.PersonCacheLoader;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 转发页，群聊列表适配器
 */
public class ForwardOfGroupRecyclerAdapter extends RecyclerView.Adapter {

	/**
	 * Used to inflate rows and to read colours and dimensions while binding.
	 */
	private Activity activity;
	private OnGroupClickListener groupClickListener;
	/**
	 * Optional outer adapter; when set, list changes are announced on it instead of on this one.
	 */
	private RecyclerView.Adapter wrappedAdapter;

	/**
	 * Starts empty so getItemCount is 0 before the first load; setGroups replaces it as a whole.
	 */
	private List<Group> groups;

	public ForwardOfGroupRecyclerAdapter(Activity activity) {
		this.activity = activity;
		groups = new ArrayList<>();
	}

	/**
	 * A null cursor is ignored. Otherwise the cursor is closed when the background read completes
	 * or fails, so callers must not close or reuse it themselves.
	 */
	public void loadGroups(final Cursor cursor) {
		if (cursor == null) {
			return;
		}
		Observable.create(new ObservableOnSubscribe<List<Group>>() {
			@Override
			public void subscribe(ObservableEmitter<List<Group>> emitter) throws Exception {
				List<Group> groups = new ArrayList<>();
				if (cursor.moveToFirst()) {
					do {
						final Group group = GroupHelper.fromCursor(cursor);
						// For a one-to-one chat the groupId is used to look up the contact. The
						// row is skipped only when a detail is found, it is not active and its
						// name is non-empty, so contacts that cannot be found stay in the list.
						if (group.groupType == 1) {
							//如果是单聊，需要先判断下缓存中联系人是否存在、是否活动
							// 优先从cache中读取，没有再从本地读取
							PersonDetail detail = PersonCacheLoader.getInstance().getPersonDetail(group.groupId);
							if (detail == null) {
								detail = findPersonDetail(group.groupId);
							}
							if (detail != null && !detail.isAcitived() && !StringUtils2.isEmpty(detail.name)) {
								// In a do-while, continue jumps to the while test, so moveToNext
								// still runs and the scan goes on with the next row.
								continue;
							}
						}
						groups.add(group);
					} while (cursor.moveToNext());
				}
				// Because observeOn targets the main thread, the list reaches setGroups there and
				// the adapter is touched on the UI thread.
				emitter.onNext(groups);
				emitter.onComplete();
			}
		}).observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Observer<List<Group>>() {
					@Override
					public void onSubscribe(final Disposable d) {

					}

					@Override
					public void onNext(final List<Group> value) {
						applyGroups(value);
					}

					private void applyGroups(final List<Group> value) {
						setGroups(value);
					}

					@Override
					public void onError(final Throwable e) {
						cursor.close();
					}

					@Override
					public void onComplete() {
						cursor.close();
					}
				});
	}

	/**
	 * Stores the given reference rather than a copy; getItemCount tolerates a null list.
	 */
	public void setGroups(List<Group> groups) {
		this.groups = groups;
		notifyGroupsChanged();
	}

	/**
	 * Falls back to the chat's locally stored member list. Every member id other than the current
	 * user is looked up in PersonCache, and the last lookup wins. For members [me, A] the result
	 * is A's detail. If the id is empty, there are no members, or every member is the current
	 * user, null is returned.
	 */
	private PersonDetail findPersonDetail(String groupId) {
		if (TextUtils.isEmpty(groupId)) {
			return null;
		}
		List<String> eids = XTMessageDataHelper.getGroupUserIds(groupId);
		if (CollectionUtils.isEmpty(eids)) {
			return null;
		}
		PersonDetail detail = null;
		for (String eid : eids) {
			if (!Me.get().isCurrentMe(eid)) {
				detail = PersonCache.getInstance().findByPersonId(eid);
			}
		}
		return detail;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		return createGroupViewHolder(parent, viewType);
	}

	public GroupViewHolder createGroupViewHolder(final ViewGroup parent, final int viewType) {
		return new GroupViewHolder(
				LayoutInflater.from(activity).inflate(R.layout.item_forward_rv, parent, false));
	}

	@Override
	public int getItemCount() {
		if (groups != null) {
			return groups.size();
		}
		return 0;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
								 final int position) {
		bindGroupViewHolder((GroupViewHolder) viewHolder, position);
	}

	public void bindGroupViewHolder(final GroupViewHolder holder, final int position) {
		// The Group is captured at bind time, so a click reports the item this row was bound to.
		final Group group = groups.get(position);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (groupClickListener != null) {
					groupClickListener.onGroupClick(group);
				}
			}
		});

		holder.infoHolder.setSecondLineVisibility(View.GONE);
		holder.infoHolder.setFirstLineText(group.groupName);
		CooperationHelper.applyFlagStyle(holder.infoHolder.getGroupClassIcon());
		// Ids ending in the external suffix get a cross-organisation label. One-to-one chats show
		// the first user's eid label, or pass null when the user map is absent. Type 2 groups show
		// a fixed orange flag. Other types with this suffix get no further label here.
		if (!TextUtils.isEmpty(group.groupId)
				&& group.groupId.endsWith(AppConfig.EXT_SUFFIX)) {
			if (group.groupType == 1) {
				CooperationHelper.bindEidLabel(holder.infoHolder.getGroupClassIcon(),
						group.getUserEidMap() != null ? group.firstUserEid : null);
			} else if (group.groupType == 2) {
				final TextView tv = holder.infoHolder.getGroupClassIcon();
				tv.setVisibility(View.VISIBLE);
				tv.setText(R.string.ext_588_2);
				tv.setTextColor(activity.getResources().getColor(R.color.tt_ff9933));
				tv.setBackgroundResource(R.drawable.bg_business_organ_flag);
			}
		} else {
			holder.infoHolder.setGroupClass(group);
		}

		// On a cache miss the id is queued in PersonCacheLoader and the header is loaded with an
		// empty status. On a hit the presence badge is sized to 45dp, a name-based round avatar is
		// loaded, and the contact's work status is passed along.
		if (group.groupType == 1) {
			PersonDetail detail = PersonCacheLoader.getInstance().getPersonDetail(group.groupId);
			if (detail == null) {
				PersonCacheLoader.getInstance().add(group.groupId);
				loadHeader(group, holder, "");
			} else {
				holder.infoHolder.applyPersonStatus(holder.infoHolder.badge, detail,
						(int) activity.getResources().getDimension(R.dimen.dimen_45_dp));
				holder.infoHolder.loadCircleAvatar(detail.name);
				loadHeader(group, holder, detail.workStatus);
			}
		} else {
			loadHeader(group, holder, "");
		}
	}

	private void loadHeader(final Group group, final GroupViewHolder holder,
							final String workStatus) {
		holder.infoHolder.loadAvatar(group.headerUrl, workStatus);
	}

	/**
	 * Keeps the contact info holder found inside the row's CommonListItem, so binding does not
	 * search the view tree again.
	 */
	static class GroupViewHolder extends RecyclerView.ViewHolder {
		private CommonListItemHolder infoHolder;

		GroupViewHolder(final View itemView) {
			super(itemView);
			final CommonListItem cli = (CommonListItem) itemView.findViewById(R.id.item_forward_cli);
			infoHolder = cli.getContactInfoHolder();
		}
	}

	public interface OnGroupClickListener {
		void onGroupClick(Group group);
	}

	public void setWrappedAdapter(final RecyclerView.Adapter adapter) {
		wrappedAdapter = adapter;
	}

	private void notifyGroupsChanged() {
		if (wrappedAdapter != null) {
			wrappedAdapter.notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}
	}

	public void setOnGroupClickListener(final OnGroupClickListener listener) {
		groupClickListener = listener;
	}
}
