/*
 * Shows the work statuses fetched from the server, lets the user pick one and saves it. onCreate
 * builds the adapter on statusList, then loadSystemStatus fills that same list and
 * loadCurrentStatus marks the stored status. A tap does one of three things: it closes the screen
 * for type "third", opens StatusEditActivity for the custom placeholder entry, or sends a
 * ChangeStatusRequest through saveStatus. A successful save updates Me, caches the status and
 * finishes with RESULT_OK. When the editor returns RESULT_OK, this screen finishes as well.
 */
package com.galvonex.contact.status;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.status.requests.ChangeStatusRequest;
import com.galvonex.contact.status.requests.GetSystemStatusRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.contact.status.WorkStatusAdapter;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonalWorkStatusActivity extends SwipeBackActivity {

	/** 返回列表 **/
	List<StatusInfo> statusList;
	private ListView statusListView;
	private WorkStatusAdapter statusAdapter;
	/**
	 * Request code for StatusEditActivity; onActivityResult reacts only to results carrying this
	 * code.
	 */
	public final int editRequestCode = 1; // 工作状态编辑页面

	/** 当前选项 **/
	private StatusInfo currentStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_workstatus);
		initActionBar(this);
		initViews();
		initData();
		initListener();
		// Passes false, so once the list loads the stored status is selected rather than the last
		// entry.
		loadSystemStatus(false);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.contact_workstatus));

		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		//保存按钮
		mTitleBar.setRightBtnText(ResourceUtils.getStringById(R.string.contact_edit_namecard_save));
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});


	}

	private void initViews() {
		statusListView = findViewById(R.id.lv_workstatus);
	}

	private void initListener() {
		statusListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
						//判断是显示编辑界面还是隐藏界面
						StatusInfo status = statusList.get(position);
						if (status != null) {
							//type为third的时候直接关闭界面
							if(!TextUtils.isEmpty(status.getType()) && status.getType().equals("third")) {
								finish();
								return;
							}
							// Only the custom placeholder entry is not selectable. It opens the
							// editor, passed under "intent_statusinfo", instead of being saved.
							if (!isSelectable(statusList.get(position))) {
								Intent intent = new Intent();
								intent.putExtra("intent_statusinfo", statusList.get(position));
								intent.setClass(PersonalWorkStatusActivity.this, StatusEditActivity.class);
								startActivityForResult(intent, editRequestCode);

							} else {
								// The highlight changes before the request is sent, so the tapped
								// row shows as selected even while saving is still pending.
								trackStatusChoice(position);
								currentStatus = statusList.get(position);
								statusAdapter.setSelectedStatus(currentStatus);
								statusAdapter.notifyDataSetChanged();
								String statusTemp = currentStatus.getStatus();
								String typeTemp = currentStatus.getType();
								// The busy tip appears only for the system busy status and only
								// while the preference flag is set. Confirming the tip clears the
								// flag, so later busy picks save directly.
								if (!TextUtils.isEmpty(statusTemp) && !TextUtils.isEmpty(typeTemp) && typeTemp.equals("system") && statusTemp.equals(getString(R.string.contact_status_type_busy))) {
									if (AccountHelper.getShowPersonStatusBusyTip()) {
										DialogUtils.createSimpleDialog(
												PersonalWorkStatusActivity.this,
												null,
												getString(R.string.contact_status_busy_tip_content),
												ResourceUtils.getStringById(R.string.i_know_im),
												new MyDialogBase.ButtonClickListener() {

													@Override
													public void onBtnClick(View view) {
														AccountHelper.setShowPersonStatusBusyTip(false);
														saveStatus(currentStatus);
													}
												});
									} else {
										saveStatus(currentStatus);
									}
								} else {
									saveStatus(currentStatus);
								}
							}
						}
					}

				});
	}

	/**
	 * 初始化默认数据
	 */

	private void initData() {
		// The adapter receives this same list instance, so loadSystemStatus refills it in place
		// and only needs notifyDataSetChanged.
		statusList = new ArrayList<>();
		statusAdapter = new WorkStatusAdapter(this, statusList);

		// 更新上次保存的数据
		String workStatusJson = Me.get().workStatusJson;
		if (!TextUtils.isEmpty(workStatusJson)) {
			// Preselects the status last stored on Me, so a row can be highlighted before the
			// network list arrives.
			currentStatus = new StatusInfo(workStatusJson);
		}
		statusAdapter.setSelectedStatus(currentStatus);

		statusAdapter.setOnEditClickListener(new WorkStatusAdapter.SearchPresenter() {

			@Override
			public void onEditClick(int position, StatusInfo buyer) {
				TrackUtils.reportEvent("custom_status_edit_button_click");
				Intent intent = new Intent();
				// The entry is passed only when it has a non-empty type other than "third";
				// otherwise the editor opens with its defaults.
				if (buyer != null && !TextUtils.isEmpty(buyer.getType()) && !buyer.getType().equals("third")) {
					intent.putExtra("intent_statusinfo", buyer);
				}
				intent.setClass(PersonalWorkStatusActivity.this, StatusEditActivity.class);
				startActivityForResult(intent, editRequestCode);
			}
		});
		statusListView.setAdapter(statusAdapter);

	}

	/**
	 * Returns false only for a non-null info whose type is "custom" and whose status equals the
	 * custom placeholder string. Null, empty fields or any other values count as selectable; for
	 * example, type "system" with status busy gives true.
	 */
	private boolean isSelectable(StatusInfo info) {
		if (info == null) {
			return true;
		}
		String type = info.getType();
		String status = info.getStatus();
		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(status)
				|| !type.equals("custom")
				|| !status.equals(ResourceUtils.getStringById(R.string.contact_status_custom))) {
			return true;
		} else {
			return false;
		}

	}

	// 加载我最近一次的工作状态
	private void loadCurrentStatus() {
		AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {

			// This callback-local field shadows the activity's currentStatus. run fills it from
			// PersonCache and success reads it, so the activity field is left unchanged here.
			private StatusInfo currentStatus = null;

			@Override
			public void success(Object result) {
				if (ActivityUtils.isActivityFinished(PersonalWorkStatusActivity.this))
					return;
				// With no stored status, or one without an emoji, the first list entry is
				// highlighted instead.
				if ((currentStatus == null || TextUtils
						.isEmpty(currentStatus.getEmoji()))
						&& statusList != null && statusList.size() > 0) {
					currentStatus = statusList.get(0);
				}
				statusAdapter.setSelectedStatus(currentStatus);
				statusAdapter.notifyDataSetChanged();
			}

			@Override
			public void run(Object transParaent) throws AbsException {
				String personId = Me.get().id;
				PersonDetail p = PersonCache.getInstance().findByPersonId(
						personId);
				if (p != null) {
					String statusJson = p.workStatusJson;
					// Copies the cached JSON onto Me even when it is empty or null.
					Me.get().setWorkStatusJson(statusJson);
					if (!TextUtils.isEmpty(statusJson)) {
						currentStatus = new StatusInfo(statusJson);
					}
				}
			}

			@Override
			public void fail(Object transParaent, AbsException e) {
			}

		});
	}

	/**
	 * useLastItem true selects the last returned entry; false looks up the stored status through
	 * loadCurrentStatus. A null or empty result leaves the list and the selection unchanged.
	 */
	private void loadSystemStatus(final boolean useLastItem) {
		GetSystemStatusRequest request = new GetSystemStatusRequest(
				new Response.ResponseCallback<List<StatusInfo>>() {

					@Override
					protected void onSuccess(List<StatusInfo> data) {
						if (data != null && data.size() > 0) {
							statusList.clear();
							statusList.addAll(data);

							if (useLastItem) {
								currentStatus = data.get(data.size() - 1);
								statusAdapter.setSelectedStatus(currentStatus);
							} else {
								loadCurrentStatus();
							}

							statusAdapter.notifyDataSetChanged();
						}
					}

					@Override
					protected void onFail(NetworkException e) {
						SafeToast.showShortToast(PersonalWorkStatusActivity.this, e.getErrorMessage());
					}
				});
		NetManager.getInstance().enqueue(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// StatusEditActivity finishes with RESULT_OK and a non-null Intent after saving, so this
		// screen closes too and the user returns straight to the caller.
		if (data != null && RESULT_OK == resultCode
				&& requestCode == editRequestCode) {
			finish();
		}
	}


	/**
	 * Null input is ignored. The request carries type, status and emoji. Local state is touched
	 * only on success; a failure shows the server's message and keeps the screen open.
	 */
	private void saveStatus(final StatusInfo status) {
		if (status == null) {
			return;
		}

		AnalyticsTracker.trackSimple("Me","custom work status_choose");
		ChangeStatusRequest request = new ChangeStatusRequest(
				new Response.ResponseCallback<Void>() {

					@Override
					protected void onSuccess(Void data) {
						// Entries without a stored JSON string get one built from Me's eid and id
						// plus the entry's fields, matching the JSON that initData reads back from
						// Me.
						if(TextUtils.isEmpty(status.getJsonObject())) {
							JSONObject o = new JSONObject();
							try {
								o.put("eid",Me.get().open_eid);
								o.put("personId",Me.get().id);
								o.put("status",status.getStatus());
								o.put("emoji",status.getEmoji());
								o.put("type",status.getType());
								status.setJsonObject(o.toString());
							} catch (Exception e) {
							}

						}
						Me.get().setWorkStatusJson(status.getJsonObject());
						cacheStatus(status);
						SafeToast.showLongToast(PersonalWorkStatusActivity.this, getString(R.string.contact_status_save_success));
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					protected void onFail(NetworkException e) {
						SafeToast.showShortToast(PersonalWorkStatusActivity.this, e.getErrorMessage());
					}

				});

		request.setStatusType(status.getType());
		request.setStatus(status.getStatus());
		request.setEmoji(status.getEmoji());
		NetManager.getInstance().enqueue(request);
	}

	/**
	 * Persists the single chosen status through StatusSyncManager on a background task; its result
	 * and errors are ignored.
	 */
	private void cacheStatus(final StatusInfo status) {
		AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {

			@Override
			public void success(Object result) {
			}

			@Override
			public void run(Object transParaent) throws AbsException {
				List<StatusInfo> list = new ArrayList<>();
				list.add(status);
				StatusSyncManager.getInstance().saveStatusList(list);
			}

			@Override
			public void fail(Object transParaent, AbsException e) {
			}

		});
	}

	/**
	 * Positions 1 to 5 each report one event; position 0 and any later position report nothing.
	 * The mapping is by position only, so it follows whatever order the server list has.
	 */
	private void trackStatusChoice(int position) {
		switch (position) {
			case 1:
				TrackUtils.reportEvent("choose_business_trip_status");
				break;
			case 2:
				TrackUtils.reportEvent("choose_meeting_status");
				break;
			case 3:
				TrackUtils.reportEvent("choose_vacation_status");
				break;
			case 4:
				TrackUtils.reportEvent("choose_out_status");
				break;
			case 5:
				TrackUtils.reportEvent("choose_busy_status");
				break;
			default:
				break;
		}
	}
}
