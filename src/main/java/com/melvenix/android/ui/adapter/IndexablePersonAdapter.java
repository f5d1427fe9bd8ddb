/*
 * Feeds a ListView of PersonDetail rows from a shared list and acts as a SectionIndexer over a
 * string of section letters. getView inflates or reuses a row, lets bindItem fill the name,
 * subtitle, avatar and select icons, then sets header, divider, button, work-status and click
 * state from the adapter's flags. The flags are plain fields read on every bind, so a setter takes
 * effect on the next notifyDataSetChanged. Clicks are not handled here; each one posts a
 * PersonItem on EventBus for a subscriber. The four-argument constructor may load a status map in
 * the background and refresh the list once it arrives.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.model.PersonItem;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.cooperation.CooperationHelper;
import com.galvonex.domain.PersonWorkInfo;
import com.galvonex.group.member.GroupMemberSelectLauncher;
import com.galvonex.utils.EmojiAliasTable;

import java.util.HashMap;
import java.util.List;

public class IndexablePersonAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Held by reference, not copied, so the owner's changes appear after notifyDataSetChanged;
	 * getView and the click listeners index into it directly.
	 */
	private List<PersonDetail> personList;
	private Context mContext;
	/**
	 * Each character is one section for getSections and getPositionForSection; an empty string
	 * disables the index.
	 */
	private String sectionLetters = "";
	private boolean showSections = false;
	private boolean selectMode = false;
	private List<PersonDetail> selectedList;
	/**
	 * Keyed by wbUserId; stays null until a caller or the background load in loadGroupStatus sets
	 * it, which is why bindItem and isUnmapped check for null first.
	 */
	private HashMap<String, PersonWorkInfo> userStatusMap = null;
	/**
	 * Holds the id returned by AsyncTaskHelper.execute; -1 means no load was started.
	 */
	private int requestId = -1;
	/**
	 * Overwritten by bindItem for each row whose user is in the status map, so it only reflects
	 * the last matching row bound.
	 */
	private PersonWorkInfo userTeamInfo;
	private String groupId;
	private boolean showDelete = false;
	private boolean showFooter = false;
	private boolean showWorkStatus = false;
	private boolean showRightAction = false;
	private boolean showCustomButton = false;
	private String customButtonText = null;
	private boolean showContactInfo = false;

	/**
	 * Five backgrounds, indexed by bindAvatar from a hash of the shown digits.
	 */
	int[] avatarBackgrounds = new int[] { R.drawable.bg_shape_createcompany_member, R.drawable.bg_shape_createcompany_member1,
			R.drawable.bg_shape_createcompany_memmber2, R.drawable.bg_shape_createcompany_memmber3,
			R.drawable.bg_shape_createcompany_memmber4 };

	private boolean allowExtSelect = false;

	public IndexablePersonAdapter(Context context, List<PersonDetail> dataList, List<PersonDetail> selectedList) {
		mContext = context;
		personList = dataList;
		this.selectedList = selectedList;
	}

	/**
	 * Same as the three-argument form, but also starts the status-map load for this group.
	 */
	public IndexablePersonAdapter(Context context, List<PersonDetail> dataList, List<PersonDetail> selectedList, String groupId) {
		mContext = context;
		personList = dataList;
		this.selectedList = selectedList;
		this.groupId = groupId;
		loadGroupStatus(groupId);
	}

	public void setUserStatusMap(HashMap<String, PersonWorkInfo> map) {
		this.userStatusMap = map;
	}

	private boolean hasUserStatusMap() {
		return this.userStatusMap != null;
	}

	// 该用户不在状态表中时返回 true
	private boolean isUnmapped(String openId) {
		// A null id counts as mapped. userStatusMap is read without a null check, so callers must
		// test hasUserStatusMap first, as bindItem does.
		if (openId == null) {
			return false;
		}
		return userStatusMap.get(openId) == null ? true : false;
	}

	public void setSectionLetters(String letters) {
		sectionLetters = letters;
	}

	public void setSelectMode(boolean flag) {
		selectMode = flag;
	}

	public void setShowSections(boolean show) {
		showSections = show;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}

	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
	}

	public void setShowRightAction(boolean showRightAction) {
		this.showRightAction = showRightAction;
	}

	public void setShowExtraInfo(boolean showExtraInfo) {
		this.showContactInfo = showExtraInfo;
	}

	/**
	 * 是否允许选择全外部人员
	 */
	public void setAllowExtSelect(boolean allowExtSelect) {
		this.allowExtSelect = allowExtSelect;
	}

	public void setSelectedList(List<PersonDetail> selectedList) {
		this.selectedList = selectedList;
	}

	@Override
	public int getCount() {
		// A null list yields an empty ListView instead of a crash.
		return personList != null ? personList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return personList != null ? personList.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled through the view tag, so every view below gets its visibility set on
		// every branch; otherwise a reused row would keep the previous person's header, divider or
		// status.
		ContactItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_member_item, null);
			holder = new ContactItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ContactItemHolder) convertView.getTag();
		}
		PersonDetail personDetail = personList.get(position);
		bindItem(holder, personDetail, position);

		// Headers follow changes in sortLetter. Example with letters "-","-","A","A","B": row 0
		// shows the recommend header, row 2 shows "A" with memberDivider visible because the
		// previous letter was "-", row 4 shows "B" with memberDivider hidden, and rows 1 and 3
		// show no header.
		if (showSections) {
			if (personList.size() > 0) {
				String cur = personList.get(position).sortLetter;
				String pre;
				if (position == 0) {
					// first index is visible
					holder.titleLayout.setVisibility(View.VISIBLE);
					holder.titleView.setText(toDisplayLetter(cur));
					holder.memberDividerView.setVisibility(View.VISIBLE);
				} else {
					// the pre
					pre = personList.get(position - 1).sortLetter;
					// When either letter is empty no header is drawn, even if they differ.
					if (!TextUtils.isEmpty(cur) && !TextUtils.isEmpty(pre)) {
						boolean isDismatch = !cur.equals(pre);
						if (isDismatch) {
							holder.titleLayout.setVisibility(View.VISIBLE);
							holder.titleView.setText(toDisplayLetter(cur));
							if (TextUtils.equals(pre, "-")) {
								holder.memberDividerView.setVisibility(View.VISIBLE);
							} else {
								holder.memberDividerView.setVisibility(View.GONE);
							}
						} else {
							holder.titleLayout.setVisibility(View.GONE);
							holder.memberDividerView.setVisibility(View.GONE);

						}
					} else {
						holder.titleLayout.setVisibility(View.GONE);
						holder.memberDividerView.setVisibility(View.GONE);
					}
				}
				// The last row never gets a divider. The last "-" row also loses it when the next
				// row starts the lettered part, so in the example above rows 1 and 4 have no
				// divider.
				if (position == personList.size() - 1) {
					holder.dividerView.setVisibility(View.GONE);
				} else {
					//当前为最近@人员，下个不是，则不显示分隔线
					if (TextUtils.equals("-", cur)
							&& !TextUtils.equals("-", personList.get(position + 1).sortLetter)) {
						holder.dividerView.setVisibility(View.GONE);
					} else {
						holder.dividerView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				holder.memberDividerView.setVisibility(View.GONE);
				holder.titleLayout.setVisibility(View.GONE);
				holder.dividerView.setVisibility(View.GONE);
			}
		} else {
			holder.memberDividerView.setVisibility(View.GONE);
			holder.titleLayout.setVisibility(View.GONE);
			if (showFooter) {
				holder.dividerView.setVisibility(View.VISIBLE);
			} else {
				holder.dividerView.setVisibility(View.GONE);
			}
		}
		if (selectMode) {
			holder.contactInfoHolder.setSelectVisibility(View.GONE);
		} else {
			holder.contactInfoHolder.setSelectVisibility(View.VISIBLE);
		}
		// The delete button wins over the custom button; the custom one also needs non-empty text.
		if (showDelete) {
			holder.contactInfoHolder.setButtonVisibility(View.VISIBLE);
			holder.contactInfoHolder.setButtonText(ResourceUtils.getStringById(R.string.delete));
			holder.contactInfoHolder.setButtonBackground(R.drawable.bg_red_btn);
		} else if (showCustomButton && !TextUtils.isEmpty(customButtonText)) {
			holder.contactInfoHolder.setButtonVisibility(View.VISIBLE);
			holder.contactInfoHolder.setButtonText(customButtonText);
			holder.contactInfoHolder.setButtonBackground(R.drawable.bg_male_btn);
		} else {
			holder.contactInfoHolder.setButtonVisibility(View.GONE);
		}
		if (showRightAction) {
			holder.contactInfoHolder.getRightAction().setVisibility(View.VISIBLE);
		} else {
			holder.contactInfoHolder.getRightAction().setVisibility(View.GONE);
		}
		//先隐藏工作状态
		holder.contactInfoHolder.getWorkStatusLayout().setVisibility(View.GONE);
		CooperationHelper.applyFlagStyle(holder.contactInfoHolder.getEidLabel());
		// A cooperation user whose eid label binds keeps that label; any other non-null person
		// gets the org flag instead.
		if (personList.get(position) != null) {
			PersonDetail person = personList.get(position);
			if (person.isCooperationUser() && CooperationHelper.bindEidLabel(holder.contactInfoHolder.getEidLabel(), person.eid)){
			}else {
				holder.contactInfoHolder.setOrgFlag(personList.get(position).getOrgFlagForOPPO());
			}
		}
		//显示状态
		if (showWorkStatus && !TextUtils.isEmpty(personList.get(position).workStatusJson)) {
			// Only typed statuses that are not "custom" and carry an emoji are drawn. The icon
			// appears when EmojiAliasTable gives a non-negative id, otherwise just the text. The
			// layout was hidden above so recycled rows start clean.
			StatusInfo statusInfo = new StatusInfo(personList.get(position).workStatusJson);
			if (!TextUtils.isEmpty(statusInfo.getEmoji()) && !TextUtils.isEmpty(statusInfo.getType()) && !TextUtils.equals(statusInfo.getType(), "custom")) {
				holder.contactInfoHolder.getWorkStatusLayout().setVisibility(View.VISIBLE);
				Integer resId = EmojiAliasTable.getEmojiResId(statusInfo);
				if (resId != null && resId >= 0) {
					holder.contactInfoHolder.getWorkStatusIcon().setVisibility(View.VISIBLE);
					holder.contactInfoHolder.getWorkStatusIcon().setImageResource(resId);
				} else {
					holder.contactInfoHolder.getWorkStatusIcon().setVisibility(View.GONE);
					holder.contactInfoHolder.getWorkStatusLayout().setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(statusInfo.getStatus())) {
					holder.contactInfoHolder.getWorkStatusText().setVisibility(View.VISIBLE);
					holder.contactInfoHolder.getWorkStatusText().setText(statusInfo.getStatus());
				} else {
					holder.contactInfoHolder.getWorkStatusText().setVisibility(View.GONE);
				}
			}

		}

		// The listener looks up personList by the captured position at click time, so it reports
		// whatever item sits at that position then.
		holder.contactInfoHolder.setItemClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				String openId = personList.get(position).id;
				PersonDetail personDetail = personList.get(position);
				EventBus.post(new PersonItem(openId,personDetail));
			}
		});
		holder.contactInfoHolder.getRightAction().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String openId = personList.get(position).id;
				PersonDetail personDetail = personList.get(position);
				EventBus.post(new PersonItem(openId,personDetail));
			}
		});
		return convertView;
	}

	/**
	 * "-" is the sort letter of the recent-@ group, shown with the group_at_recommend string.
	 */
	private String toDisplayLetter(String letter) {
		if(TextUtils.equals("-", letter)) {
			return ResourceUtils.getStringById(R.string.group_at_recommend);
		} else {
			return letter;
		}
	}

	/**
	 * Fills the row from one person. It also writes back into the PersonDetail (workStatus,
	 * status), so binding changes the model objects in the shared list.
	 */
	private void bindItem(ContactItemHolder holder, final PersonDetail person, final int index) {
		holder.contactInfoHolder.setDetailVisibility(View.GONE);

		if (person == null) {
			return;
		}
		String pName = null;
		// A status-map hit appends the team name unless it equals the person's name, e.g. name
		// "Li" with team "Ops" shows "Li(Ops)", while team "Li" shows just "Li".
		if (userStatusMap != null && userStatusMap.get(person.wbUserId) != null) {
			userTeamInfo = userStatusMap.get(person.wbUserId);
			pName = person.name;
			if (!TextUtils.isEmpty(userTeamInfo.teamName) && !TextUtils.isEmpty(person.name) && !userTeamInfo.teamName.equals(person.name))
				pName = person.name + "(" + userTeamInfo.teamName + ")";
			person.workStatus = StringUtils2.isEmpty(userTeamInfo.workStatus) ? "" : userTeamInfo.workStatus;
		}
		if (TextUtils.isEmpty(pName)) {
			pName = person.name;
		}
		String jobTitle = person.jobTitle;

		//显示设置姓名
		if (StringUtils2.isNotEmpty(pName) && !"null".equals(pName)) {
			holder.contactInfoHolder.setName(pName);
		} else {
			holder.contactInfoHolder.setName("");
		}
		// 显示选择框
		if (selectedList != null && selectedList.contains(person)) {
			holder.contactInfoHolder.setSelectIcon(R.drawable.common_select_check);
		} else {
			holder.contactInfoHolder.setSelectIcon(R.drawable.common_select_uncheck);
		}
		// 不能选择的显示禁用图标
		if (!person.isShowInSelectViewBottm) {
			// Runs after the check icon is set, so a person who cannot be selected shows the
			// disabled icon even when in selectedList.
			holder.contactInfoHolder.setSelectIcon(R.drawable.common_btn_check_disable);
		}
		// 外部人员标识：选择模式下，不符合条件的隐藏；非选择模式下全部隐藏
		if (selectMode) {
			// Outside select mode the external mark is always hidden. In select mode it is hidden
			// unless the person is external and either allowExtSelect is on, or a status map
			// exists and does not contain them.
			if (!((hasUserStatusMap() && isUnmapped(person.wbUserId) && person.isExtPerson()) || (allowExtSelect && person.isExtPerson()))) {
				holder.contactInfoHolder.setExtIcon(View.GONE);
			}
		} else {
			holder.contactInfoHolder.setExtIcon(View.GONE);
		}

		holder.contactInfoHolder.setArrowVisibility(View.VISIBLE);

		if (person != null) {
			// 外部人员状态为0时置为1
			if (person.status == 0 && person.isExtPerson()) {
				// External persons with status 0 are stored as status 1 on the model itself.
				person.status = 1;
			}
		}
		holder.contactInfoHolder.getAvatarText().setVisibility(View.GONE);
		holder.contactInfoHolder.getAvatarImage().setVisibility(View.VISIBLE);
		// Requests the photo with size parameter 180; bindImage also gets workStatus, which may
		// have been updated from the status map above.
		String avatarUrl = ImageLoader.appendSpecParam(person.photoUrl, 180);
		holder.contactInfoHolder.bindImage(avatarUrl,person.workStatus);

		if (showContactInfo) {
			// Contact-info mode: a local contact name replaces the display name, and the subtitle
			// shows the default phone instead of the job title.
			String phoneStr = person.defaultPhone;
			String localName = person.contactName;
			//当联系人备注不为空
			if (!TextUtils.isEmpty(localName)) {
				holder.contactInfoHolder.setName(localName);
			}else {
				holder.contactInfoHolder.setName(pName);
			}

			if (StringUtils2.isNotEmpty(phoneStr) && !"null".equals(phoneStr)) {
				holder.contactInfoHolder.setSubtitleVisibility(View.VISIBLE);
				holder.contactInfoHolder.setSubtitle(phoneStr);
			} else {
				holder.contactInfoHolder.setSubtitle("");
				holder.contactInfoHolder.setSubtitleVisibility(View.GONE);
			}

			holder.contactInfoHolder.getCallView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Call taps post type 1 and message taps post type 2 with the bound index, so
					// the subscriber tells them apart by type.
					PersonItem personItem = new PersonItem();
					personItem.setPosition(index);
					personItem.setPersonDetail(person);
					personItem.setType(1);
					EventBus.post(personItem);
				}
			});

			holder.contactInfoHolder.getMessageView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PersonItem personItem = new PersonItem();
					personItem.setPosition(index);
					personItem.setPersonDetail(person);
					personItem.setType(2);
					EventBus.post(personItem);
				}
			});
			//头像处理
			if (TextUtils.isEmpty(person.photoUrl)) {
				// Without a photo, the avatar becomes a text badge made from the phone's last two
				// digits.
				holder.contactInfoHolder.getAvatarText().setVisibility(View.VISIBLE);
				holder.contactInfoHolder.getAvatarImage().setVisibility(View.GONE);
				bindAvatar(holder.contactInfoHolder.getAvatarText(), person.defaultPhone);
			}

			if (selectMode) {
				holder.contactInfoHolder.getInviteView().setVisibility(View.VISIBLE);
				holder.contactInfoHolder.getInviteIcon().setVisibility(View.GONE);
			} else {
				holder.contactInfoHolder.getInviteView().setVisibility(View.GONE);
				holder.contactInfoHolder.getInviteIcon().setVisibility(View.GONE);
			}
		} else {


			if (StringUtils2.isNotEmpty(jobTitle) && !"null".equals(jobTitle)) {
				holder.contactInfoHolder.setSubtitleVisibility(View.VISIBLE);
				holder.contactInfoHolder.setSubtitle(jobTitle);
			} else {
				holder.contactInfoHolder.setSubtitle("");
				holder.contactInfoHolder.setSubtitleVisibility(View.GONE);
			}

			// Outside contact-info mode the avatar and badge are bound at 45dp, read from
			// resources.
			holder.contactInfoHolder.bindPersonWithBadge(holder.contactInfoHolder.badge, person, (int) mContext.getResources().getDimension(R.dimen.dimen_45_dp));
		}
	}

	@Override
	public Object[] getSections() {
		// One single-character string per section letter; null when no letters are set.
		if (sectionLetters != null && sectionLetters.length() > 0) {
			String[] sections = new String[sectionLetters.length()];
			for (int i = 0; i < sectionLetters.length(); i++) {
				sections[i] = String.valueOf(sectionLetters.charAt(i));
			}
			return sections;
		} else {
			return null;
		}
	}

	// 从给定分区向前查找，返回首个匹配的位置
	@Override
	public int getPositionForSection(int section) {
		// For the given section it returns the first row whose sortLetter is at or after that
		// letter, falling back to earlier sections if nothing matches. Example: letters "ABC",
		// rows "A","C", section 1 ('B') returns 1, since 'C' >= 'B'.
		if (sectionLetters != null && sectionLetters.length() > 0) {
			int pos = section;
			while (pos >= 0) {
				for (int i = 0; i < getCount(); i++) {
					PersonDetail person = (PersonDetail) getItem(i);
					// Rows with no letter or with the administrator label never count as a section
					// start.
					if (TextUtils.isEmpty(person.sortLetter) || GroupMemberSelectLauncher.AdministratorLabel.administratorText.equals(person.sortLetter)) {
						continue;
					}
					// '#' needs an exact match; every other letter matches by character order, so
					// on a sorted list the first match is that section's start.
					if (sectionLetters.charAt(pos) == '#') {
						if (person.sortLetter.charAt(0) == sectionLetters.charAt(pos)) {
							return i;
						}
					} else {
						if (isAtLeast(person.sortLetter.charAt(0), sectionLetters.charAt(pos))) {
							return i;
						}
					}
				}
				// With no match, the previous letter is tried, until section 0 fails.
				pos--;
			}
		} else {
			return 0;
		}
		// -1 only when no section from the given one down to 0 finds a row.
		return -1;
	}

	public static boolean isAtLeast(char cur, char pre) {
		return cur >= pre;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}

	private void loadGroupStatus(final String groupId) {
		// Without a group id there is nothing to load, and the status map stays null.
		if (StringUtils2.isEmpty(groupId)) {
			return;
		}
		final Group group = Cache.loadGroup(groupId);

		// Only an external group found in the cache triggers the load; otherwise isUnmapped-based
		// external marks do not apply.
		if (group != null && group.isExtGroup()) {
			// The param is null, so the groupId casts in the callbacks are null; loadStatusMap
			// reads the captured group instead.
			requestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback() {

				@Override
				public void onError(Object param, AbsException e) {
					onStatusLoadFailed((String) param, e);
				}

				@Override
				public void run(Object param) throws AbsException {
					String groupId = (String) param;
					loadStatusMap(groupId);
				}

				@Override
				public void success(Object param) {
					String groupId = (String) param;
					onStatusLoaded(groupId);
				}

				public void onStatusLoaded(String groupId) {
					// Refreshes the rows so bindItem runs again with the new map.
					notifyDataSetChanged();
				}

				public void loadStatusMap(String groupId) throws AbsException {
					// Runs in run(), off the success path, and replaces the adapter's map; success
					// then triggers the refresh.
					HashMap<String, PersonWorkInfo> list = PersonCache.getInstance().getParticipantMap(group);
					setUserStatusMap(list);
				}

				// Errors are ignored, leaving the map as it was.
				public void onStatusLoadFailed(String groupId, AbsException e) {
				}

			});
		}
	}

	private void bindAvatar(TextView textView, String phones) {
		String displayStr = "";
		// Shows the last two characters only when the string is longer than two, e.g. "12345"
		// gives "45"; shorter or empty input leaves the text blank.
		if (!StringUtils2.isEmpty(phones) && phones.length() > 2) {
			displayStr = phones.substring(phones.length() - 2, phones.length());
		}
		textView.setText(displayStr);
		// A remainder of 5 lies in -4..4; negatives map to 0, so the index stays inside the five
		// backgrounds. Example: "45".hashCode() is 1665, and 1665 % 5 is 0.
		int index = displayStr.hashCode() % 5;
		if (index < 0 || index > 6) {
			index = 0;
		}
		textView.setBackgroundResource(avatarBackgrounds[index]);
	}
}
