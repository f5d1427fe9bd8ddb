/*
 * Shows the locally stored apps of one add-source type in a drag-and-drop grid that opens straight
 * into edit mode, where apps can be reordered or deleted. loadPortals filters the DAO rows into
 * portalModels, the list shared by the adapter, drag callbacks and removal code. Dragging reorders
 * portalModels in place and sets hasChanges. Leaving edit mode, or a call to commitChanges, then
 * sends the new order through PortalHelper.orderPortals. Deleting an app asks for confirmation,
 * then drops it from the list, from the local table when it qualifies, and on the server.
 */
package com.melvenix.android.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.AppGridAdapter;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TaskUtils;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.emp.net.message.mcloud.DelAppFromUserRequest;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

/**
 * [联络] 管理应用界面
 *
 */
public class XTApplicationEditFragment extends KDBaseFragment {
	
	private PortalModelDao portalDao;
	
	private AppGridAdapter adapter;
	private List<PortalModel> portalModels = new ArrayList<PortalModel>();
	
	private DynamicGridView gridView;
	
	/**
	 * Set true when the user moves or deletes an app, and cleared on each drag start and edit-mode
	 * change; it decides whether the order is submitted.
	 */
	private boolean hasChanges = false;
	
	//被拖动的应用
	private PortalModel draggedModel = null;
	//只显示此添加来源类型的应用
	private int showType = 2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fag_app_local_main_edit, container, false);
		gridView = (DynamicGridView) v.findViewById(R.id.user_main_gridview);
		gridView.setWobbleInEditMode(false);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		portalDao = new PortalModelDao("");
		if (getArguments() != null) {
			showType = getArguments().getInt("extra_bundle_appType", 2);
		}
		adapter = new AppGridAdapter(mActivity, portalModels);
		
		// Each delete button's view carries its PortalModel as a tag. The confirm text depends on
		// whether the user is an app manager. hasChanges is set even when the tag is null and
		// nothing is removed.
		adapter.setOnDeleteClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				DialogUtils.createDefaultDialog(getActivity(),
						null, getString(AppAdminChecker.isAppManager() ? 
						R.string.delete_app_warn_content_app_manager : 
							R.string.delete_app_warn_content_normal_customer),
						getString(R.string.cancel), null,
						getString(R.string.delete),
						new MyDialogBase.ButtonClickListener() {
							@Override
							public void onBtnClick(View btn) {
								PortalModel app = (PortalModel) v.getTag();
								if (app != null) {
									removeApp(app);
								}
								hasChanges = true;
							}
						});
			}
		});
		gridView.setAdapter(adapter);
		
		setupGridListeners();
		loadPortals();
		
	}
	
	private void refreshGrid() {
		if (portalModels != null) {
			adapter.setPortalModels(portalModels);
		}
		adapter.setEditable(true);
		adapter.notifyDataSetChanged();
		// Edit mode is started 300 ms later through the view's message queue, rather than straight
		// after notifyDataSetChanged.
		gridView.postDelayed(new Runnable() {

			@Override
			public void run() {
				gridView.startEditMode();
			}
		}, 300);
	}
	private void setupGridListeners() {
		gridView.setOnEditModeChangeListener(new DynamicGridView.OnEditModeChangeListener() {

			@Override
			public void onEditModeChanged(boolean isEditMode) {
				// 应用列表有位置变化时 提交变更
				if (!isEditMode && hasChanges) {
					PortalHelper.getInstance();
					PortalHelper.orderPortals(portalModels, 0);
				}
				hasChanges = false;
			}

		});
		
		gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
			@Override
			public void onActionDrop() {
				// A drop with no position change shows a toast only while the adapter is in delete
				// state and the dragged app is not marked deleted.
				if (!hasChanges) {
					if (adapter.isDelete() && draggedModel != null 
							&& !draggedModel.isDeleted()) {
						SafeToast.showToast(mActivity, getString(R.string.toast_31), 0);
					}
				}
			}
		});

		gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
			@Override
			public void onDragStarted(int position) {
				hasChanges = false;
				draggedModel = (PortalModel) adapter.getItem(position);
			}

			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				hasChanges = true;
				
				// 数据交换
				PortalModel item = (PortalModel) adapter.getItem(oldPosition);
				if (oldPosition < newPosition) {
					portalModels.add(newPosition + 1, item);
					portalModels.remove(oldPosition);
				} else {
					portalModels.add(newPosition, item);
					portalModels.remove(oldPosition + 1);
				}
			}

		});

		// A long press enters edit mode only on a position that holds a model; returning true
		// consumes the press.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter == null) {
					return false;
				}
				PortalModel item = (PortalModel) adapter.getItem(position);
				if (item == null)
				   {
					return false;
				}
				gridView.startEditMode();
				return true;
			}
		});
	}

	private void loadPortals() {
		AsyncTaskHelper.execute(null,
				new AsyncTaskHelper.AsyncCallback<Object>() {
					
					// Filled by run and copied into portalModels by success, so the shared list is
					// replaced in one step once filtering has finished.
					List<PortalModel> items = new ArrayList<PortalModel>();

					@Override
					public void run(Object arg) throws AbsException {
						List<PortalModel> portals = portalDao.queryAll();
						if (portals != null && !portals.isEmpty()) {
							for (PortalModel portal : portals) {
								if (portal.getAddSourceType() == showType) {
									items.add(portal);
								}
							}
						}
					}

					@Override
					public void success(Object arg) {
						if (items != null) {
							portalModels.clear();
							portalModels.addAll(items);
						}
						refreshGrid();
					}

					@Override
					public void fail(Object arg,
							AbsException exception) {
						
					}
				});
	}
	

	/**
	 * Removes the first model whose appId equals the deleted one. The loop breaks right after the
	 * remove, because continuing a for-each over a list just modified would throw
	 * ConcurrentModificationException. A null appId matches nothing, but the local and server
	 * steps still run.
	 */
	private void removeApp(PortalModel item) {
		String removeAppId = item.getAppId();
		if (portalModels == null) {
			return;
		}
		for (PortalModel app : portalModels) {
			if (app != null && removeAppId != null && removeAppId.equals(app.getAppId())) {
				portalModels.remove(app);
				break;
			}
		}
		adapter.setPortalModels(portalModels);
		adapter.notifyDataSetChanged();
		
		// 删除本地表
		removeAppLocally(item);
		
		//远程请求 删除
		removeAppOnServer(item);
	}

	/**
	 * 本地 删除应用
	 */
	private void removeAppLocally(final PortalModel model) {
		TaskUtils.executeTask(new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Only rows with no default drawable id and a portal type of 1 are deleted from
				// the local table; other apps leave the grid but stay stored.
				if (model.getDefaultDrawableId() == null && model.getPortalType() == 1)
				{
					portalDao.deleteItem(model);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}
		}, new Void[0]);
	}
	
	/**
	 * 应用删除
	 * @param item
	 */
	private void removeAppOnServer(PortalModel item){
		DelAppFromUserRequest request = new DelAppFromUserRequest();
		request.setAppIds(item.getAppId());
		EcliteRequestSender.executeWithCallback(request, new OrderResponse(),
				new ResultCallback() {
			@Override
			public void onResult(Object result) {
				handleResult((InviteResult) result);
			}
			public void handleResult(InviteResult result) {
				if (result.isOk()) {
					
				} else {
					
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (gridView != null) {
			gridView.onDestroy();
		}
	}

	/**
	 * Submits the order when changes are pending and returns whether there were any, so the host
	 * can tell if anything was sent. The flag is not cleared here.
	 */
	public boolean commitChanges() {
		if (hasChanges ) {
			// 提交变更
			PortalHelper.getInstance();
			PortalHelper.orderPortals(portalModels, 0);
		}
		return hasChanges;
	}
	
}
