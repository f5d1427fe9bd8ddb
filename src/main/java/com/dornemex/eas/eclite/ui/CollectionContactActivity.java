/*
 * Activity that shows a letter-indexed list of people, lets the user pick one or many of them, and
 * hands the picks back to the screen that started it. onCreate finds the views, then reads the
 * intent extras and the preselected people handed over through the ContactManager singleton, and
 * then binds the click handlers. When the intent brings no people, a background task loads them
 * either from a group id or from an unallotted-persons request, sorts them by pinyin initial and
 * refreshes the UI. The selection lives in selectedDatas, which the list adapter, the horizontal
 * selected strip and the bottom bar all read; every change updates the confirm button text and the
 * bottom bar. On confirm or finish, the selection is stored back into ContactManager and RESULT_OK
 * is set.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.IndexablePersonAdapter;
import com.melvenix.android.ui.adapter.PersonSelectedAdapter;
import com.melvenix.android.ui.view2.HorizontalListView;
import com.melvenix.android.ui.view2.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.message.openserver.GetClientOrgPersonsRequest;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.alnedex.im.R;
import com.galvonex.contact.personselected.bottombar.PersonSelectBottomBar;
import com.galvonex.contact.personselected.contract.PersonContactSelectPresenter;
import com.galvonex.contact.sync.PersonSelectChecker;
import com.galvonex.log.Logger2;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CollectionContactActivity extends SwipeBackActivity {
	private IndexableListView personListView;
	private LinearLayout departmentHeader;
	/**
	 * People shown in personListView. The background loads change this list in place
	 * (clear/addAll) and then call notifyDataSetChanged. Item click positions index into it
	 * directly.
	 */
	private List<PersonDetail> originalDatas;
	/**
	 * Current selection. updateBottomForMerge may replace it with a merged list and then passes
	 * the new list to personAdapter.setSelectedList.
	 */
	private List<PersonDetail> selectedDatas;
	private TextView openedDepartment;
	private RelativeLayout bottomLayout;
	private TextView confirmButton;
	private IndexablePersonAdapter personAdapter;
	private PersonSelectedAdapter selectedAdapter;

	private String fromWhat; // 从哪儿过来
	private String fromWhere;
	public final int defaultSelectMode = 1;
	/**
	 * Map from person id to eid, taken from the "userEids" extra. If the cast fails it is null,
	 * and the group load then falls back to the cached group's map.
	 */
	private Map<String, String> userEidMap;
	/**
	 * Preselected people, taken from ContactManager or, when "selected_person" ids are passed,
	 * looked up in PersonCache. They are merged into the selection once, in initData.
	 */
	private List<PersonDetail> unallotSelectedPersons;
	/**
	 * Started by confirmAndFinish only when forwardMultiMode is set.
	 */
	private Intent forwardIntent;

	/**
	 * 显示选中的人员列表
	 */
	private HorizontalListView selectedListView;

	/**
	 * 全选的勾选框
	 */
	private ImageView chooseTick;
	/**
	 * Mirrors the select-all tick and decides which branch toggleSelectAll takes.
	 */
	private boolean allSelected = false;
	private String orgName = "";

	private View emptyView;
	private boolean multipleChoice = true;
	/**
	 * Id of the most recently started background load, or -1 for none. onDestroy cancels it only
	 * when it is positive; a second load overwrites the first id.
	 */
	private int groupRequestId = -1;
	/**
	 * Read only when fromChatting is set; the members of this group become chatExcludedPersons.
	 */
	private String chattingGroupId = "";
	private boolean fromChatting = false; // 群成员选人
	/**
	 * People already in the chat. They are listed but marked unselectable, and select-all skips
	 * them.
	 */
	private List<PersonDetail> chatExcludedPersons = new ArrayList<PersonDetail>();
	private boolean fromUnallotPersonSelect = false;
	private boolean showMyself = false;
	private boolean fromAssignLeader = false; // 是否是任命主管
	private String bottomText;
	/**
	 * Defaults to -1 when the extra is absent; PersonSelectChecker receives it on every add.
	 */
	private int maxSelectCount; // 选择的最大人数限制
	/**
	 * When fromAssignLeader is set, people whose ids are in this list are marked unselectable.
	 */
	ArrayList<String> leaderIds;
	private boolean forwardMultiMode = false;// 区分多选与单选转发

	private List<String> selectedPersonIds;
	/**
	 * 0 means no limit. A non-zero value hides the select-all header and caps the count in
	 * toggleSelection.
	 */
	private int limitCount = 0; // 限制数量
	private boolean showSelectAll = true;
	/**
	 * When true, the confirm button stays enabled even with nothing selected.
	 */
	private boolean showBottomBtnWhenEmpty = false;
	/**
	 * When false, a group-loaded list of more than 100 people hides the select-all header.
	 */
	private boolean selectAllBigger100 = true;
	/**
	 * Bottom bar used only in the new selection style; it is refreshed after every selection
	 * change.
	 */
	PersonSelectBottomBar bottomSelectHelper = new PersonSelectBottomBar();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_contact_layout);
		initActionBar(this);
		initViews();
		initData();
		bindListeners();
	}

	private void bindListeners() {
		// Rows whose isShowInSelectViewBottm is false (chat members already present, existing
		// leaders) ignore taps.
		personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!originalDatas.get(position).isShowInSelectViewBottm) {
					return;
				}
				toggleSelection(originalDatas.get(position));
			}
		});

		// After toggling select-all, the bottom area is re-synced in whichever style is active.
		departmentHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSelectAll(originalDatas);
				if (AppAdminChecker.isNewContactSelectedStyle()) {
					updateBottomForMerge(selectedDatas);
				} else {
					updateBottomForList(selectedDatas);
				}
			}
		});
	}

	/**
	 * 全选(全不选)
	 */
	private void toggleSelectAll(List<PersonDetail> personDetials) {
		// Deselecting removes only the people in the given list, so people selected from elsewhere
		// stay selected.
		if (allSelected) {
			for (PersonDetail personDetail : personDetials) {
				if (personDetail != null && selectedDatas.contains(personDetail)) {
					selectedDatas.remove(personDetail);
				}
			}
			chooseTick.setImageResource(R.drawable.common_select_uncheck);
			allSelected = false;
		} else {
			for (PersonDetail personDetail : personDetials) {
				if (personDetail != null && !selectedDatas.contains(personDetail)) {
					if (fromChatting) {
						if (chatExcludedPersons != null && chatExcludedPersons.size() > 0 && chatExcludedPersons.contains(personDetail)) {
							continue;
						}
					}
					if (!personDetail.isShowInSelectViewBottm) {
						continue;
					}

					// On reaching the max count, the method returns before the tick and
					// allSelected are updated, so a partial add leaves the header unchecked.
					if (PersonSelectChecker.getInstance().isOverMaxCount(CollectionContactActivity.this, this.maxSelectCount,
							this.selectedDatas)) {
						return;
					}

					selectedDatas.add(personDetail);
				}
			}
			chooseTick.setImageResource(R.drawable.common_select_check);
			allSelected = true;
		}
	}

	/**
	 * 判断是否原人员列表的人全选了
	 */
	private boolean isAllSelected(List<PersonDetail> selectedDatas, List<PersonDetail> originalDatas) {
		// Returns false for an empty list and skips null entries. For example, originals [A,B]
		// with selection [A,B,C] gives true, and with [A] gives false.
		boolean flag = false;
		if (originalDatas != null && originalDatas.size() == 0) {
			return false;
		}
		for (PersonDetail personDetail : originalDatas) {
			if (personDetail != null && !selectedDatas.contains(personDetail)) {
				return flag;
			}
		}
		flag = true;
		return flag;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		confirmButton = (TextView) findViewById(R.id.confirm_btn);
		openedDepartment = (TextView) findViewById(R.id.opened_deparment);
		departmentHeader = (LinearLayout) findViewById(R.id.department_header_layout);
		bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
		chooseTick = (ImageView) findViewById(R.id.choose_tick);
		personListView = (IndexableListView) findViewById(R.id.collection_person_list_view);
		personListView.setFastScrollEnabled(true);
		emptyView = findViewById(R.id.nav_org_empty_member);
		initBottomView();
	}

	/**
	 * Only in the new style: hides the old bottom layout and puts a PersonSelectBottomBar into
	 * layout_detail_bottom. The count tap opens the selected-people page, and the confirm tap
	 * returns the result.
	 */
	private void initBottomView() {
		if (!AppAdminChecker.isNewContactSelectedStyle()) {
			return;
		}
		this.findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);
		View view = bottomSelectHelper.createView(new PersonSelectBottomBar.Listener() {
			@Override
			public void onCountClick() {
				bottomSelectHelper.openSelectedPage(CollectionContactActivity.this);
			}

			@Override
			public void onConfirmClick() {
				confirmAndFinish();
			}
		});
		((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(view);
	}

	/**
	 * 获取需要展示的数据
	 */
	private void initData() {
		// Reads every extra, builds both adapters, merges the preselected people and, when no list
		// was passed, starts a background load.
		multipleChoice = getIntent().getBooleanExtra("is_multiple_choice", true);
		unallotSelectedPersons = (List<PersonDetail>) ContactManager.getInstance().getObject();
		// The singleton is cleared right after reading, so the handed-over list is not picked up
		// again later.
		ContactManager.getInstance().clear();
		originalDatas = (List<PersonDetail>) getIntent().getSerializableExtra("intent_original_datas");
		fromWhat = getIntent().getStringExtra("intent_is_from_what");
		orgName = getIntent().getStringExtra("intent_org_name");
		fromChatting = getIntent().getBooleanExtra("intent_extra_from_chatting", false);
		forwardIntent = (Intent) getIntent().getParcelableExtra("forward_intent");
		showSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);

		bottomText = getIntent().getStringExtra("intent_personcontact_bottom_text");
		maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);

		// 人数超过100时是否仍显示全选
		selectAllBigger100 = getIntent().getBooleanExtra("intent_is_show_selectAll_bigger_100", true);
		if (TextUtils.isEmpty(bottomText)) {
			bottomText = ResourceUtils.getStringById(R.string.personcontactselect_default_btnText);
		}
		if (fromChatting) {
			chattingGroupId = getIntent().getStringExtra("extra_intent_groupid_from_chat");
		}
		fromUnallotPersonSelect = getIntent().getBooleanExtra("IS_FROM_UnallotPersonSelect", false);
		showMyself = getIntent().getBooleanExtra("is_show_myself", false);
		fromAssignLeader = getIntent().getBooleanExtra("intent_is_from_assign_leader", false);
		leaderIds = (ArrayList<String>) getIntent().getSerializableExtra("intent_leaderid_list");
		if (fromWhat == null) {
			fromWhat = "";
		}
		getTitleBar().setTopTitle(fromWhat);
		forwardMultiMode = getIntent().getBooleanExtra("forward_multi_mode", false);
		limitCount = getIntent().getIntExtra("limit_count", 0);
		this.selectedPersonIds = getIntent().getStringArrayListExtra("selected_person");
		// Explicit ids take precedence over the list taken from ContactManager.
		if (selectedPersonIds != null) {
			unallotSelectedPersons = PersonCache.getInstance().getByOids(this.selectedPersonIds);
		}
		showBottomBtnWhenEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
		// In single choice, the select-all header cannot be tapped.
		if (!multipleChoice) {
			departmentHeader.setEnabled(false);
		}
		// This is the only place selectedDatas is created, so the selection starts empty before
		// the preselected people are merged.
		if (selectedDatas == null) {
			selectedDatas = new ArrayList<PersonDetail>();
		}
		selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
		selectedAdapter = new PersonSelectedAdapter(CollectionContactActivity.this, selectedDatas);
		selectedListView.setAdapter(selectedAdapter);
		selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < selectedDatas.size()) {
					PersonDetail selectedPerson = selectedDatas.get(position);
					if (selectedPerson != null) {
						toggleSelection(selectedPerson);
					}
				}
			}
		});

		// A missing list becomes empty so that the size checks and the adapter below can work, and
		// the background-load branch then runs.
		if (originalDatas == null) {
			originalDatas = new ArrayList<PersonDetail>();
		}

		// Filtering happens before the adapter is built, so the adapter sees the filtered list.
		originalDatas = PersonContactSelectPresenter.filterBlackPersons(originalDatas);

		personAdapter = new IndexablePersonAdapter(this, originalDatas, selectedDatas);
		personAdapter.setShowSections(true);
		personListView.setDivider(null);
		personListView.setDividerHeight(0);
		personListView.setAdapter(personAdapter);

		refreshUi();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener(confirmClickListener);
		// Merges the preselected people into the selection and sets the confirm button count.
		if (AppAdminChecker.isNewContactSelectedStyle()) {
			updateBottomForMerge(unallotSelectedPersons);
		} else {
			updateBottomForList(unallotSelectedPersons);
		}
		// 全选初始化是否全选
		updateSelectAllState();
		fromWhere = this.getIntent().getExtras().getString("fromwhere");

		try {
			userEidMap = (Map<String, String>) this.getIntent().getExtras().getSerializable("userEids");
		} catch (Exception e) {
			userEidMap = null;
		}

		// Sets the header visibility again here; each later refreshUi call recomputes it.
		if (showSelectAll && limitCount == 0)
			departmentHeader.setVisibility(View.VISIBLE);
		else
			departmentHeader.setVisibility(View.GONE);

		// No people were passed: load them by group id and/or, when orgName is the unallotted
		// department, from the server.
		if (originalDatas == null || originalDatas.isEmpty()) {
			final String groupId = getIntent().getStringExtra("extra_intent_groupid");
			if (!TextUtils.isEmpty(groupId)) {
				groupRequestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
					List<PersonDetail> participants;

					@Override
					public void run(Object data) throws AbsException {
						// Loads the participants, then fetches the names that are missing; if any
						// ids lacked a name, the participants are reloaded so the fetched names
						// are picked up.
						participants = GroupCacheItem.loadPaticipant(groupId);
						Group group = new Group();
						group.groupId = groupId;
						group.paticipant = participants;
						List<String> names = loadParticipantNames(group);
						if (names != null && names.size() > 0) {
							participants = GroupCacheItem.loadPaticipant(groupId);
						}

						participants = PersonContactSelectPresenter.filterBlackPersons(participants);

						// When fromChatting is off, chattingGroupId is still "", so the
						// chat-exclusion branch below is not taken anyway.
						chatExcludedPersons = Cache.getGroupParticipants(chattingGroupId);

						Map<String, String> finalUserEidMap = userEidMap;
						if (userEidMap == null) {
							finalUserEidMap = null;
						}
						if (!TextUtils.isEmpty(groupId) && finalUserEidMap == null) {
							Group finalGroup = Cache.loadGroup(groupId);
							if (finalGroup != null)
								finalUserEidMap = finalGroup.getUserEidMap();
						}

						// Only one marking branch applies: chat exclusion if fromChatting and
						// there are excluded people, otherwise leader exclusion. Every branch
						// fills a missing eid from the map by person id.
						if (participants != null && !participants.isEmpty()) {
							if (fromChatting && chatExcludedPersons != null && chatExcludedPersons.size() > 0) {
								for (int i = 0; i < participants.size(); i++) {
									if (chatExcludedPersons.contains(participants.get(i))) {
										participants.get(i).isShowInSelectViewBottm = false;
									}
									if (TextUtils.isEmpty(participants.get(i).eid)) {
										participants.get(i).eid = finalUserEidMap == null ? null : finalUserEidMap.get(participants.get(i).id);
									}
								}
							} else if (fromAssignLeader && leaderIds != null && leaderIds.size() > 0) { // 任命主管
								for (int i = 0; i < participants.size(); i++) {
									if (leaderIds.contains(participants.get(i).id)) {
										participants.get(i).isShowInSelectViewBottm = false;
									}
									if (TextUtils.isEmpty(participants.get(i).eid)) {
										participants.get(i).eid = finalUserEidMap == null ? null : finalUserEidMap.get(participants.get(i).id);
									}
								}
							} else {
								if (participants.size() > 0) {
									for (int i = 0; i < participants.size(); i++) {
										if (TextUtils.isEmpty(participants.get(i).eid)) {
											participants.get(i).eid = finalUserEidMap == null ? null : finalUserEidMap.get(participants.get(i).id);
										}
									}
								}
							}
							sortByPinyin(participants);
						}

					}

					@Override
					public void success(Object data) {
						// Replaces the list contents in place and recomputes the tick. A null
						// participants result hides the empty view instead of showing it.
						if (participants != null) {
							if (originalDatas == null) {
								originalDatas = new ArrayList<PersonDetail>();
							}
							originalDatas.clear();
							originalDatas.addAll(participants);
							allSelected = isAllSelected(selectedDatas, originalDatas);
							if (allSelected) {
								chooseTick.setImageResource(R.drawable.common_select_check);
							} else {
								chooseTick.setImageResource(R.drawable.common_select_uncheck);
							}
							if (personAdapter != null) {
								personAdapter.notifyDataSetChanged();
							}

							if (participants.isEmpty())
								emptyView.setVisibility(View.VISIBLE);
							else
								emptyView.setVisibility(View.GONE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
						refreshUi();
					}

					@Override
					public void onError(Object arg0, AbsException arg1) {
						Logger2.debug("collectionfaileGroup", arg1.getMsg());
					}
				});
			}
			String unallotDepartment = this.getResources().getString(R.string.org_unallot_department);
			// Runs when the intent's "orgName" equals the localized unallotted-department string.
			// This can run in addition to the group load, and it replaces groupRequestId.
			if (unallotDepartment.equals(getIntent().getStringExtra("orgName"))) {
				groupRequestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {

					List<PersonDetail> participants;
					List<PersonDetail> loaded = new ArrayList<PersonDetail>();

					@Override
					public void run(Object data) {
						GetClientOrgPersonsRequest request = new GetClientOrgPersonsRequest();
						// The response lists person ids; each one is resolved with
						// Cache.getPersonByNumber, and ids not found in the cache are dropped.
						request.orgId = "unallotPersons";
						OrgPeronsResponse response = new OrgPeronsResponse();
						NetClient.send(request, response);
						if (response.isOk()) {
							List<OrgInfo> unallotPersons = response.unallotPersons;

							if (unallotPersons != null) {
								participants = new ArrayList<PersonDetail>();
								for (OrgInfo orgInfo : response.unallotPersons) {
									PersonDetail personDetail = Cache.getPersonByNumber(orgInfo.personId);
									if (personDetail != null) {
										participants.add(personDetail);
									}
								}
								participants = PersonContactSelectPresenter.filterBlackPersons(participants);
								chatExcludedPersons = Cache.getGroupParticipants(chattingGroupId);
								if (participants != null) {
									// The current user is left out unless showMyself is set.
									if (showMyself) {
										loaded.addAll(participants);
									} else {
										for (int i = 0; i < participants.size(); i++) {
											if (!participants.get(i).id.equals(Me.get().id)) {
												loaded.add(participants.get(i));
											}
										}
									}

									// The same unselectable marking as in the group load.
									if (fromChatting && chatExcludedPersons != null && chatExcludedPersons.size() > 0) {
										for (int i = 0; i < loaded.size(); i++) {
											if (chatExcludedPersons.contains(loaded.get(i))) {
												loaded.get(i).isShowInSelectViewBottm = false;
											}
										}
									} else if (fromAssignLeader && leaderIds != null && leaderIds.size() > 0) {
										for (int i = 0; i < loaded.size(); i++) {
											if (leaderIds.contains(loaded.get(i).id)) {
												loaded.get(i).isShowInSelectViewBottm = false;
											}
										}
									}
									sortByPinyin(loaded);
								}
							}
						}
					}

					@Override
					public void success(Object data) {
						// originalDatas is empty on this path, so after appending, the list is
						// sorted again as a whole.
						originalDatas.addAll(loaded);
						sortOriginalDatas();
						if (originalDatas.isEmpty())
							emptyView.setVisibility(View.VISIBLE);
						else
							emptyView.setVisibility(View.GONE);
						updateSelectAllState();
						refreshUi();
					}

					@Override
					public void onError(Object arg0, AbsException arg1) {
						Logger2.debug("collectionfail", arg1.getMsg());
					}
				});
			} else {
				// Shown right away when the unallotted request does not apply. A group load
				// started above hides it again in its success callback if it finds people.
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	private List<String> loadParticipantNames(Group group) {
		// If the group has no participants, they are loaded from XTMessageDataHelper. Ids with a
		// blank name are then fetched in batches of 50: for 120 ids, the batches are [0,50),
		// [50,100) and [100,120). Returns the ids that lacked names before the fetch.
		List<String> unloadNames = new ArrayList<String>();
		if (group.paticipant == null || group.paticipant.isEmpty()) {
			group.paticipant = XTMessageDataHelper.loadPaticipant(group.groupId);
		}

		if (group.paticipant != null && !group.paticipant.isEmpty()) {
			for (PersonDetail pd : group.paticipant) {
				if (pd != null && pd.id != null && TextUtils.isEmpty(pd.name)) {
					unloadNames.add(pd.id);
				}
			}

			if (unloadNames.size() <= 50) {
				ActivityIntentTools.fetchPersonsByIds(group, unloadNames);
			} else {
				int offset = 0;
				int end = 50;
				while (offset < unloadNames.size()) {
					end = offset + 50;
					if (end > unloadNames.size())
						end = unloadNames.size();
					List<String> limitList = unloadNames.subList(offset, end);
					ActivityIntentTools.fetchPersonsByIds(group, limitList);
					offset = end;
				}
			}
		}
		return unloadNames;
	}

	/**
	 * 刷新UI
	 */
	private void refreshUi() {
		// Title shows orgName or the default text; for unallotted selection it always shows the
		// default. In the old style, the bottom layout appears once there are people.
		if (originalDatas != null && originalDatas.size() > 0) {
			openedDepartment.setText(StringUtils2.isNotBlank(orgName) ? orgName : getString(R.string.ext_526));
			if (fromUnallotPersonSelect) {
				openedDepartment.setText(getString(R.string.ext_526));
			}
			if (!AppAdminChecker.isNewContactSelectedStyle()) {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}

		if (multipleChoice && originalDatas != null && originalDatas.size() > 0 && limitCount == 0)
			departmentHeader.setVisibility(View.VISIBLE);
		else
			departmentHeader.setVisibility(View.GONE);

		// This block sets the final header visibility. For example, with a group id, 150 people
		// and selectAllBigger100 false, the header is hidden; with 100 people it is shown.
		if (showSelectAll && limitCount == 0) {
			if (originalDatas != null && originalDatas.size() > 0) {
				if (StringUtils2.isBlank(getIntent().getStringExtra("extra_intent_groupid")) || originalDatas.size() <= 100 || selectAllBigger100) {
					departmentHeader.setVisibility(View.VISIBLE);
				} else {
					departmentHeader.setVisibility(View.GONE);
				}
			} else {
				departmentHeader.setVisibility(View.GONE);
			}
		} else {
			departmentHeader.setVisibility(View.GONE);
		}

		if (personAdapter != null)
			personAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新全选状态
	 */
	private void updateSelectAllState() {
		// While the header is hidden, allSelected keeps its old value.
		if (departmentHeader.getVisibility() == View.VISIBLE) {
			allSelected = isAllSelected(selectedDatas, originalDatas);
			if (allSelected) {
				chooseTick.setImageResource(R.drawable.common_select_check);
			} else {
				chooseTick.setImageResource(R.drawable.common_select_uncheck);
			}
		}
	}

	/**
	 * 更新底部已选的人员
	 */
	private void updateBottomForList(List<PersonDetail> list) {
		// A null list only refreshes the list adapter.
		if (list == null) {
			personAdapter.notifyDataSetChanged();
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			PersonDetail personDetail = list.get(i);
			// Adds each given person that is not yet selected and is selectable. The button count
			// shows the size of the given list.
			if (!selectedDatas.contains(personDetail) && personDetail.isShowInSelectViewBottm) {
				selectedDatas.add(personDetail);
			}
		}
		selectedAdapter.notifyDataSetChanged();
		if (list.size() > 0) {
			confirmButton.setText(bottomText + "(" + list.size() + ")");
			confirmButton.setEnabled(true);
			bottomLayout.postInvalidate();
		} else {
			confirmButton.setText(bottomText);
			confirmButton.setEnabled(false);
		}
		if (showBottomBtnWhenEmpty) {
			confirmButton.setEnabled(true);
		}
		bottomSelectHelper.updateSelection(selectedDatas, showBottomBtnWhenEmpty, bottomText);
		personAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新底部已选的人员
	 */
	private void updateBottomForMerge(List<PersonDetail> list) {
		// Merges through Cache.mergePersonLists, passing the longer list first. The result
		// replaces selectedDatas and is handed to personAdapter, and the button count uses the
		// merged size.
		if (list == null) {
			personAdapter.notifyDataSetChanged();
			return;
		}
		if (this.selectedDatas.size() > list.size()) {
			this.selectedDatas = Cache.mergePersonLists(this.selectedDatas, list);
		} else {
			this.selectedDatas = Cache.mergePersonLists(list, this.selectedDatas);
		}
		personAdapter.setSelectedList(this.selectedDatas);
		selectedAdapter.notifyDataSetChanged();
		if (this.selectedDatas.size() > 0) {
			confirmButton.setText(bottomText + "(" + this.selectedDatas.size() + ")");
			confirmButton.setEnabled(true);
			bottomLayout.postInvalidate();
		} else {
			confirmButton.setText(bottomText);
			confirmButton.setEnabled(false);
		}
		if (showBottomBtnWhenEmpty) {
			confirmButton.setEnabled(true);
		}
		bottomSelectHelper.updateSelection(selectedDatas, showBottomBtnWhenEmpty, bottomText);
		personAdapter.notifyDataSetChanged();
	}

	View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			confirmAndFinish();
		}
	};

	/**
	 * 切换选中状态 判断单选多选
	 */
	private void toggleSelection(PersonDetail personDetail) {
		// Removes the person if selected. Otherwise, single choice clears first, so the limit and
		// max checks see an empty selection. With limitCount 3 and 3 already selected, a dialog
		// shows the limit and nothing is added.
		if (selectedDatas.contains(personDetail)) {
			int index = selectedDatas.indexOf(personDetail);
			selectedDatas.remove(index);
		} else {
			if (!multipleChoice) { // 单选时先清空已选
				selectedDatas.clear();
			}
			if (limitCount != 0 && selectedDatas.size() >= limitCount) {
				DialogUtils.createDialogNoSecondary((Context) this, getString(R.string.tip),
						String.format(getString(R.string.ext_529), limitCount), getString(R.string.sure),
						(MyDialogBase.ButtonClickListener) null, true, true);
				return;
			}

			if (PersonSelectChecker.getInstance().isOverMaxCount(CollectionContactActivity.this, this.maxSelectCount, this.selectedDatas)) {
				return;
			}

			selectedDatas.add(personDetail);
		}
		updateSelectAllState();

		// The button reads bottomText + "(n)", for example bottomText + "(2)" with two selected,
		// and is disabled at zero unless showBottomBtnWhenEmpty is set.
		if (selectedDatas.size() > 0) {
			confirmButton.setText(bottomText + "(" + selectedDatas.size() + ")");
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setText(bottomText);
			confirmButton.setEnabled(false);
		}
		if (showBottomBtnWhenEmpty) {
			confirmButton.setEnabled(true);
		}
		personAdapter.notifyDataSetChanged();
		selectedAdapter.notifyDataSetChanged();
		// 自动滚到末尾
		scrollSelectedToEnd();
		bottomSelectHelper.updateSelection(selectedDatas, showBottomBtnWhenEmpty, bottomText);
	}

	@Override
	protected void initTitleBar() {
		// The title is cleared here; initData later sets it to fromWhat.
		super.initTitleBar();
		mTitleBar.setTopTitle("");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles request code 291: the selection is replaced by the list passed through
		// ContactManager, which is then cleared. If the confirm-to-end flag came back, the
		// activity finishes at once with that selection.
		if (data != null && resultCode == RESULT_OK && requestCode == 291) {
			if (data == null) {
				return;
			}

			List<PersonDetail> selectedList = new ArrayList<PersonDetail>();
			List<PersonDetail> tmp = (List<PersonDetail>) ContactManager.getInstance().getObject();
			if (tmp != null) {
				selectedList.addAll(tmp);
			}

			boolean isBottomBtnClick = data.getBooleanExtra("intent_is_confirm_to_end", false);

			selectedDatas.clear();
			if (selectedList.size() > 0) {
				selectedDatas.addAll(selectedList);
			}
			ContactManager.getInstance().clear();
			updateSelectAllState();

			if (AppAdminChecker.isNewContactSelectedStyle()) {
				updateBottomForMerge(selectedDatas);
			} else {
				updateBottomForList(selectedDatas);
			}
			// 选完人直接确认返回
			if (isBottomBtnClick) {
				confirmAndFinish();
			}
		}
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		ContactManager.getInstance().setObject(this.selectedDatas);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the most recently started background load, if any.
		if (this.groupRequestId > 0) {
			AsyncTaskHelper.getInstance().getTaskManager().cancelTask(this.groupRequestId, true);
		}
	}

	/**
	 * 列表为空时通知刷新人员列表
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 1) {
				if (personAdapter != null) {
					personAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * 确定完成本Activity,提供给传入的Activity
	 */
	private void confirmAndFinish() {
		// Stores the selection in ContactManager and marks the result as confirmed. In forward
		// multi mode it also starts forwardIntent and flags the result.
		Intent data = new Intent();
		ContactManager.getInstance().setObject(selectedDatas);
		data.putExtra("intent_is_confirm_to_end", true);
		if (forwardMultiMode) {
			ActivityIntentTools.startIntentActivity(this, forwardIntent);
			data.putExtra("forward_multi_send", true);
		}
		setResult(RESULT_OK, data);
		super.finish();
	}

	private void sortOriginalDatas() {

		sortByPinyin(originalDatas);
	}

	private void sortByPinyin(List<PersonDetail> originalDatas) {

		if (originalDatas != null && originalDatas.size() > 0) {
			List<PersonDetail> datas = new ArrayList<PersonDetail>();
			datas.addAll(originalDatas);
			originalDatas.clear();
			for (int index = 0, length = datas.size(); index < length; index++) {
				final PersonDetail person = datas.get(index);
				if (person.pinyin != null && person.pinyin.length() > 0) {
					String frist = person.pinyin.substring(0, 1).toUpperCase();
					if (frist.matches("[A-Z]")) {
						person.sortLetter = frist;
					} else {
						person.sortLetter = "#";
					}
				} else {
					String name = person.name;
					if (!StringUtils2.isBlank(name)) {
						String pinName = PinyinUtils.toPinyin(name);
						String fristChar = pinName.substring(0, 1).toUpperCase();
						if (fristChar.matches("[A-Z]")) {
							person.sortLetter = fristChar;
						} else {
							person.sortLetter = "#";
						}
					} else {
						person.sortLetter = "#";
					}
				}
				originalDatas.add(person);
			}

			Collections.sort(originalDatas, new Comparator() {

				@Override
				public int compare(Object arg0, Object arg1) {
					return comparePersons((PersonDetail) arg0, (PersonDetail) arg1);
				}

				/**
				 * 根据拼音进行对比排序, "#" 排在最后
				 */
				public int comparePersons(PersonDetail person0, PersonDetail person1) {
					// "#" people sort last. All others are compared by their full lowercased
					// pinyin, and a blank pinyin is filled in from the name first.
					if (person1.sortLetter.equals("#")) {
						return person0.sortLetter.equals("#") ? 0 : -1;
					} else if (person0.sortLetter.equals("#")) {
						return 1;
					} else {
						if ((person1 != null) && (person0 != null)) {
							if (StringUtils2.isBlank(person0.pinyin)) {
								person0.pinyin = PinyinUtils.toPinyin(person0.name);
							}
							if (StringUtils2.isBlank(person1.pinyin)) {
								person1.pinyin = PinyinUtils.toPinyin(person1.name);
							}
							return person0.pinyin.toLowerCase().compareTo(person1.pinyin.toLowerCase());
						} else {
							return -1;
						}
					}
				}
			});
		} else {

			Message msg = handler.obtainMessage();
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}

	}

	// 如果item内容改变,自动滚到末尾
	private void scrollSelectedToEnd() {
		// Waits 100 ms so the strip can lay out the new item before it is scrolled to the last
		// position.
		selectedListView.postDelayed(new Runnable() {
			public void run() {
				if (selectedAdapter != null && selectedAdapter.getCount() > 0) {
					selectedListView.setSelection(selectedAdapter.getCount() - 1);
				}
			}
		}, 100);
	}
}
