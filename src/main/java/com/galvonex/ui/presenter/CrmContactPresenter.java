/*
 * Drives the CRM contact list screen by relaying view actions to a CRMContactModel and turning the
 * model's callbacks into visibility changes on the view. start hides every section, shows a
 * loading dialog and asks the model to check CRM permission. showCrmEntry then either opens
 * organization setup and finishes the activity, or selects the first tab, which loads contacts.
 * Load results come back through onLoadFinished, which chooses between the list, empty and no-data
 * states.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.domain.ContactItem;
import com.galvonex.ui.model.CRMContactModel;
import com.galvonex.ui.search.CrmCustomerSearchActivity;
import com.galvonex.web.ui.WebLauncher;

import java.util.List;

public class CrmContactPresenter implements CrmContactContract.Presenter {

	private CRMContactModel model;
	private CrmContactContract.View2 view;

	public CrmContactPresenter(CrmContactContract.View2 view) {
		this.view = view;
		initModel();
	}

	private void showProgress() {
		this.view.setProgressVisible(true);
	}

	/**
	 * Runs from the constructor. modelCallback is already assigned by then, because field
	 * initializers run before the constructor body.
	 */
	private void initModel() {
		model = new CRMContactModel(this.view.getContext());
		model.setCallback(modelCallback);
		view.setItems(model.getContacts());
	}

	/**
	 * Single callback object shared by the first model and any model that reload creates.
	 */
	private CRMContactModel.ModelCallback modelCallback = new CRMContactModel.ModelCallback() {
		@Override
		public void onLoadFinished(boolean success, boolean refresh, boolean noMore) {
			// Only refresh loads hide the refresh indicator; paging loads leave it alone.
			if (refresh)
				CrmContactPresenter.this.view.hideLoadingIndicator();

			CrmContactPresenter.this.view
					.setFooterState(noMore ? LoadingFooter.State.TheEnd
							: LoadingFooter.State.Idle);

			// With no contacts, tab 0 hides everything except the empty state. Other tabs leave
			// the tab bar and list as they were and show no-data.
			if (success) {
				if (model.getContactCount() == 0)
					if (model.getCurrentIndex() == 0) {
						view.setSearchVisible(false);
						view.setListVisible(false);
						view.setTabVisible(false);
						view.setNoDataVisible(false);
						view.setEmptyVisible(true);
					} else {
						view.setEmptyVisible(false);
						view.setEmptyVisible(false);
						view.setSearchVisible(false);
						view.setNoDataVisible(true);
					}
				else {
					view.setListVisible(true);
					view.setTabVisible(true);
					view.setEmptyVisible(false);
					view.setSearchVisible(true);
					view.setNoDataVisible(false);
				}
				view.refreshList();
			} else {
				// A failed load only shows a timeout toast; visibility is unchanged.
				view.showToast(ResourceUtils.getString(R.string.conn_timeout));
			}
		}

		@Override
		public void notifyDataChanged() {
			view.refreshList();
		}

		@Override
		public void showError(String reason) {
			view.showToast(reason);
		}

		@Override
		public void showCrmEntry(boolean show) {
			// Dismisses the dialog opened by loadData.
			LoadingDialogHelper.getInstance().dismissLoading();
			// When show is true, the org setup prompt opens with the message chosen by isAdmin ==
			// 1, and the hosting activity finishes. view.getContext() must be an Activity.
			if (show) {
				ActivityIntentTools
						.openColleagueOrgNullWithTips((Activity) view.getContext(),
								Me.get().isAdmin == 1,
								"",
								ResourceUtils
										.getString(Me.get().isAdmin == 1 ? R.string.crm_set_org_admin
												: R.string.crm_set_org));
                ((Activity) view.getContext()).finish();
				return;
			}
			// On first use this only shows progress and clears the flag; resetToFirstTab later
			// hides it and selects tab 0. Later entries select tab 0 directly, which loads
			// contacts.
			if (AppPrefs.isFirstUseCRMClient()) {
				showProgress();
                AppPrefs.setFirstUseCRMClient(false);
			} else {
				selectTab(0);
			}
		}
	};

	@Override
	public void refresh() {
		view.showLoading();
		model.loadContacts(true);
	}

	@Override
	public void reload() {
		// Builds a fresh model with the same callback and reruns the permission check through
		// start.
		this.model = null;
		model = new CRMContactModel(this.view.getContext());
		model.setCallback(modelCallback);
		start();
	}

	@Override
	public void loadMore() {
		this.view.setFooterState(LoadingFooter.State.Loading);
		model.loadContacts(false);
	}

	@Override
	public void selectTab(int toTabIndex) {
		// Reselecting the current tab is skipped only when that tab already has contacts.
		if (toTabIndex == model.getCurrentIndex() && model.getContactCount() != 0) {
			return;
		}
		this.view.setSelectedTab(toTabIndex);
		this.model.setCurrentIndex(toTabIndex);
		
		// If contacts exist or loading has ended, only the search and no-data views toggle;
		// otherwise a paging load starts for the new tab.
		if (model.isLoadEnd() || model.getContactCount() != 0) {
			if (model.getContactCount() == 0) {
				this.view.setSearchVisible(false);
				this.view.setNoDataVisible(true);
			} else {
				this.view.setSearchVisible(true);
				this.view.setNoDataVisible(false);
			}
		} else {
			this.view.setFooterState(LoadingFooter.State.Loading);
			this.model.loadContacts(false);
		}
		
		this.view.setItems(model.getContacts());
		this.view.refreshList();
	}

	@Override
	public void openSearch(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CrmCustomerSearchActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void openItem(int position) {
		// Negative positions and an empty list are ignored; items with a blank appId open nothing.
		if (position < 0 || model.getContacts().isEmpty())
			return;
		
		final List<ContactItem> list = model.getContacts();
		ContactItem item = list.get(position);
		String appId = item.appId;
		String urlParam = item.urlParam;
		if (!StringUtils2.isBlank(appId))
			WebLauncher.openAppUrl((Activity) view.getContext(), appId, urlParam);
	}

	@Override
	public void markItemRead(int position) {
		if (position >= 0 && !model.getContacts().isEmpty())
			model.applyFollow(position);
	}

	@Override
	public void resetToFirstTab() {
		view.setProgressVisible(false);
		selectTab(0);
	}

	@Override
	public void start() {
		loadData();
	}

	private void loadData() {
		view.setSearchVisible(false);
		view.setListVisible(false);
		view.setTabVisible(false);
		view.setNoDataVisible(false);
		view.setEmptyVisible(false);
		LoadingDialogHelper.getInstance().showLoadingById(view.getContext(), R.string.xlistview_header_hint_loading);
		this.model.checkCrmPermission();
	}

}
