/*
 * Shows the customer contact screen: a title bar with an optional card-scan action, four filter
 * tags, a search header, a pull-to-refresh list with a loading footer, and a three-page intro
 * pager with a dot indicator. onCreate builds the views, then creates CrmContactPresenter and
 * calls start, so every view callback below can reach the presenter. User actions (tag taps,
 * search, item taps, refresh, scroll to the end) are forwarded to the presenter. The presenter
 * drives the screen back through the View2 methods: visibility, items, footer state and selected
 * tab. Reload events from the shared EventBus and a successful card-scan result both call
 * presenter.reload.
 */
package com.dornemex.eas.eclite.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.otto.Subscribe;
import com.melvenix.android.event.ReloadEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.ui.view2.NaviIndicatorView;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.melvenix.android.config.AppConfig;
import com.galvonex.domain.ContactItem;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.permission.PermissionListener;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.ui.adapter.CRMContactRecyclerAdapter;
import com.galvonex.ui.presenter.CrmContactContract;
import com.galvonex.ui.presenter.CrmContactPresenter;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CrmContactActivity extends SwipeBackActivity implements View.OnClickListener, CrmContactContract.View2 {

    /**
     * Created in onCreate after all views exist. The refresh, scroll, click and bus callbacks use
     * it without a null check, so they rely on that order.
     */
    private CrmContactContract.Presenter presenter;

    private View tagLineView;
    private LinearLayout tagLayout;
    private View noDataTagView; // 没有数据的tag页面标签
    private View contentLayout; // 主布局
    private View guideLayout;   // 引导包含布局
    private View noDataTipsLayout; // 没有数据时显示的布局
    private LinearLayout headerSearchLayout; //搜索

    private RecyclerView recyclerView;
    private PtrV9TopLoadingFrameLayout ptrLayout;
    private CRMContactRecyclerAdapter customerAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private CRMContactRecyclerAdapter.ContactActionListener itemClickListener;
    /**
     * Adapter position of the last visible row, updated on every scroll. The scroll-state callback
     * compares it with the item count to detect the end of the list.
     */
    private int lastVisiblePosition;

    /**
     * Registered on the EventBus in onCreate and unregistered in onDestroy. It is an inner class
     * and holds this activity, so both calls must stay paired.
     */
    private ReloadReceiver busReceiver = new ReloadReceiver();
    private LoadingFooter loadingFooter;

    private ViewPager viewPager;
    /**
     * Holds the three pre-inflated intro pages. IntroPagerAdapter adds and removes these same view
     * instances rather than inflating new ones.
     */
    private List<View> mViewList;
    private String[] titles ;
    private String[] contentTexts ;
    private int[] introImages ;
    private Button inviteWebImportButton;
    private NaviIndicatorView indicatorView;

    @Override
    public void bindPresenter(Object presenter) {
        setPresenter((CrmContactContract.Presenter) presenter);
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // In mixed mode the method returns early, so the scan-card button and its listener are
        // never added.
        mTitleBar.setTopTitle(R.string.client);

        // 混合版不显示扫名片
        if (AppConfig.isMixed()) {
            return;
        }

        mTitleBar.setRightBtnText(R.string.titlebar_popupwinodw_item_scan_card_api);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //统计事件-单击扫名片
                TrackUtils.reportEvent("contact_customer_scancard_button_click");

                // Without the camera permission, the request uses code 1004.
                // onRequestPermissionsResult matches that code and opens the scanner once the
                // permission is granted, so both places must use the same number.
                if (!ConfirmDialogUtils.hasPermissions(CrmContactActivity.this, Manifest.permission.CAMERA)) {
                    ConfirmDialogUtils.requestPermissions3(CrmContactActivity.this, 1004,
                            new String[] { Manifest.permission.CAMERA });
                } else {
                    // Request code 101 is checked in onActivityResult, where a RESULT_OK reply
                    // triggers a list reload.
                    CameraFetureBizActivity.startWithTitle(CrmContactActivity.this, 101, 303, ResourceUtils.getStringById(R.string.add_client));
                }
            }

        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three arrays are indexed together by initViewPager and must have equal lengths. The
        // pager gets one page per entry in titles.
        titles = new String[]{ResourceUtils.getStringById(R.string.crm_tile_1),ResourceUtils.getStringById(R.string.crm_tile_2),ResourceUtils.getStringById(R.string.crm_tile_3),};
        contentTexts = new String[]{ResourceUtils.getStringById(R.string.crm_content_1),ResourceUtils.getStringById(R.string.crm_content_2),ResourceUtils.getStringById(R.string.crm_content_3),};
        introImages = new int[]{R.drawable.crm_value_intro_1,R.drawable.crm_value_intro_2,R.drawable.crm_value_intro_3};
        setContentView(R.layout.act_crm_contact_act);
        initActionBar(this);

        // initView must run first: it assigns viewPager, which initViewPager then uses as the
        // inflate parent and adapter host. The presenter is created last because the listeners
        // installed here only call it later, in response to user or bus events.
        initView();
        initIndicator();
        initViewPager();
        presenter = new CrmContactPresenter(this);
        presenter.start();

        EventBus.register(busReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(busReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1004 (the camera request from the title bar) leads to an action. A denied
        // permission falls into the empty onFailed and is ignored.
        ConfirmDialogUtils.handlePermissionResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int code, List<String> permissions) {
                switch (code) {
                    case 1004: {
                        CameraFetureBizActivity.startWithTitle(CrmContactActivity.this, 101, 303, ResourceUtils.getStringById(R.string.add_client));
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onFailed(int code, List<String> perms) {
            }
        });
    }

    private void initViewPager(){
        LayoutInflater inflater=LayoutInflater.from(this);
        mViewList =new ArrayList<>();
        for (int i=0;i<titles.length;i++){
            // Passing viewPager as the parent with attachToRoot false lets the page read its
            // layout params from the pager without being added yet. The adapter adds it later in
            // instantiateItem.
            View view=inflater.inflate(R.layout.viewpager_item_crm_value_intro,viewPager,false);
            TextView  tvH1= view.findViewById(R.id.tv_h1);
            tvH1.setText(titles[i]);
            TextView  tvH2 = view.findViewById(R.id.tv_h2);
            tvH2.setText(contentTexts[i]);
            ImageView  iv = view.findViewById(R.id.iv);
            iv.setImageResource(introImages[i]);
            mViewList.add(view);
        }
        IntroPagerAdapter adapter=new IntroPagerAdapter(mViewList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private void initView() {
        headerSearchLayout = findViewById(R.id.header_search_layout);
        noDataTipsLayout = findViewById(R.id.no_data_tips_layout);
        noDataTagView = findViewById(R.id.view_tag_nodata);
        tagLayout = findViewById(R.id.tag_layout);
        tagLineView = findViewById(R.id.view_line);

        recyclerView = findViewById(R.id.recyclerview);
        ptrLayout = findViewById(R.id.common_ptr_layout);

        // 主内容布局
        contentLayout = findViewById(R.id.ll_content);
        // 引导页包含布局
        guideLayout = findViewById(R.id.rl_guide);
        // initRecycler must run before the footer setup below, because it creates customerAdapter,
        // which receives the footer frame.
        initTags();
        initRecycler();
        bindClickListeners();

        TextView textView = (TextView) headerSearchLayout.findViewById(R.id.txtSearchedit);
        textView.setText(R.string.search_btn);

        loadingFooter = new LoadingFooter(this);
        loadingFooter.setTextColor(getResources().getColor(R.color.fc2));
        // The footer view is wrapped in a full-width FrameLayout centred by gravity, and the
        // adapter shows that frame as its footer row.
        FrameLayout frame = new FrameLayout(this);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        frame.setLayoutParams(params);
        frame.addView(loadingFooter.getView());
        customerAdapter.setFooterView(frame);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Drawable mDivider = getResources().getDrawable(R.drawable.bg_listview_diver);

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int childCount = parent.getChildCount();

                // Dividers are drawn under every visible child except the last one. For example,
                // with five children attached, dividers are drawn under children 0 to 3 only. The
                // space is still reserved under all five by getItemOffsets.
                for (int i = 0; i < childCount - 1; i++) {
                    View view = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int left = view.getLeft() - params.leftMargin;
                    // The divider spans the child's bounds plus its side margins, and the right
                    // edge adds the drawable's intrinsic width. Its top sits just below the
                    // child's bottom margin.
                    int right = view.getRight() + params.rightMargin + mDivider.getIntrinsicWidth();
                    int top = view.getBottom() + params.bottomMargin;
                    int bottom = top + mDivider.getIntrinsicHeight();
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Reserves space equal to the divider's height below every item, so onDraw can
                // paint into that gap without overlapping the next row.
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            }
        });

        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down refresh is delegated to the presenter. The spinner stops only when
                // the presenter calls hideLoadingIndicator, which calls refreshComplete.
                presenter.refresh();
            }
        });

        viewPager=findViewById(R.id.vPager);
        inviteWebImportButton=findViewById(R.id.invite_web_import_btn);
        inviteWebImportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.resetToFirstTab();
            }
        });
    }


    private void initIndicator() {
        indicatorView = (NaviIndicatorView) findViewById(R.id.animation_indicator_view);
        // The count of 3 matches the three intro pages built in initViewPager. PageChangeListener
        // feeds this indicator the page position and offset.
        indicatorView.setCirclesCounts(3);
        indicatorView.setCircleRadius(getResources().getDimensionPixelSize(R.dimen.indicator_radius));
        indicatorView.setCircleStoken(getResources().getDimensionPixelSize(R.dimen.indicator_margin));
    }


    private void initRecycler() {
        // Item taps open a contact and button taps mark it read. Both pass the adapter position
        // straight to the presenter, which owns the list data.
        itemClickListener=new CRMContactRecyclerAdapter.ContactActionListener() {
            @Override
            public void onContactClick(int position) {

                //统计事件-单击item
                TrackUtils.reportEvent("contact_customer_list_click");

                presenter.openItem(position);

            }

            @Override
            public void onButtonClick(int position) {

                //统计事件-单击列表项按钮
                TrackUtils.reportEvent("contact_customer_list_follow_button_click");

                presenter.markItemRead(position);
            }
        };
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list. setItems later replaces its contents, and
        // refreshList redraws them.
        customerAdapter = new CRMContactRecyclerAdapter(new ArrayList<ContactItem>(),itemClickListener);
        recyclerView.setAdapter(customerAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // No paging is requested while the footer is already Loading, after it reports
                // TheEnd, or during a pull refresh. This keeps a second loadMore from starting
                // while one is still pending.
                if (getFooterState() == LoadingFooter.State.Loading
                        || getFooterState() == LoadingFooter.State.TheEnd
                        || ptrLayout.isRefreshing()) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // Paging is requested only when at least one child is attached, the scroll has
                // come to rest, and the last visible position equals the item count minus one. For
                // example, with 20 items the prefix decrement gives 19, so loadMore runs only if
                // row 19 is visible.
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == --totalItemCount) {
                    presenter.loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                super.onScrolled(recycler, dx, dy);
                // The cast holds because initRecycler installs a LinearLayoutManager.
                lastVisiblePosition = ((LinearLayoutManager) recycler.getLayoutManager()).findLastVisibleItemPosition();

            }
        });
    }

    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    private void bindClickListeners() {
        headerSearchLayout.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
    }

    @Override
    public void setProgressVisible(boolean show) {
        if (show) {
            // Passing true shows the guide layout and hides the main content, and false does the
            // reverse. The two are never shown at the same time.
            guideLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            guideLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initTags() {
        // The tag order fixes the index used everywhere else: 0 all, 1 in charge, 2 joined, 3
        // focused. onClick, reportTagClick, setSelectedTab and presenter.selectTab all rely on
        // this order.
        int[] tagsID = {
                R.string.all,
                R.string.i_charge,
                R.string.i_join,
                R.string.i_focus,
        };

        for (int i = 0; i < tagsID.length; i++) {
            final int titleId = tagsID[i];
            View tagView = LayoutInflater.from(this).inflate(R.layout.act_todo_notice_tag_drag_item,
                    tagLayout,
                    false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Only the left margin is set, to 12 dp, which spaces the tags apart. The other
            // margins keep the values of a new LayoutParams.
            layoutParams.setMargins(CommonUtils.dip2px(this, 12.0F), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            tagView.setLayoutParams(layoutParams);

            //为不同的状态都设置一样的边距
            RelativeLayout tagLayout = (RelativeLayout) tagView.findViewById(R.id.tv_tag_item_normal);
            RelativeLayout.LayoutParams itemLayoutParams = (RelativeLayout.LayoutParams) tagLayout.getLayoutParams();
            itemLayoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin);
            tagLayout.setLayoutParams(itemLayoutParams);

            TextView tagNameNormal = (TextView) tagView.findViewById(R.id.tv_tag_name_normal);
            tagNameNormal.setText(titleId);

            // Both the normal and the big text views get the same title string.
            TextView tagNameNormalBig = (TextView) tagView.findViewById(R.id.tv_tag_name_normal_big);
            tagNameNormalBig.setText(titleId);

            tagView.setOnClickListener(this);
            this.tagLayout.addView(tagView);
        }
    }

    @Override
    public void showLoading() {
        //ignore
    }

    @Override
    public void hideLoadingIndicator() {
        ptrLayout.refreshComplete();
    }


    @Override
    public void setEmptyVisible(boolean visible) {
        noDataTipsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNoDataVisible(boolean visible) {
        noDataTagView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTabVisible(boolean visible) {
        // The tag row and its separator line are always shown or hidden together.
        tagLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        tagLineView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListVisible(boolean visible) {
        // Only the search header is toggled here. The list container is toggled by
        // setSearchVisible.
        headerSearchLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSearchVisible(boolean visible) {
        ptrLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setItems(List<ContactItem> contacts) {
        customerAdapter.setContacts(contacts);
    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
        loadingFooter.setState(state);
    }

    @Override
    public void setSelectedTab(int selectedIndex) {
        TextView textView;
        // The selected index is matched against each child's position in tagLayout. The matching
        // tag gets the fc5 text colour and the selected background, and every other tag is reset
        // to fc2 with the plain background.
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            View tagView = tagLayout.getChildAt(i);
            if (selectedIndex == i) {
                textView = (TextView) tagView.findViewById(R.id.tv_tag_name_normal);
                textView.setTextColor(ResourceUtils.getColor(R.color.fc5));
                View itemLayout = tagView.findViewById(R.id.tv_tag_item_normal);
                itemLayout.setBackgroundResource(R.drawable.shape_todo_notice_tag_select_bg);
            } else {
                textView = (TextView) tagView.findViewById(R.id.tv_tag_name_normal);
                textView.setTextColor(ResourceUtils.getColor(R.color.fc2));
                View itemLayout = tagView.findViewById(R.id.tv_tag_item_normal);
                itemLayout.setBackgroundResource(R.drawable.shape_todo_notice_tag_bg);
            }

        }
    }


    @Override
    public void refreshList() {
        customerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String string) {
        SafeToast.showShortToast(this, string);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // A tap on any tag reports its analytics event and then tells the presenter the tag's
        // index. Taps on the search header open search instead.
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            if (v == tagLayout.getChildAt(i)) {
                reportTagClick(i);
                presenter.selectTab(i);
            }
        }
        if (v == headerSearchLayout) {
            presenter.openSearch(this);
        }
    }

    private void reportTagClick(int index){
        switch (index){

            case 0:
                //统计事件-单击标签全部
                TrackUtils.reportEvent("contact_customer_all_click");
                break;
            case 1:
                //统计事件-单击标签我负责的
                TrackUtils.reportEvent("contact_customer_my_click");
                break;
            case 2:
                //统计事件-单击标签我参与的
                TrackUtils.reportEvent("contact_customer_part_click");
                break;
            case 3:
                //统计事件-单击标签我关注的
                TrackUtils.reportEvent("contact_customer_follow_click");
                break;
            default:
                break;
        }
    }

    public void setPresenter(CrmContactContract.Presenter presenter) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only replies to request code 101 (the card scan from the title bar) are handled. A
        // cancelled or failed scan returns early without a reload.
        if (requestCode == 101){
            presenter.reload();
        }
    }

    class IntroPagerAdapter extends PagerAdapter{
        public List<View> views;

        public IntroPagerAdapter(List<View> views) {
            this.views=views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public void finishUpdate( View container) {
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Adds the pre-built page to the pager and returns the view itself as the page key. That
         * is why isViewFromObject can compare by identity and destroyItem can remove the key
         * directly.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and re-instantiate every page whenever
            // the adapter is notified of a change.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Passes the page position and scroll fraction, for example position 0 with offset 0.5
            // halfway to the second page, so the indicator can move between dots during a swipe.
            if (indicatorView!=null){
                indicatorView.setSelectedPosition(position, positionOffset);
            }
        }


        @Override
        public void onPageSelected(int position) {

        }

    }

    /**
     * 接收重新加载事件，重新加载客户列表
     */
    class ReloadReceiver {

        /**
         * Otto calls this for every posted ReloadEvent while the receiver is registered, that is,
         * between onCreate and onDestroy.
         */
        @Subscribe
        public void onReload(ReloadEvent event) {
            presenter.reload();
        }
    }

}
