/*
 * Shows recommended contacts under a search header with row taps, long-press delete, add/ignore
 * buttons and scroll paging, handing data and actions to ExtraFriendRecommendPresenter. The
 * presenter calls back through the view interface. showRecommendPartners refills the one
 * recommendList that the adapter and every click handler read. Paging works through loadingFooter:
 * onScroll asks the presenter for page pageNo. showEmptyView, hideEmptyView and showNetworkError
 * then set the footer state that allows or blocks the next request, and hideEmptyView moves pageNo
 * forward. Returning from a person screen opened with request code 1 reloads the data when the
 * result asks for a refresh.
 */
package com.galvonex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view2.IndexableListView;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.ui.view2.LoadingFooter.State;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.ui.adapter.RecommendAdapter;
import com.galvonex.ui.contract.PhoneContactsView;
import com.galvonex.ui.contract2.ExtraFriendRecommendView;
import com.galvonex.ui.presenter.ExtraFriendRecommendPresenter;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

public class ExtraFriendRecommendOnlyFragment extends KDBaseFragment implements ExtraFriendRecommendView {
    /**
     * The first page asked for by scrolling is 2, and the number goes up by one each time
     * hideEmptyView runs.
     */
    private int pageNo = 2;
    /**
     * Holds the last flag passed to setInviteVisible.
     */
    private boolean hasMore = false;

