/*
 * Drives an app-permission screen: it sends open-auth requests through an AppPermissionModel and
 * turns the model's callbacks into view updates and event-bus posts. start() must run before any
 * submit method, because it creates the model and registers this object as its callback. A
 * successful set call shows the app list, asks the model to open the app for the user unless
 * skipPortalSync is set, and posts a type 1 PortalHolder. onOpenAppSuccess then adds the app when
 * needRefresh is set, and a successful add posts a type 0 holder. needRefresh and mAppPortalModel
 * are shared across these callbacks.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;

import com.melvenix.android.model.PortalHolder;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.permission.AppPermissionContract;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;

import java.util.List;

public class AppPermissionViewModel implements AppPermissionContract.PermissionView, AppPermissionModel.AppPermissionCallback {
	private AppPermissionContract.PermissionPresenter view;
	private AppPermissionModel permissionModel;

	private Activity activity;
	private String appId;
	private PortalModel mAppPortalModel;
	private GetOpenAppAuthResp.GetOpenAppAuthRespParams authParams;
	/**
	 * Sent to the model as 1 or 0 on every setOpenAppAuth call.
	 */
	private boolean isAdmin = false;
	private boolean skipPortalSync = false;

	private boolean pendingRequest = false;
	/**
	 * Set by every request or revoke submit, and by an update only when the current user's id is
	 * in the user list; nothing here clears it, and onOpenAppSuccess reads it.
	 */
	private boolean needRefresh = false;


	public AppPermissionViewModel(Activity activity, boolean isAdmin) {
		this.activity = activity;
		this.isAdmin = isAdmin;
	}

	public void setView(AppPermissionContract.PermissionPresenter view) {
		this.view = view;
	}

	public void submitPermissionRequest(String appId, String appVerId, int addType) {
		view.showError(ResourceUtils.getStringById(R.string.app_dredge_permission_6));
		// The leading code is the only difference from revoke ("1") and update ("6"); the three
		// empty strings mean no dept, user or role ids are sent.
		permissionModel.setOpenAppAuth("0", appId, appVerId, "", "", "", isAdmin ? 1 : 0, addType);
		pendingRequest = false;
		needRefresh = true;
	}

	public void submitPermissionRevoke(String appId, String appVerId, int addType) {
		view.showError(ResourceUtils.getStringById(R.string.app_dredge_permission_6));
		permissionModel.setOpenAppAuth("1", appId, appVerId, "", "", "", isAdmin ? 1 : 0, addType);
		pendingRequest = false;
		needRefresh = true;
	}

	public void submitPermissionUpdate(String appId, String appVerId, List<String> userIdList, List<String> deptIdList, List<String> roleIdList, int addType) {
		// Joins ids with commas and no trailing comma, e.g. [d1, d2, d3] becomes "d1,d2,d3"; a
		// null or empty list gives an empty string, which is what request and revoke send.
		StringBuilder deptIds = new StringBuilder();
		if (deptIdList != null && deptIdList.size() > 0) {
			for (int i = 0; i < deptIdList.size(); i++) {
				deptIds.append(deptIdList.get(i));
				if (i < deptIdList.size() - 1) {
					deptIds.append(",");
				}
			}
		}

		StringBuilder userIds = new StringBuilder();
		if (userIdList != null && userIdList.size() > 0) {
			for (int i = 0; i < userIdList.size(); i++) {
				userIds.append(userIdList.get(i));
				if (i < userIdList.size() - 1) {
					userIds.append(",");
				}
				// Turns needRefresh on when the current user is among the targets; a null entry in
				// userIdList throws here.
				if (userIdList.get(i).equals(Me.get().userId)) {
					needRefresh = true;
				}
			}
		}

		StringBuilder roleIds = new StringBuilder();
		if (roleIdList != null && roleIdList.size() > 0) {
			for (int i = 0; i < roleIdList.size(); i++) {
				roleIds.append(roleIdList.get(i));
				if (i < roleIdList.size() - 1) {
					roleIds.append(",");
				}
			}
		}

		permissionModel.setOpenAppAuth("6", appId, appVerId, deptIds.toString(), userIds.toString(), roleIds.toString(), isAdmin ? 1 : 0, addType);
	}

	@Override
	public void start() {
		permissionModel = new AppPermissionModel();
		permissionModel.register(this);
	}

	@Override
	public void onGetAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams result) {

	}

	@Override
	public void onGetAuthFail() {

	}

	@Override
	public void onSetAuthSuccess(String message) {
		view.showAppList();
		if (!skipPortalSync) {
			// mAppPortalModel must be set before this runs unless portal sync is skipped, since
			// getAppId is called on it.
			permissionModel.openAppForUser(activity, mAppPortalModel.getAppId());
		}
		// The type 1 holder is posted after each successful set, whether or not the portal sync
		// ran.
		PortalHolder holder = new PortalHolder();
		holder.setType(1);
		holder.setPortalModel(mAppPortalModel);
		EventBusHelper.post(holder);
		view.showPermissionDialog();
	}

	@Override
	public void onSetAuthFail(int requestType) {
		view.showAppList();
		// requestType 111 gets the same toast in both branches; otherwise the message depends on
		// whether auth params were supplied, and only the branch with params dismisses the dialog.
		if (authParams == null) {
			if (requestType == 111) {
				view.showToast(ResourceUtils.getStringById(R.string.app_dredge_permission_10));
			} else {
				view.showToast(ResourceUtils.getStringById(R.string.app_dredge_permission_11));
			}
		} else {
			if (requestType == 111) {
				view.showToast(ResourceUtils.getStringById(R.string.app_dredge_permission_10));
			} else {
				view.showToast(ResourceUtils.getStringById(R.string.app_dredge_permission_12));
			}

			view.dismissDialog();
		}
	}

	@Override
	public void onOpenAppSuccess() {
		if (needRefresh) {
			// appId comes only from setAppId and is passed on as it stands.
			permissionModel.addAppForUser(mAppPortalModel, appId);
		}
	}

	@Override
	public void onOpenAppFail() {
		view.showToast(ResourceUtils.getStringById(R.string.app_dredge_permission_9));
	}

	@Override
	public void onAddAppSuccess() {
		// The same mAppPortalModel reference is marked deleted and then handed to the type 0
		// holder.
		mAppPortalModel.setDeleted(true);
		PortalHolder holder = new PortalHolder();
		holder.setType(0);
		holder.setPortalModel(mAppPortalModel);
		EventBusHelper.post(holder);
	}

	@Override
	public void onAddAppFail() {
		view.showToast(ResourceUtils.getStringById(R.string.app_dredge_permission_5));
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppPortalModel(PortalModel model) {
		this.mAppPortalModel = model;
	}

	public void setAuthParams(GetOpenAppAuthResp.GetOpenAppAuthRespParams params) {
		this.authParams = params;
	}

	public void setSkipPortalSync(boolean skipPortalSync) {
		this.skipPortalSync = skipPortalSync;
	}
}
