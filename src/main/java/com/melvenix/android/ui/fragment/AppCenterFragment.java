/*
 * Shows one list of apps from a local cursor and pages through it with a presenter, in one of four
 * modes fixed by showType before the view is built. onCreateView turns the mode into a category
 * key, builds the data helper for that key and the adapter over it, and creates the presenter.
 * onActivityCreated then starts the cursor loader and, outside search mode, asks the presenter for
 * the current page. The presenter reports back through setTotalCount, setFooterState and showAds,
 * while the loader delivers rows to onCursorLoaded. Paging, search submits, removals, permission
 * lookups and bus events all lead to reloadAppList or searchApps with the same category, page and
 * key fields.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ConfirmDialogBuilder;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.data.prefs.AdPrefs;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.model.PortalHolder;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.app.AppCenterAdapter;
import com.melvenix.android.ui.model.AppCenterModelOld;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.view2.AppBannerContainer;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.alnedex.im.R;
import com.galvonex.analytics.AdAnalytics;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.List;

/**
 * 应用中心公共展示fragment,显示单个栏目
 */
public class AppCenterFragment extends KDBaseFragment implements View.OnClickListener
        ,LoaderManager.LoaderCallbacks
        , AppListContract.AppListView,AppCenterModelOld.AppCenterCallback,AppPermissionModel.AppPermissionCallback {

	private ListView listView;
	private ImageView searchClear;
	private AppCenterAdapter appAdapter;
	private TextView searchButton;
	private EditText searchEdit;
	private View dividerView;
	
	private AppCategory category = null;
	/**
	 * Category key set in onCreateView from showType: a fixed key for modes 0, 2 and 3, or
	 * category.categoryId in mode 1. It is passed with every reload and search.
	 */
	private String mCategory = null;
	/**
	 * Data helper bound to mCategory and shared by the adapter, the cursor loader and the
	 * PortalHelper calls, so it must exist before initViews runs.
	 */
	AppCenterDataHelper appDao = null;
	private LoadingFooter footer;
	/**
	 * Page number sent to the presenter. It starts at 1 and only grows in onScroll, and every
	 * other reload re-sends its current value rather than resetting it.
	 */
	private int mCurrentPage = 1;
	/**
	 * Total reported through setTotalCount. While it is 0, onCursorLoaded sets the footer to
	 * TheEnd and onScroll never requests another page.
	 */
	private int totalCount = 0;
	private View noDataView;
	protected View searchBox;
	private int showType = 0; // 0 推荐。1 分类中的公共类。2.搜索模式。3 已打开
	private AppBannerContainer bannerContainer;
	private AppCenterPresenterImpl presenter;
	private PortalModelChangeSubscriber portalChangeSubscriber = new PortalModelChangeSubscriber();
	private AppCenterModelOld centerModel;
	private AppPermissionModel permissionModel;
	/**
	 * Portal whose permission details were last requested; onGetAuthSuccess puts it into the
	 * DredgeAppActivity intent.
	 */
	private PortalModel selectedPortal;

	/**
	 * Passes the event on to handleBaseEvent, whose body is empty here.
	 */
	@Override
	public void onResult(BaseEventMessage arg) {
		BaseEventMessage msg = arg;
		handleBaseEvent(msg);
	};

	@Override
	public void onAllAppsLoaded(List<PortalModel> data) {

	}

	@Override
	public void onAppsSorted(List<PortalModel> data) {

	}

	@Override
	public void onRecommendAppsLoaded(List<PortalModel> data) {

	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The loader is declared raw, so the data arrives as Object and is cast to the Cursor made
		// by appDao's loader in onCreateLoader.
		onCursorLoaded(loader, (Cursor)data);
	}



	@Override
	public void onAppRemoved(PortalModel portal) {
		// After an app is removed, the current list is reloaded in every mode except search, where
		// the results depend on the typed query.
		if (showType != 2) {
			presenter.reloadAppList(category,mCurrentPage, mCategory);
		}
		LoadingDialogHelper.getInstance().dismiss();
	}

	@Override
	public void onOpenAppSuccess() {
	}

	@Override
	public void onOpenAppFail() {
	}

	@Override
	public void onAddAppSuccess() {
	}

	@Override
	public void onAddAppFail() {
	}

	@Override
	public void onLoadAppsError(String message) {

	}

	@Override
	public void onSortAppsError(String message) {
	}

	/**
	 * Closes the loading dialog opened by the delete confirmation and shows the given text as a
	 * toast.
	 */
	@Override
	public void onRemoveAppError(String scene) {
		LoadingDialogHelper.getInstance().dismiss();
		SafeToast.showShortToast(getContext(),scene);
	}

	@Override
	public void onRecommendAppsError(String scene) {

	}

	@Override
	public void onSetAuthSuccess(String scene) {

	}

	/**
	 * Ends the loading shown in onUninstallClick and opens DredgeAppActivity with the selected
	 * portal, the returned permission details and the modify-scope flag set to true.
	 */
	@Override
	public void onGetAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams appAuth) {
		LoadingDialogHelper.getInstance().dismiss();
		Intent intent = new Intent();
		intent.setClass(getActivity(), DredgeAppActivity.class);
		intent.putExtra("extra_app_portal", selectedPortal);
		intent.putExtra("extra_app_permission_detail", appAuth);
		intent.putExtra("extra_app_modify_scope", true);
		startActivity(intent);
	}

	/**
	 * Only closes the loading dialog; no message is shown.
	 */
	@Override
	public void onGetAuthFail() {
		LoadingDialogHelper.getInstance().dismiss();
	}


	/**
	 * 通过类型设置
	 * 
	 * @param type
	 *            0:推荐 1:公共分类 2:搜索 3:已打开列表
	 * @param cate
	 *            分类,仅在类型1时使用
	 */
	public void setCategory(int type, AppCategory cate) {
		// Must be set before onCreateView, because mCategory, appDao and the adapter mode are all
		// derived from these two values there.
		showType = type;
		category = cate;
	}

	/**
	 * Changes only the mode and leaves category as it was.
	 */
	public void setShowType(int showType) {
		this.showType = showType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fag_app_center, container, false);
		// Recommend is the default, so mode 1 with a null category, or any mode outside 0 to 3,
		// still gets a key.
		mCategory = "app_recommend";
		switch (showType) {
		case 0:
			mCategory = "app_recommend";
			break;
		case 1:
			if(category != null) {
				mCategory = category.categoryId;
			}
			break;
		case 2:
			mCategory = "app_searchbox";
			break;
		case 3:
			mCategory = "app_opened";
			break;
		}
		appDao = new AppCenterDataHelper(mActivity, mCategory);
		// Only search mode clears its cached data set, so results from an earlier search do not
		// show before the next one.
		if (showType == 2) {
			PortalHelper.getInstance();
			PortalHelper.clearCategoryCache(appDao);
		}

		initViews(view);
		initListener();
		// The presenter is created after initViews, so the listeners set up there reach it only
		// later, on user input, scrolling or loader results.
		presenter = new AppCenterPresenterImpl();
		presenter.setView(this);
		presenter.setShowType(showType);
		return view;
	}

	/**
	 * Each repeated show refreshes the current page, except in search mode.
	 */
	@Override
	public void onShowRepeat(Activity activity) {
		super.onShowRepeat(activity);
		if (showType != 2) {
			presenter.reloadAppList(category,mCurrentPage, mCategory);
		}
	}

	@Override
	public void onShowInParentActivity(Activity activity) {
		super.onShowInParentActivity(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loader id 0 with no arguments. onCreateLoader returns appDao's cursor loader, so rows
		// reach the adapter through onLoadFinished while the presenter request is running.
		getLoaderManager().initLoader(0, null, this);
		if (showType != 2) {
			presenter.reloadAppList(category,mCurrentPage, mCategory);
		}
	}

	
	private void initSearchBox(View view) {
		searchBox = view.findViewById(R.id.app_center_searchbox);
		// The search box is always set up, but it is visible only in search mode.
		searchBox.setVisibility((showType == 2) ? View.VISIBLE : View.GONE);
		searchEdit = (EditText) view.findViewById(R.id.txtSearchedit);
		searchEdit.setHint(ResourceUtils.getString(R.string.app_center_2));
		searchButton = (TextView) view.findViewById(R.id.searchBtn);
		// The button beside the field is labelled as cancel, and its click finishes the host
		// activity.
		searchButton.setText(R.string.btn_cancel);
		searchButton.setVisibility(View.VISIBLE);
		searchClear = (ImageView) view.findViewById(R.id.search_header_clear);

		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String searchText = searchEdit.getText().toString();

				// Any text shows the clear icon; emptying the field hides it and also hides the
				// no-data view.
				if (searchText != null && searchText.length() > 0) {
					searchClear.setVisibility(View.VISIBLE);
				} else {
					searchClear.setVisibility(View.GONE);
					noDataView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {		
			}
		});
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Either the IME search action or an Enter key event submits the trimmed text with
				// mCategory. A null event with any other action is left to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {				
					presenter.searchApps(searchEdit.getText().toString().trim(),mCategory);
					return true;
				}
				
				if (event == null) {
					return false;
				}
				
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {									
					presenter.searchApps(searchEdit.getText().toString().trim(),mCategory);
					return true;
				}

				return false;
			}
		});

		searchClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text runs onTextChanged above, which hides the clear icon and the
				// no-data view.
				searchEdit.setText("");
			}
		});
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityIntentTools.finishContextActivity(mActivity);
			}
		});
	}

	private void initViews(View view) {

		// The banner container is created in every mode, and the lifecycle methods and showAds
		// call it, but its view is bound only in mode 1 below.
		bannerContainer = new AppBannerContainer<CommonAd>(mActivity) {
			@Override
			public void bindItem(CommonAd banner, ImageView ivBanner, View ivBannerClose) {
				ImageLoader.loadImageIntoView(mActivity, banner.pictureUrl, ivBanner, R.drawable.appstore_img_bannerplaceholder);
				ivBannerClose.setVisibility(banner.canClose ? View.VISIBLE : View.GONE);
				// 曝光统计
				AdAnalytics.reportShow(banner.key, "appcenter");
			}

			@Override
			public void onItemClicked(CommonAd banner) {
				TrackUtils.reportEvent("pinpaiClick");
				if (banner == null) {
					return;
				}
				LightAppLauncher.reportAdClick(banner);
				AppSchemeHandler.openSchemeWithMessageSimple(mActivity, banner.detailUrl, null, null, banner.title, null);
				// 点击统计
				AdAnalytics.reportClick(banner.key, "appcenter");
			}

			@Override
			public void onItemRemoved(CommonAd banner, int position) {
				// Only a closeType of 1 stores a flag for the banner key in AdPrefs; other values
				// store nothing.
				if (1 == banner.closeType) {
					AdPrefs.putFlag(banner.key, true);
				}
			}
		};

		initSearchBox(view);
		noDataView = view.findViewById(R.id.app_center_nodata);
		listView = (ListView) view.findViewById(R.id.app_center_listview);
		if (showType == 2) {
			// Search mode drops the list's top padding and keeps the other three sides.
			listView.setPadding(listView.getPaddingLeft(), 0, listView.getPaddingRight(), listView.getPaddingBottom());
		}
		footer = new LoadingFooter(mActivity);
		
		// The footer shows the paging state that onScroll, onCursorLoaded and setFooterState set.
		listView.addFooterView(footer.getView());
		if (showType == 1) {
			// Mode 1 only: a non-selectable header holding the divider line and the banners;
			// showAds hides the divider while banners exist.
			View dividerLayout = LayoutInflater.from(mActivity).inflate(R.layout.fag_common_app_header_diver, null);
			dividerView = dividerLayout.findViewById(R.id.tv_divider_line);
			bannerContainer.bindView(dividerLayout);
			listView.addHeaderView(dividerLayout, null, false);//必须添加在setAdapter之前
		}

		appAdapter = new AppCenterAdapter(mActivity, appDao, showType);
		// Edit mode on the adapter is turned on only for search mode.
		appAdapter.setEditMode(showType == 2);
		listView.setAdapter(appAdapter);

		appAdapter.setActionListener(new AppCenterAdapter.AppItemActionListener() {
			@Override
			public void onOpenClick(int position, PortalModel portal) {
				// The adapter's open action leads to the delete confirmation, which removes the
				// app through centerModel.
				showDeleteConfirm(portal);
			}

			@Override
			public void onUninstallClick(int position, PortalModel portal) {
				// The request goes out before selectedPortal is set; onGetAuthSuccess reads
				// selectedPortal when the answer arrives, to open the permission screen for that
				// portal.
				permissionModel.loadOpenAppAuth(portal.getAppId());
				selectedPortal = portal;
				LoadingDialogHelper.getInstance().show(AppCenterFragment.this.getContext(), ResourceUtils.getString(R.string.app_center_1));
			}

			@Override
			public void onRemoveClick(int position, PortalModel portal) {
				// The portal is marked deleted and then handed to PortalHelper.addPortal with
				// appDao. Errors appear as a toast, and success does nothing here.
				portal.setDeleted(true);
				PortalHelper.getInstance();
				PortalHelper.addPortal(getContext(), portal, appDao, new PortalHelper.PortalCallback() {
					@Override
					public void onComplete(boolean showToast) {

					}

					@Override
					public void onError(String errorMessage) {
						SafeToast.showShortToast(getContext(), errorMessage);
					}

					@Override
					public void onShareReady(SendMessageItem message) {

					}
				});
			}

			@Override
			public void onSortClick(int position, PortalModel portal) {
				// Portals with no app id are ignored.
				if (StringUtils2.isBlank(portal.getAppId())) {
					return;
				}
				// openStatus 0, 2 and 3 all pass the portal to PortalHelper.addPortal, 1 opens
				// DredgeAppActivity or the app itself, and any other value does nothing.
				switch (portal.openStatus) {
					case 2:
					case 0:
						PortalHelper.getInstance();
						PortalHelper.addPortal(getContext(), portal, appDao, new PortalHelper.PortalCallback() {
							@Override
							public void onComplete(boolean showToast) {

							}

							@Override
							public void onError(String errorMessage) {
								SafeToast.showShortToast(getContext(), errorMessage);
							}

							@Override
							public void onShareReady(SendMessageItem message) {

							}
						});
						break;
					case 1:
						// If access control is off, or there is no access-control index URL, the
						// portal goes to DredgeAppActivity under the recommend category. The app
						// is launched directly only when both are present.
						if (!portal.accessControl
								|| TextUtils.isEmpty(portal.accessControlIndexUrl)) {
							Intent intent = new Intent();
							intent.putExtra("extra_app_portal", portal);
							intent.putExtra("extra_app_category", "app_recommend");
							intent.setClass(getActivity(), DredgeAppActivity.class);
							startActivity(intent);
						} else {
							LightAppLauncher.launchApp(getActivity(), portal);
						}
						break;
					case 3:
						PortalHelper.getInstance();
						PortalHelper.addPortal(getContext(), portal, appDao, new PortalHelper.PortalCallback() {
							@Override
							public void onComplete(boolean showToast) {

							}

							@Override
							public void onError(String errorMessage) {
								SafeToast.showShortToast(getContext(), errorMessage);
							}

							@Override
							public void onShareReady(SendMessageItem message) {

							}
						});
						break;
				}
			}

			@Override
			public void onInstallClick(int position, PortalModel portal) {
				AppOpenHelper.openApp(getActivity(), portal);
			}
		});
	}

	/**
	 * The second button calls centerModel.removeApp, posts a PortalHolder event and shows a
	 * loading dialog. onAppRemoved or onRemoveAppError closes that dialog later.
	 */
	private void showDeleteConfirm(final PortalModel portal) {

		new ConfirmDialogBuilder()
				.setTitle(getString(R.string.enterprise_is_delete,portal.getAppName()))
				.setContent(String.format(MelvenixApplication.getContext().getString(R.string.remove_app_warm)))
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setFirstButtonText(MelvenixApplication.getContext().getResources().getString(R.string.btn_cancel))
				.setSecondButtonText(MelvenixApplication.getContext().getString(R.string.timeline_menu_delete))
				.setSecondButtonListener(new MyDialogBase.ButtonClickListener() {
					@Override
					public void onBtnClick(View v) {
						AppCenterFragment.this.centerModel.removeApp(portal.getAppId(),portal);
						// Posted on the same bus the fragment's subscriber listens to, where type
						// 2 reloads the list outside search mode.
						PortalHolder holder = new PortalHolder();
						holder.setType(2);
						com.melvenix.android.util.EventBus.getInstance().post(holder);

						LoadingDialogHelper.getInstance().show(AppCenterFragment.this.getActivity(),ResourceUtils.getString(R.string.app_center_1));
					}
				})
				.build(getActivity())
				.show();

	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows count in the position, so the header count is taken off to get the
				// adapter index. In mode 1, with one header, position 1 maps to adapter item 0.
				PortalModel portal = (PortalModel) appAdapter
						.getItem(position - listView.getHeaderViewsCount());
				if (portal == null) {
					return;
				}
				TrackUtils.traceEvent("app_detail_open", AppAdminChecker.isAdmin() ? "应用管理员" : "普通用户");

				ActivityIntentTools.openAppDetailWithCategory(mActivity, portal, mCategory);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

				// A new page is requested only when scroll loading is enabled, the footer is
				// neither Loading nor TheEnd, the last row is visible, and the list holds more
				// than its header and footer. For example, in mode 1 with one header and one
				// footer, a totalItemCount of 2 means no app rows, so nothing loads.
				if (AppConfig2.isScrollLoadEnabled()) {
					if (footer.getState() != LoadingFooter.State.Loading
						&& footer.getState() != LoadingFooter.State.TheEnd) {
						if ((firstVisibleItem + visibleItemCount) >= totalItemCount
							&& totalItemCount != 0
							&& totalItemCount != listView.getHeaderViewsCount()
							+ listView.getFooterViewsCount()) {

							// listView.getCount() includes header and footer views, so the
							// adapter's own count of app rows is compared against totalCount.
							if (appAdapter.getCount() < totalCount) {
								// The page advances before the request, and the Loading state
								// blocks further requests until setFooterState or onCursorLoaded
								// changes it.
								mCurrentPage++;
								footer.setState(LoadingFooter.State.Loading);
								presenter.reloadAppList(category,mCurrentPage, mCategory);
							}
						}
					}
				}
			}
		});

	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// These registrations pair with the unregister calls in onDestroy; the models answer
		// through the callback methods above.
		EventBus.getInstance().register(portalChangeSubscriber);
		centerModel = new AppCenterModelOld();
		centerModel.register(this);
		permissionModel = new AppPermissionModel();
		permissionModel.register(this);
	}


	@Override
	public void onClick(View v) {
		// No view id is handled, so every click falls through to the default branch.
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		bannerContainer.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		bannerContainer.onResume();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The presenter is created only in onCreateView, so it is null if no view was made.
		if (presenter != null) {
			presenter.onDestroy();
		}
		// Search mode clears its cached data set again on detach, in the same way as in
		// onCreateView.
		if (showType == 2) {
			PortalHelper.getInstance();
			PortalHelper.clearCategoryCache(appDao);
		}
		if (bannerContainer != null) {
			bannerContainer.onDestroy();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(portalChangeSubscriber);
		centerModel.unregister(this);
		permissionModel.unregister(this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return appDao.getCursorLoader();
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the adapter's cursor when the loader resets its data.
		appAdapter.changeCursor(null);
	}

	public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
		appAdapter.changeCursor(data);

		// For example, totalCount 30 with 20 rows gives Idle, so scrolling can fetch more, while
		// 30 rows, or a totalCount of 0, gives TheEnd.
		footer.setState((totalCount > 0 && appAdapter.getCount() < totalCount) ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
		// In search mode the no-data view is only hidden here, and only while the query is empty.
		// In other modes it follows the cursor and shows for a null or empty result.
		if (showType == 2) {
			if (searchEdit.getText() != null && TextUtils.isEmpty(searchEdit.getText().toString())) {
				noDataView.setVisibility(View.GONE);
			}
		} else {
			noDataView.setVisibility((null == data || data.getCount() <= 0) ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setFooterState(LoadingFooter.State state) {
		footer.setState(state);
	}

	@Override
	public void showAds(List<CommonAd> banners) {
		// The divider is hidden first and shown again only when there are no banners, so it fills
		// an empty banner area. dividerView exists only in mode 1.
		if (dividerView != null) {
			dividerView.setVisibility(View.GONE);
		}
		if (bannerContainer != null) {
			bannerContainer.setItems((banners));
		}
		if (null == banners || banners.isEmpty()) {
			if (dividerView != null) {
				dividerView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onSetAuthFail(int count){
	}

	@Override
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public void setFooterVisibility(int visibility) {
		// The visibility is applied to the no-data view; the paging footer changes only through
		// setFooterState.
		noDataView.setVisibility(visibility); 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 101 reloads the current page whatever the result code, in every mode
		// including search.
		if(requestCode == 101){
			presenter.reloadAppList(category,mCurrentPage, mCategory);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	public void handleBaseEvent(BaseEventMessage msg) {
	}

	/**
	 * Otto subscriber for PortalHolder events. Types 1 and 3 reload the list, or re-run the
	 * current search in search mode. Types 0 and 2 reload only outside search mode, and other
	 * types are ignored.
	 */
	private class PortalModelChangeSubscriber {
		@com.squareup.otto.Subscribe
		public void onPortalModelChange(PortalHolder msg) {
			switch (msg.getType()) {
				case 1:
					if (showType != 2) {
						presenter.reloadAppList(category, mCurrentPage, mCategory);
					}else if(showType == 2){
						presenter.searchApps(searchEdit.getText().toString().trim(),mCategory);
					}
					break;
				case 3:
					if (showType != 2) {
						presenter.reloadAppList(category, mCurrentPage, mCategory);
					}else if(showType == 2){
						presenter.searchApps(searchEdit.getText().toString().trim(),mCategory);
					}
					break;
				case 0:
				case 2:
					if (showType != 2) {
						presenter.reloadAppList(category, mCurrentPage, mCategory);
					}
					break;
			}
		}
	}

}
