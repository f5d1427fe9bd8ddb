/*
 * Shows the enterprise's enabled apps in a draggable list and lets app managers switch it into an
 * edit state for reordering. Taps, adds, deletes and moves reported by DragRecyclerViewAdapter are
 * forwarded to EnterpriseSortPresenter, which calls back through the EnterpriseSortView methods to
 * change the adapter or show dialogs. editMode and sortChanged together decide what the title
 * buttons and the back key do. Leaving edit mode either hands the adapter's current order to the
 * presenter or, on discard, asks the presenter to refresh. Leaving the screen outside edit mode
 * triggers an app list sync first.
 */
package com.melvenix.android.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dailog.ConfirmDialogBuilder;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.DragRecyclerViewAdapter;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.melvenix.android.ui.view.EnterpriseSortView;
import com.melvenix.android.ui.viewmodel.BasePresenter;
import com.melvenix.android.ui.viewmodel.EnterpriseSortPresenter;
import com.melvenix.android.util.AppSyncUtil;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.track.UsageTracker;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.List;

public class EnterpriseSortActivity extends SwipeBackActivity implements EnterpriseSortView {
    private RecyclerView appList;
    private DragRecyclerViewAdapter adapter;
    /**
     * True while the list is in the sort/edit state; changed only through setEditState so the
     * adapter and title bar follow it.
     */
    private boolean editMode = false;
    /**
     * Set by any drag move and cleared on entering edit mode, so onBackPressed asks to save only
     * when this edit session reordered something.
     */
    private boolean sortChanged = false;
    private boolean bChanged = false;
    private boolean adminMode = false;