    /**
     * This list object is created once and then only cleared and refilled, so the adapter built on
     * it in initData stays bound to the current data.
     */
    private List<RecommendPartnerInfo> recommendList;
    private IndexableListView listView;
    /**
     * Used here only as a state holder: Loading and TheEnd stop onScroll from asking for more
     * pages.
     */
    private LoadingFooter loadingFooter;
    private View headerView;
    LinearLayout footerView;
    TextView searchButton;
    EditText searchEdit;
    ImageView clearButton;
    RecommendAdapter adapter;
    LinearLayout recommendTitle;
    LinearLayout recommendContainer;
    private PhoneContactsView presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.act_extrafriend_recommend, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The order matters. The list must exist before the header is added and the adapter set,
        // and the adapter and presenter must exist before initListener registers handlers that use
        // them.
        initListView();
        initHeaderView();
        initData();
        initPresenter();
        initListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the code the row-tap handler passes when it opens a person screen;
        // only an OK result with the refresh flag set triggers reloadData.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                boolean needrefresh = intent.getBooleanExtra(
                        "result_back_is_need_refresh_prv_activity", false);
                if (needrefresh) {
                    presenter.reloadData();
                }
            }
        }
    }

    private void initListView() {
        // The list is found through the activity's view hierarchy, not through rootView.
        listView = (IndexableListView) mActivity.findViewById(R.id.mListView);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(false);
        loadingFooter = new LoadingFooter(mActivity);
        loadingFooter.setState(LoadingFooter.State.Idle);
    }

    private void initHeaderView() {
        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and added as a list header, so list positions
        // are offset by getHeaderViewsCount in the click handlers.
        headerView = mInflater.inflate(R.layout.extfriend_recommend_header, null);
        footerView = headerView.findViewById(R.id.ll_contact_footerview_main);

        recommendContainer = headerView.findViewById(R.id.ll_recommend_container);
        searchButton = headerView.findViewById(R.id.searchBtn);
        // The search button, the recommend title and the footer inside the header all start
        // hidden.
        searchButton.setVisibility(View.GONE);
        searchEdit = headerView.findViewById(R.id.txtSearchedit);
        clearButton = headerView.findViewById(R.id.search_header_clear);
        recommendTitle = headerView.findViewById(R.id.recommend_contact_title);
        recommendTitle.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        listView.addHeaderView(headerView);

    }

    private void initData() {
        recommendList = new ArrayList<>();
        adapter = new RecommendAdapter(mActivity, recommendList);
        listView.setAdapter(adapter);
    }

    private void initPresenter() {
        presenter = new ExtraFriendRecommendPresenter(mActivity);
        // Loading is turned off and this view attached before start, so start can report back
        // through the view methods.
        presenter.setLoading(false);
        presenter.setPresenter(this);
        presenter.start();
    }

    private void initListener() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneString = searchEdit.getText().toString();
                // The clear button shows only while the box holds text.
                if (phoneString != null && phoneString.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends the trimmed text to presenter.showNameState with true.
                String content = s.toString().trim();
                presenter.showNameState(content, true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the header are ignored. Other positions are turned into list indexes by
                // removing the header count; for example, with 1 header, position 3 becomes index
                // 2.
                if (view != headerView) {
                    if (position < 0) {
                        return;
                    }
                    if (recommendList == null || recommendList.isEmpty()) {
                        return;
                    }
                    int headerViewCount = listView.getHeaderViewsCount();
                    position -= headerViewCount;
                    if (position < 0) {
                        return;
                    }

                    RecommendPartnerInfo recommendPartnerInfo = recommendList.get(position);
                    // The row is marked read locally and redrawn before the person screen opens.
                    if (!recommendPartnerInfo.isRead()) {
                        recommendPartnerInfo.setRead(true);
                        adapter.notifyDataSetChanged();
                    }
                    if (recommendPartnerInfo != null) {
                        PersonDetail p = new PersonDetail();
                        // The person id is the user id with AppConfig.EXT_SUFFIX appended.
                        p.id = recommendPartnerInfo.getUserId() + AppConfig.EXT_SUFFIX;
                        p.name = recommendPartnerInfo.getName();
                        p.defaultPhone = recommendPartnerInfo.getPhone();
                        // Status 2 opens the profile with openPersonInfoFromFragment and any other
                        // status uses openPersonInfoFragmentOperation. Both pass request code 1,
                        // so the result comes back to onActivityResult.
                        if (recommendPartnerInfo.getStatus() == 2) {
                            ActivityIntentTools.openPersonInfoFromFragment(ExtraFriendRecommendOnlyFragment.this, p, 1);
                        } else {
                            ActivityIntentTools.openPersonInfoFragmentOperation(ExtraFriendRecommendOnlyFragment.this, p, 1);
                        }
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A long press asks for confirmation first. Cancel has no listener, so only the
                // confirm button acts.
                DialogUtils.createDialogWithButtonsForContext((Context) mActivity, "", getString(R.string.extfriend_recommend_delete_confirm),
                        getString(R.string.extfriend_recommend_cancel), (MyDialogBase.ButtonClickListener) null,
                        getString(R.string.extfriend_recommend_confirm), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View button) {
                                // 点击了删除好友
                                if (button != headerView) {
                                    if (position < 0) {
                                        return;
                                    }
                                    if (recommendList == null || recommendList.isEmpty()) {
                                        return;
                                    }
                                    // The same header offset as a tap: with 1 header, long-pressed
                                    // position 1 gives index 0, which is passed to
                                    // presenter.showTabA.
                                    int headerViewCount = listView.getHeaderViewsCount();
                                    int realPosition = position - headerViewCount;

                                    if (realPosition < 0) {
                                        return;
                                    }
                                    presenter.showTabA(realPosition);
                                }
                            }
                        }, true, false).show();

                // Returning true consumes the long press, so no normal item click follows it.
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Nothing is requested while the network is unavailable.
                if (!AppConfig2.isNetworkAvailable()) {
                    return;
                }
                if (loadingFooter.getState() == State.Loading
                        || loadingFooter.getState() == State.TheEnd) {
                    return;
                }
                // A page is asked for only when the last row is visible, the list holds more than
                // its headers and footers, and it has at least 20 rows counting headers. For
                // example, 1 header plus 25 items gives a total of 26, and first 20 plus 6 visible
                // reaches 26, so page pageNo is requested.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                        && totalItemCount != listView.getHeaderViewsCount()
                        + listView.getFooterViewsCount() && listView.getCount() >= 20) {
                    presenter.showNameAt(Me.get().getUserId(), pageNo);
                }
            }
        });
        // The add and ignore buttons pass the adapter's own position straight to the presenter,
        // with no header offset.
        adapter.setOnItemActionListener(new RecommendAdapter.OnItemActionListener() {
            @Override
            public void onAddClick(int position) {
                // 点击添加好友
                presenter.showTabB(position);
            }

            @Override
            public void onIgnoreClick(int position) {
                //点击忽略好友
                presenter.showTabC(position);
            }
        });
    }

    @Override
    public void showRecommendPartners(List<RecommendPartnerInfo> list) {
        // A null list is ignored, and the contents are copied into the existing recommendList so
        // the adapter keeps its reference.
        if (list != null && recommendList != null) {
            recommendList.clear();
            recommendList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPhoneContacts(List<PhonePeople> list) {
    }

    @Override
    public void showPeopleUpdated(PhonePeople ppItem) {

    }

    @Override
    public void setAddVisible(boolean visible) {

    }

    @Override
    public void setInviteVisible(boolean visible) {
        hasMore = visible;
    }

    @Override
    public void setSyncVisible(boolean visible) {

    }

    @Override
    public void setTipVisible(boolean visible) {

    }

    @Override
    public void setSearchVisible(boolean visible) {

    }

    @Override
    public void showEmptyView() {
        // Setting Loading here blocks onScroll from sending more requests until the footer changes
        // state.
        loadingFooter.setState(State.Loading);
    }

    @Override
    public void hideEmptyView() {
        // Back to Idle with pageNo advanced, for example from 2 to 3, so the next scroll to the
        // bottom asks for the following page.
        loadingFooter.setState(State.Idle);
        pageNo++;
    }

    @Override
    public void showNetworkError() {
        // TheEnd makes onScroll return early from then on, and nothing in this class sets the
        // footer back.
        loadingFooter.setState(State.TheEnd);
    }
}
