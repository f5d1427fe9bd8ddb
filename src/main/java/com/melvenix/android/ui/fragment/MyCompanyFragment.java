/*
 * Lists the user's companies and lets the user open, switch, join, create or try one. onCreateView
 * builds the views and then calls onNewIntent, which decides from the host intent whether to run
 * loadCompanyList. That method fetches the default network id, syncs companies and counts the
 * stored rows in run, then updates the pop menu, team layout, current mark, tip and space row in
 * success. Separately, loader 0 feeds the adapter with a cursor from MyCompanyDataHelper, and
 * onCursorLoaded toggles the empty-state views. The presenter reports back through showActionError
 * and onActionDone, which reloads the list. Several calls cast the host activity to
 * MyCompanyActivity.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.dailog.TipPopupWindow;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.ActionView;
import com.melvenix.android.ui.activity.MyCompanyActivity;
import com.melvenix.android.ui.adapter.MyCompanyAdapter;
import com.melvenix.android.ui.viewmodel.CompanyPresenter;
import com.melvenix.android.ui.viewmodel.TextInputViewModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.message.openserver.DefaultNetworkIdRequest;
import com.dornemex.eas.eclite.message.openserver.DefaultNetworkIdResponse;
import com.dornemex.eas.eclite.message.openserver.ExperienceTeamRequest;
import com.dornemex.eas.eclite.message.openserver.ExperienceTeamResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCompanyFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks, ActionView {

    /**
     * Page opened by freshGuideButton. It is built once, when the fragment is constructed.
     */
    private String newGuysUrl = UrlUtils.buildServerUrl("/operate/newguys/?_t=android");
    private ListView listView = null;
    private View footerView = null;
    private View footerTipView = null;
    private LinearLayout spaceItemLayout;
    private ImageView spaceIcon;
    private TextView spaceName;
    private CompanyContact spaceContact;
    private LinearLayout noJoinLayout;
    private FrameLayout onTeamLayout;
    private Button experienceButton;
    private Button joinCompanyButton;
    private Button createCompanyButton;
    private Button freshGuideButton;
    private List<CompanyContact> contacts;
    private MyCompanyAdapter companyAdapter;
    private TipPopupWindow tipPopup;
    private TextInputViewModel presenter;
    /**
     * Set only after a successful experience-team request, so that the login it starts stays
     * referenced.
     */
    LoginHelper teamCreateTask;
    private MyCompanyDataHelper dataHelper = null;
    /**
     * Id of the task started by loadCompanyList, or -1 before any load. onDestroy cancels it by
     * this id.
     */
    private int requestId = -1;
    /**
     * Compared with rightName to decide whether the single-company admin tip and the modify event
     * apply.
     */
    private final String meTitleRight = ResourceUtils.getStringById(R.string.me_title_right_1);
    /**
     * Read from the "mefragment_right_name" extra in onNewIntent. It stays null if the intent is
     * null or lacks the extra.
     */
    private String rightName;
    /**
     * Number of stored companies. It is written in the task's run and read in success, openCompany
     * and showColleagueTip, and it is 0 until the first load completes.
     */
    int count;

    private final int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering this fragment as the view is how presenter results come back to
        // showActionError and onActionDone.
        presenter = new CompanyPresenter();
        presenter.onCreate();
        presenter.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_my_company, container, false);
        // Created before initViews and onNewIntent because loadCompanyList, the space row and the
        // loader all query it.
        dataHelper = new MyCompanyDataHelper(mActivity);
        initViews(view);
        initListener();
        // Uses the host activity's intent, so the first load obeys the same extras as later calls
        // to onNewIntent.
        onNewIntent(mActivity.getIntent());
        return view;
    }

    public void onNewIntent(Intent mIntent) {
        if (mIntent != null) {
            // The extra defaults to true, so a missing extra still loads. A null intent also skips
            // this block and loads.
            boolean isNeedrefreshCompanyList = mIntent.getBooleanExtra("BUNDLE_MYCOMPANY_IFNEEDREFRESH", true);
            rightName = mIntent.getStringExtra("mefragment_right_name");

            if (!isNeedrefreshCompanyList) {
                return;
            }
        }
        loadCompanyList();
    }

    /**
     * Inverse of isNoTeamState. Note that the call re-queries the space contact and overwrites
     * spaceContact.
     */
    public boolean hasTeam() {
        return !isNoTeamState();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 gets its loader from onCreateLoader, and its data arrives through
        // onLoadFinished and then onCursorLoaded.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the task started by loadCompanyList, using the id it stored. The id is -1 if no
        // load was started.
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(requestId, true);
        presenter.onDestroy();
    }

    private void initViews(View view) {
        spaceItemLayout = view.findViewById(R.id.my_space_item);
        spaceIcon = view.findViewById(R.id.my_space_icon);
        spaceName = view.findViewById(R.id.my_space_name);
        listView = view.findViewById(R.id.my_company_listview);
        noJoinLayout = view.findViewById(R.id.ll_show_when_nojoin);
        onTeamLayout = view.findViewById(R.id.ll_show_when_onteam);
        experienceButton = view.findViewById(R.id.btn_experence_yjz);
        joinCompanyButton = view.findViewById(R.id.tv_joincompany);
        createCompanyButton = view.findViewById(R.id.tv_create_newcompany);
        freshGuideButton = view.findViewById(R.id.fresh_guide_btn);

        // Inflated without a parent and added as non-selectable, so tapping the footer never
        // reaches the item click listener.
        footerView = LayoutInflater.from(mActivity).inflate(R.layout.act_my_company_tips_footer, null);
        footerTipView = footerView.findViewById(R.id.my_company_tips_footer);
        listView.addFooterView(footerView, null, false);
        footerTipView.setVisibility(View.GONE);

        contacts = new ArrayList<CompanyContact>();
        companyAdapter = new MyCompanyAdapter(mActivity);
        listView.setAdapter(companyAdapter);


        joinCompanyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onJoinCompany();
            }
        });

        createCompanyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateCompany();
            }
        });

        experienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button so a second tap cannot send another request. handleResult
                // re-enables it only when the request fails.
                experienceButton.setClickable(false);
                experienceButton.setEnabled(false);
                experienceButton.setFocusable(false);
                String userId = Me.get().userId;
                requestExperienceTeam(userId);
            }
        });

        freshGuideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebLauncher.openUrlWithTitle(mActivity, newGuysUrl,
                        MyCompanyFragment.this.getResources().getString(R.string.newuser_guide));
            }
        });
    }

    /**
     * Shows the row only when a contact with sub-type "SPACE" exists. The icon and name are set
     * only when its networkName is non-null, and a tap opens it through openCompany like any
     * listed company.
     */
    private void refreshSpaceItem() {
        spaceContact = dataHelper.queryBySubType("SPACE");
        if (spaceContact != null) {
            spaceItemLayout.setVisibility(View.VISIBLE);
            if (spaceContact.networkName != null) {
                ImageLoader.loadImageFitOrCenter(mActivity, spaceContact.networkPhotoUrl, spaceIcon, R.drawable.changeteam_tip_placeholder, true);
                spaceName.setText(spaceContact.networkName + "");
            }

            spaceItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCompany(spaceContact);
                }
            });
        } else {
            spaceItemLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // List positions include header rows, so the header count is subtracted to get the
                // adapter index. For example, with one header, position 1 maps to item 0.
                CompanyContact company = (CompanyContact) companyAdapter.getItem(position - listView.getHeaderViewsCount());
                openCompany(company);
            }

        });

        // Picking a common team first asks for confirmation. On OK its eid is handed to the
        // presenter, whose outcome comes back as onActionDone (reload) or showActionError.
        companyAdapter.setActionListener(new MyCompanyAdapter.OnCompanyClickListener() {
            @Override
            public void onCommonTeamSelected(final CompanyContact companyContact) {

                DialogUtils.createIntTitleDialog(getActivity(),
                        ResourceUtils.getStringById(R.string.company_dialog_common_company_title),
                        ResourceUtils.getStringById(R.string.company_dialog_common_company_msg),
                        7,
                        ResourceUtils.getStringById(R.string.btn_dialog_cancel),
                        null,
                        ResourceUtils.getStringById(R.string.btn_dialog_ok),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                presenter.onTextChanged(companyContact.eid);
                                TrackUtils.reportEvent("common_team_sure_click");
                            }
                        }
                ).show();
            }
        });
    }

    /**
     * Null input does nothing. When the admin owns a single company and came from the matching
     * title, a tap only logs an event. A joined company with a different network id triggers a
     * switch, a joined company with the same or a null id just closes the activity, and any other
     * status opens the introduction page.
     */
    private void openCompany(CompanyContact company) {
        if (company == null) {
            return;
        }
        if (!StringUtils2.isEmpty(rightName) && rightName.equals(meTitleRight) && Me.get().isAdmin() && count == 1) {
            logModifyEvent();
        } else if ("JOINED".equals(company.unstatus)) {
            String networkId = AccountHelper.getNetworkId();
            if (company.networkId != null && !company.networkId.equals(networkId)) {
                // The relation flag is cleared before switching, so it does not carry over to the
                // new network.
                AccountHelper.setRelation(false);
                if(mActivity != null) {
                    // Reading fromLogin requires the host to be a MyCompanyActivity.
                    ActivityIntentTools.switchCompanyWithLogin(mActivity, company.networkId, ((MyCompanyActivity) mActivity).fromLogin);
                }
                else {
                    ActivityIntentTools.switchCompany(mActivity, company.networkId);
                }

                TrackUtils.reportEvent("band_switch_open");
                FoldUtils.finishSelf();
            } else {
                mActivity.finish();
            }

        } else {
            ActivityIntentTools.openCompanyIntroduce(mActivity, company, 0, "MYCOMPANY");
        }

    }

    /**
     * Shows the loading dialog first. Both success and fail dismiss it, unless the fragment has
     * already lost its activity.
     */
    private void loadCompanyList() {
        LoadingDialogHelper.getInstance().showLoading(mActivity, ResourceUtils.getStringById(R.string.contact_please_wait));
        requestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback() {
            // Created together with the callback, filled by NetClient.send in run, and then read
            // in success.
            DefaultNetworkIdResponse networkIdResponse = new DefaultNetworkIdResponse();

            @Override
            public void success(Object value) {

                // Once the fragment has no activity, nothing in the views is touched.
                if (getActivity() == null) {
                    return;
                }
                if (networkIdResponse != null && networkIdResponse.isOk()) {
                    String cacheId = AccountHelper.getNetworkId();
                    // A null cached id becomes "", so the equals call cannot throw. The menu flag
                    // is true only when the cached id equals the server's default id.
                    cacheId = (cacheId == null) ? "" : AccountHelper.getNetworkId();
                    ((MyCompanyActivity) getActivity()).showPopMenu(cacheId.equals(networkIdResponse.defNetworkId));
                } else {
                    ((MyCompanyActivity) getActivity()).showPopMenu(false);
                }

                // With count 0 or more than 1, the team layout is hidden and the current mark is
                // shown. With exactly 1, the layout is visible only in personal space and the mark
                // is hidden for an admin.
                if (count > 0) {
                    if (count == 1) {
                        if (AccountHelper.isPersonalSpace()) {
                            onTeamLayout.setVisibility(View.VISIBLE);
                        } else {
                            onTeamLayout.setVisibility(View.GONE);
                        }
                        if (Me.get().isAdmin()) {// 只有一个企业,并且是管理员 隐藏对钩
                            companyAdapter.setHideCurrentMark(true);
                        } else {
                            companyAdapter.setHideCurrentMark(false);
                        }
                    } else {
                        //有多个企业
                        onTeamLayout.setVisibility(View.GONE);
                        companyAdapter.setHideCurrentMark(false);
                    }
                } else {
                    onTeamLayout.setVisibility(View.GONE);
                    companyAdapter.setHideCurrentMark(false);
                }

                //单个手机号单独的一个企业 并且是管理员 显示tip
                mActivity.getWindow().getDecorView().post(new Runnable() {

                    @Override
                    public void run() {
                        handler.post(refreshRunnable);
                    }
                });


                companyAdapter.notifyDataSetChanged();
                refreshSpaceItem();
                LoadingDialogHelper.getInstance().dismissLoading();
            }

            @Override
            public void run(Object value) throws AbsException {
                NetClient.send(new DefaultNetworkIdRequest(), networkIdResponse);
                PortalHelper.getInstance().syncCompanies(mActivity);
                // The count is taken after the sync, so it reflects the companies just fetched.
                count = dataHelper.countAll();
            }

            @Override
            public void fail(Object value, AbsException exception) {

                if (getActivity() == null) {
                    return;
                }
                LoadingDialogHelper.getInstance().dismissLoading();
                ((MyCompanyActivity) getActivity()).showPopMenu(false);
            }

        });
    }

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();


    /**
     * 刷新空间tip
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The colleague tip is never shown in personal space.
            if (!AccountHelper.isPersonalSpace()) {
                showColleagueTip();
            }
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return dataHelper.getCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor still replaces the adapter data but leaves every layout
        // visibility as it was.
        companyAdapter.changeCursor(data);
        if (data != null && data.getCount() > 0) {
            // With rows present, the no-team state shows the guide button and hides the team
            // layout. Otherwise the no-join block is hidden.
            if (isNoTeamState()) {
                freshGuideButton.setVisibility(View.VISIBLE);
                onTeamLayout.setVisibility(View.GONE);
            } else {
                noJoinLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor so the adapter holds nothing once the loader resets.
        companyAdapter.changeCursor(null);
    }

    /** True while no company is listed. */
    public boolean isEmptyState() {
        return companyAdapter == null || companyAdapter.getCount() == 0;
    }


    /**
     * Returns false as soon as a "SPACE" contact exists, and it stores that contact in
     * spaceContact as a side effect. Otherwise it returns true when the list is empty or when the
     * first item's unstatus is "APPLYED". For example, a first item with status "JOINED" gives
     * false.
     */
    private boolean isNoTeamState() {

        spaceContact = dataHelper.queryBySubType("SPACE");

        if (spaceContact != null) {
            return false;
        }

        if (companyAdapter != null && companyAdapter.getCount() > 0) {
            CompanyContact team = (CompanyContact) companyAdapter.getItem(0);
            return team != null && "APPLYED".equals(team.unstatus);
        }
        return true;
    }

    private void onCreateCompany() {
        TrackUtils.reportEvent("band_find_create");
        TrackUtils.reportInviteCompanyCreate("我的工作圏右上角");
        TrackUtils.reportEvent("space_me_teamlist_ctesteteam_button_click");
        ActivityIntentTools.openCreateEnterprise(mActivity, "", "17");
    }

    private void onJoinCompany() {
        ActivityIntentTools.openFindCompany(mActivity, "MYCOMPANY");
    }

    //体验集团
    private void requestExperienceTeam(String userId) {
        // An empty user id sends no request.
        if (StringUtils2.isEmpty(userId)) {
            return;
        }
        ExperienceTeamRequest request = new ExperienceTeamRequest();
        request.userId = userId;
        request.userName = AccountHelper.getLoginAccount();
        ExperienceTeamResponse result = new ExperienceTeamResponse();

        // The result object passed in is cast to InviteResult here and to ExperienceTeamResponse
        // on success, to read eid.
        EcliteRequestSender.executeWithDialog(mActivity, request, result, new ResultCallback() {

            @Override
            public void onResult(Object result) {
                handleResult((InviteResult) result);
            }

            private void handleResult(InviteResult result) {
                // On success, the returned eid starts a login into that team. On failure, the
                // button is re-enabled and a toast shows the server's error, or a generic message
                // when the error is empty.
                if (result.isSuccess()) {
                    String eid = ((ExperienceTeamResponse) result).eid;
                    teamCreateTask = new LoginHelper(mActivity, eid);
                    teamCreateTask.login();
                } else {
                    experienceButton.setClickable(true);
                    experienceButton.setEnabled(true);
                    experienceButton.setFocusable(true);
                    String error = result.getError();
                    if (StringUtils2.isEmpty(error)) {
                        error = ResourceUtils.getStringById(R.string.request_server_error);
                    }
                    ToastHelper.showToast(mActivity, error);
                }
            }
        });
    }

    /**
     * Shows the tip only when rightName matches, the user is an admin with exactly one company,
     * and the preference is set. The preference is cleared before showing, so the tip appears
     * once.
     */
    private void showColleagueTip() {
        if (!StringUtils2.isEmpty(rightName) && rightName.equals(meTitleRight)) {
            if (Me.get().isAdmin() && count == 1) {
                boolean hasClick = AppPrefs.isShowChangeTeamName();
                if (hasClick) {
                    AppPrefs.setShowChangeTeamName(false);
                    showTipPopup(R.layout.edit_colleague_change_dept_tip, R.id.layout_add_deptmanager_dialog);
                    if (!tipPopup.isShowing()) {
                        // Anchored below the list and shifted up by 65dp, converted to pixels for
                        // this screen.
                        tipPopup.showAsDropDown(listView, 0, -CommonUtils.dip2px(mActivity, 65));
                    }
                }
            }
        }
    }

    /**
     * Builds a full-size popup from the application context with the given layout and view ids.
     * Turning off focus leaves key input with the activity, and the background is set to
     * transparent.
     */
    private void showTipPopup(int layoutId, int viewId) {
        tipPopup = new TipPopupWindow(MelvenixApplication.getContext(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.style.adminlocation_popupwindow_anim, layoutId, viewId);
        tipPopup.getTextView().setText(R.string.company_change_name);
        tipPopup.setFocusable(false);
        tipPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    private void logModifyEvent() {
        HashMap<String, String> map = new HashMap<>();
        // The event carries a single source entry whose key and value both come from string
        // resources.
        map.put(ResourceUtils.getStringById(R.string.source), ResourceUtils.getStringById(R.string.experience_team));
        TrackUtils.reportEvent("contact_mng_modify", map);
    }

    @Override
    public void showActionError(String msg) {
        SafeToast.showShortToast(getContext(), msg);
    }

    @Override
    public void onActionDone() {
        loadCompanyList();
    }
}