    private BasePresenter presenter;
    private ProgressDialog mProgressDialog;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.enterprise_enable);
        // Only app managers get the right button, so only they can enter edit mode from the title
        // bar.
        if (AppAdminChecker.isAppManager()) {
            mTitleBar.setRightBtnStatus(View.VISIBLE);
        } else {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }
        mTitleBar.setRightBtnText(R.string.enterprise_edit_sort);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While editing, the tap means done, and the adapter's current order is handed to
                // setItems. setLoading receives the new mode before setEditState flips the flag:
                // entering edit passes true, leaving passes false.
                if (editMode) {
                    presenter.setItems(adapter.getDataList());
                } else {
                    TrackUtils.reportEvent("app_companyopenedapp_edit");
                }
                presenter.setLoading(!editMode);
                setEditState(!editMode);
            }
        });
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setEditState(boolean mode) {
        editMode = mode;
        adapter.setEditMode(editMode);
        if (editMode) {
            // Entering edit restarts change tracking and turns the right button into the done
            // button.
            sortChanged = false;
            mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, getResources().getString(R.string.nav_back));
            mTitleBar.setRightBtnText(getString(R.string.enterprise_done));
        } else {
            mTitleBar.setRightBtnText(R.string.enterprise_edit_sort);
            // Leaving edit takes the previous-page title from the BUNDLE_TITLEBAR_TITLE extra when
            // it is non-empty, falls back to the back label otherwise, and clears the left
            // button's text.
            prePageTitle = getString(R.string.nav_back);
            if (getIntent() != null) {
                String pageTitle = getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
                if (!TextUtils.isEmpty(pageTitle)) {
                    prePageTitle = pageTitle;
                }
            }

            mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adminMode = "1".equals(AppAdminChecker.getEnterVerified());
        this.setContentView(R.layout.act_app_enterprise_sort);

        this.initActionBar(this);
        this.initLayout();

        // Built after initLayout so the adapter exists for presenter callbacks; the view is
        // attached before presenter.onCreate.
        presenter = new EnterpriseSortPresenter(this);
        presenter.setView(this);
        presenter.onCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    private void initLayout() {
        this.appList = findViewById(R.id.enterprise_app_list);
        this.appList.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new DragRecyclerViewAdapter(this.appList);
        this.appList.setAdapter(this.adapter);
        this.adapter.setListener(this.itemListener);
    }

    private DragRecyclerViewAdapter.ActionListener itemListener = new DragRecyclerViewAdapter.ActionListener() {
        @Override
        public void onItemClick(int pos, Object object) {
            // Reports the open event with one of two labels, picked by whether the user is an app
            // manager.
            TrackUtils.traceEvent("app_detail_open", AppAdminChecker.isAppManager() ? "应用管理员" : "普通用户");
            EnterpriseSortActivity.this.presenter.insertItem(pos, (EnterpriseSortItemWrapper) object);
        }

        @Override
        public void onItemDelete(final int pos, final Object object) {
            // Nothing changes until the second button is confirmed; cancelling, a back press or an
            // outside touch just closes the dialog. The title is the formatted prompt with the
            // app's name.
            new ConfirmDialogBuilder()
                    .setTitle(String.format(getString(R.string.enterprise_is_delete), ((EnterpriseSortItemWrapper) object).getPortalModel().getAppName()))
                    .setContent(getString(R.string.remove_app_warm))
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setFirstButtonText(getResources().getString(R.string.btn_cancel))
                    .setSecondButtonText(getString(R.string.timeline_menu_delete))
                    .setSecondButtonListener(new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            bChanged = true;
                            presenter.replaceItem(pos, (EnterpriseSortItemWrapper) object);
                        }
                    })
                    .build(EnterpriseSortActivity.this)
                    .show();
        }

        @Override
        public void onItemAdd(int pos, Object object) {
            EnterpriseSortItemWrapper wrapper = (EnterpriseSortItemWrapper) object;
            // Only request statuses 0 and 3 are reported to the usage tracker; every status is
            // still forwarded to updateItem.
            int reqStatus = wrapper.getPortalModel().reqStatus;
            if (reqStatus == 0 || reqStatus == 3) {
                UsageTracker.reportAppCenterAdd("应用行");
            }
            presenter.updateItem(pos, wrapper);
        }

        @Override
        public void onItemEdit(int pos, Object object) {
            EnterpriseSortItemWrapper wrapper = (EnterpriseSortItemWrapper) object;
            presenter.removeItem(wrapper);
        }

        @Override
        public void onItemMoved(int fromPos, int toPos, Object object) {
            presenter.moveItem(fromPos, toPos, (EnterpriseSortItemWrapper) object);
            // A move is what makes onBackPressed prompt to save.
            EnterpriseSortActivity.this.sortChanged = true;
            bChanged = true;
        }
    };

    @Override
    public void showToast(final String message) {
        // A null message is ignored rather than shown as an empty toast.
        if (message != null) {
            SafeToast.showShortToast(this, message);
        }
    }


    @Override
    public void showSortItems(List<EnterpriseSortItemWrapper> dataList) {
        adapter.setData(dataList);
    }

    @Override
    public void addSortItem(int position, EnterpriseSortItemWrapper wrapper) {
        adapter.replaceItem(position, wrapper);
    }

    @Override
    public void updateSortItem(int position, EnterpriseSortItemWrapper wrapper) {
        adapter.removeItem(position, wrapper);
    }

    @Override
    public void showSortError(String message) {
        // One ProgressDialog is created lazily and reused; outside touches cannot dismiss it, so
        // it stays until onSortSaved closes it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    @Override
    public void onSortSaved() {
        // Does nothing when the dialog was never created or is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onSortMessage(final String message) {
    }

    @Override
    public void showSortHint(String message) {
        LoadingDialogHelper.getInstance().showLoading(this, message);
    }

    @Override
    public void onSortReset() {
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    @Override
    public void showOpenAppAuth(GetOpenAppAuthResp.GetOpenAppAuthRespParams detail, PortalModel portal) {
        // Opens DredgeAppActivity with the portal and its permission detail as extras.
        Intent intent = new Intent();
        intent.setClass(this, DredgeAppActivity.class);
        intent.putExtra("extra_app_portal", portal);
        intent.putExtra("extra_app_permission_detail", detail);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // In edit mode back never closes the screen: with unsaved moves it asks whether to save,
        // and cancelling that dialog keeps edit mode on; without moves it just leaves edit mode.
        if (editMode) {
            if (sortChanged) {
                new ConfirmDialogBuilder().setContent(getString(R.string.enterprise_save_sort))
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setFirstButtonText(getString(R.string.enterprise_discard))
                        .setSecondButtonText(getString(R.string.enterprise_save))
                        .setFirstButtonListener(new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                // Discard turns loading off, asks the presenter to refreshList and
                                // leaves edit mode without handing over the adapter order.
                                presenter.setLoading(false);
                                presenter.refreshList();
                                setEditState(false);
                            }
                        })
                        .setSecondButtonListener(new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                // Save hands over the adapter's current order before leaving edit
                                // mode, as the title bar's done tap does.
                                presenter.setItems(adapter.getDataList());
                                presenter.setLoading(false);
                                setEditState(false);
                            }
                        }).build(this).show();
            } else {
                presenter.setLoading(false);
                setEditState(false);
            }
        } else {
            // Outside edit mode the app list is synced before the screen closes.
            AppSyncUtil.syncAppList();
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 1 carrying a non-null portal extra is used; the
        // portal is wrapped with view type 1 and handed to presenter.addItem.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data.hasExtra("portal") && data.getSerializableExtra("portal") != null) {
                PortalModel portalModel = (PortalModel) data.getSerializableExtra("portal");
                EnterpriseSortItemWrapper wrapper = new EnterpriseSortItemWrapper();
                wrapper.setPortalModel(portalModel);
                wrapper.setViewType(1);
                presenter.addItem(wrapper);
            }
        }
    }
}
