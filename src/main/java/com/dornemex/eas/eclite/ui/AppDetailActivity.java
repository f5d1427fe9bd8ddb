/*
 * Shows one app's details and drives the button that opens, buys or requests that app. onCreate
 * builds the AppDetailPresenter, looks up the header views, and reads the intent. It may render a
 * passed PortalModel at once, and then asks the presenter to load data by app id. The presenter
 * answers through showPortal and showAppList, which replace portalModel and redraw the header. The
 * add button's label (refreshAddButton) and its click action (setupClickListeners,
 * handleUnopenedApp, applyDredge) both depend on the same inputs: whether PortalModelDao finds the
 * app locally, whether the user is an app manager, and the model's orderState and openStatus. Bus
 * events received by EventReceiver, plus the NotifyManagerListener callbacks, update the button,
 * the hasNotice flag and the tracked sentMessageItem.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.model.PortalHolder;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.ImageAdapter;
import com.melvenix.android.ui.model.app.PersonalMoreAppListModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.AppSyncUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.track.UsageTracker;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.alnedex.im.R;
import com.melvenix.android.config.AppConfig;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.im.chat.holder.SendMessageHolder;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用详情界面
 */
public class AppDetailActivity extends SwipeBackActivity implements View.OnClickListener, PersonalMoreAppListModel.NotifyManagerListener, AppDetailContract.AppDetailView{

    private final int displayMode = 3 - 2;
    /**
     * App being shown. It starts as the intent's "portal" extra and is replaced by each non-null
     * model passed to showPortal. Every click handler acts on it, and onBackPressed returns it to
     * the caller.
     */
    private PortalModel portalModel;
    /**
     * Taken from "extra_appId", or from portalModel's app id when that extra is empty. It is used
     * to reload info from the presenter, and as the customer-service id when no model exists yet.
     */
    private String appId;
    /**
     * Last message item produced by the notify-manager retry dialog or by addPortal's share
     * callback. EventReceiver.onEvent compares its msgId with sent messages.
     */
    private SendMessageItem sentMessageItem;

    private TextView titleTextView;//应用名称
    private TextView versionTextView;//应用版本号
    private TextView descriptionTextView;//应用描述
    private ImageView appImageView;//应用头像
    private TextView addAppButton;//打开按钮
    private TextView introduceTextView;//产品介绍
    private TextView supportTextView;//支持平台
    private TextView developerTextView;
    private ImageView authTypeImageView;//认证标识ICON
    private TextView authTypeTextView;//认证标识名称
    private View freeTextView;//是否免费
    private View boutTextView;//按年
    private TextView payTextView;//应用是否为付费
    private LinearLayout appTabLayout;//TabView布局
    private TextView introTextView;//应用介绍
    private View introLineView;//应用介绍的线条
    private TextView caseTextView;//典型案例
    private View caseLineView;//典型案例的线条
    private RelativeLayout introTabLayout;//应用介绍
    private RelativeLayout caseTabLayout;//典型案例
    private View dividerLineA;//分割线
    private View dividerLineB;//分割线
    private TextView officialTextView;//官方认证
    private TextView authTextView;//通过认证
    private LinearLayout tagLayout;//标签组
    private View developerLayout;//开发者
    private View appExtraLayout;
    private View authTypeLayout;//认证类型
    private LinearLayout companyAuthLayout;
    private TextView free30TextView;//前30免费

    /**
     * Created in onCreate before loadIntentData, because loadIntentData may already call
     * loadAppInfo on it.
     */
    private AppDetailPresenter appPresenter;
    /**
     * queryById on this DAO decides whether the app counts as present locally. That choice selects
     * between opening the app and the unopened flow, and between the two button styles.
     */
    private PortalModelDao portalDao;
    private ListView mListView;
    private ImageAdapter imageListAdapter;
    private ImageUitls.ImageStatus imageStatus=ImageUitls.ImageStatus.IMAGELOGO;
    /**
     * Intent "category" extra. When non-null, applyDredge builds an AppCenterDataHelper from it,
     * and it is forwarded to DredgeAppActivity.
     */
    private String category=null;
    private TextView customerServiceTextView;//在线客服

    /**
     * Registered on BusProvider's bus in onCreate and unregistered in onDestroy, so its handlers
     * only run while the activity is alive.
     */
    private EventReceiver eventReceiver=new EventReceiver();
    /**
     * Created at the end of onCreate, so it is null before then. onEvent checks for that null
     * before using it.
     */
    private PersonalMoreAppListModel personalMoreAppListModel;

    /**
     * Otto subscriber that holds this activity's bus handlers. Both handlers read and write the
     * activity's fields directly.
     */
    private class EventReceiver{
        @com.squareup.otto.Subscribe
        public void onPortalModelChange(PortalHolder portalModel){
            // Type 0 applies the same text, colour and background as the successful branch of
            // applyDredge. Type 1 changes only the text and keeps the current colours. Type 3
            // reloads app info. Any other type is ignored.
            switch (portalModel.getType()){
                case 0://open状态
                    addAppButton.setText(ResourceUtils.getStringById(R.string.app_detail_1));
                    addAppButton.setTextColor(getResources().getColor(R.color.fc2));
                    addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                    break;
                case 1://close状态
                    addAppButton.setText(ResourceUtils.getStringById(R.string.app_detail_2));
                    break;
                case 3://刷新应用开通状态
                    // Reloading needs an app id. If neither the intent nor the model supplied one,
                    // appId stays empty and nothing is requested.
                    if(!TextUtils.isEmpty(appId)&&appPresenter!=null) {
                        appPresenter.loadAppInfo(AppDetailActivity.this, appId);
                    }
                    break;
            }
        }

        @com.squareup.otto.Subscribe
        public void onEvent(SendMessageHolder holder) {
            // Only a send whose msgId equals the item this screen produced marks the manager as
            // notified, so unrelated sends are ignored. equals is called on the incoming item's
            // msgId, so that id must be non-null.
            if(holder.getSendMessageItem()!=null&&sentMessageItem!=null&&holder.getSendMessageItem().msgId.equals(sentMessageItem.msgId)&&personalMoreAppListModel!=null&&portalModel!=null){
                personalMoreAppListModel.markManagerNotified(portalModel.getAppId());
            }
        }
    }

    @Override
    public void onResult(BaseEventMessage baseEventMessage) {
        // Forwards to handleBaseEvent, whose body is empty here.
        handleBaseEvent(baseEventMessage);
    }

    public void handleBaseEvent(BaseEventMessage baseEventMessage) {
    }

    @Override
    public void onClick(View v) {
        // The two header tabs switch the underline, the text colours and the adapter data. The
        // customer-service view opens the presenter's detail page instead.
        switch (v.getId()) {
            case R.id.rl_tab_case:
                this.introLineView.setVisibility(View.INVISIBLE);
                this.caseLineView.setVisibility(View.VISIBLE);
                this.introTextView.setTextColor(getResources().getColor(R.color.fc2));
                this.caseTextView.setTextColor(getResources().getColor(R.color.fc5));
                // The case tab hides the intro text and description and shows infoCaseUrls. When
                // there are no case URLs, it sets an empty list so intro images do not stay on
                // screen.
                this.introduceTextView.setVisibility(View.GONE);
                descriptionTextView.setVisibility(View.GONE);
                if (this.imageListAdapter != null) {
                    if (this.portalModel != null
                            && this.portalModel.infoCaseUrls != null) {
                        // Arrays.asList wraps the array as a fixed-size list view of it.
                        this.imageListAdapter.setData(Arrays.asList(this.portalModel.infoCaseUrls));
                    } else {
                        this.imageListAdapter.setData(new ArrayList<>());
                    }
                }
                break;
            case R.id.rl_tab_intro:
                this.introLineView.setVisibility(View.VISIBLE);
                this.caseLineView.setVisibility(View.INVISIBLE);
                this.introTextView.setTextColor(getResources().getColor(R.color.fc5));
                this.caseTextView.setTextColor(getResources().getColor(R.color.fc2));
                // The intro tab restores the text views and shows infoUrls, or an empty list when
                // infoUrls is null.
                this.introduceTextView.setVisibility(View.VISIBLE);
                descriptionTextView.setVisibility(View.VISIBLE);
                if (this.imageListAdapter != null) {
                    if (this.portalModel != null
                            && this.portalModel.infoUrls != null) {
                        this.imageListAdapter.setData(Arrays.asList(this.portalModel.infoUrls));
                    } else {
                        this.imageListAdapter.setData(new ArrayList<>());
                    }
                }
                break;
            case R.id.tv_customer_service:
                // Uses the loaded model's id when there is one, otherwise the intent's appId. The
                // button itself is hidden when AppConfig.isMixed().
                appPresenter.openAppDetail(this,portalModel!=null?portalModel.getAppId():appId);
                TrackUtils.reportEvent("feedback_open");
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotifyManagerSuccess() {
        // Setting hasNotice makes the next tap in handleUnopenedApp show the "already notified"
        // dialog instead of the retry dialog.
        if(portalModel!=null){
            portalModel.hasNotice = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters. initViews must run before loadIntentData, which writes
        // titleTextView and may call refreshDetailContent. setupClickListeners needs addAppButton
        // and developerLayout to exist already.
        setContentView(R.layout.act_app_details_layout);
        initActionBar(this);
        appPresenter=new AppDetailPresenter();
        appPresenter.setView(this);
        this.portalDao = new PortalModelDao("");
        initViews();
        loadIntentData();
        setupClickListeners();//监听事件
        appPresenter.start();
        BusProvider.getInstance().register(eventReceiver);
        personalMoreAppListModel = new PersonalMoreAppListModel();
        personalMoreAppListModel.register(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The right button shares the app. loadIntentData hides it again for a passed model of app
        // type 5.
        getTitleBar().setTopTitle(ResourceUtils.getStringById(R.string.app_detail_3));
        getTitleBar().setRightBtnStatus(View.VISIBLE);
        getTitleBar().setRightBtnIcon(R.drawable.sel_app_detail_share_qrcode);
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sharing needs a model, so taps before one exists do nothing.
                if (portalModel != null) {
                    PortalHelper.shareApp(AppDetailActivity.this, portalModel, ResourceUtils.getStringById(R.string.app_detail_9),null);
                }
            }
        });
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the result intent with the current model is set.
                onBackPressed();
            }
        });
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.lv_images);
        // The whole detail header is inflated on its own and added as a non-selectable ListView
        // header, so it scrolls together with the image rows. That is why its views are looked up
        // on headViewRoot.
        View headViewRoot = LayoutInflater.from(this).inflate(R.layout.act_app_details_layout_head, null);
        mListView.addHeaderView(headViewRoot,null,false);

        // The customer-service view belongs to the activity layout, not to the header.
        customerServiceTextView = (TextView) findViewById(R.id.tv_customer_service);
        customerServiceTextView.setOnClickListener(this);
        customerServiceTextView.setVisibility(AppConfig.isMixed()?View.GONE:View.VISIBLE);

        titleTextView = (TextView)headViewRoot.findViewById(R.id.portal_app_title_txt);
        versionTextView = (TextView)headViewRoot.findViewById(R.id.portal_ver_txt);
        descriptionTextView = (TextView)headViewRoot.findViewById(R.id.portal_app_detail_con);
        appImageView = (ImageView)headViewRoot.findViewById(R.id.detail_app_img);
        addAppButton= (TextView)headViewRoot.findViewById(R.id.add_app_btn);
        introduceTextView = (TextView)headViewRoot.findViewById(R.id.tv_introduce);
        supportTextView = (TextView)headViewRoot.findViewById(R.id.tv_support);
        developerTextView = (TextView)headViewRoot.findViewById(R.id.head_tv_developer);
        developerLayout = headViewRoot.findViewById(R.id.head_ll_developer);
        authTypeLayout = headViewRoot.findViewById(R.id.include_auth_type);
        companyAuthLayout = (LinearLayout)headViewRoot.findViewById(R.id.ll_company_authData);
        authTypeImageView = (ImageView)headViewRoot.findViewById(R.id.iv_auth_type);
        authTypeTextView = (TextView)headViewRoot.findViewById(R.id.tv_auth_type);
        appExtraLayout = headViewRoot.findViewById(R.id.layout_app_extra);
        // These two are looked up inside appExtraLayout, which updatePriceViews hides.
        freeTextView = appExtraLayout.findViewById(R.id.tv_free);
        boutTextView = appExtraLayout.findViewById(R.id.tv_bout);
        appTabLayout = (LinearLayout)headViewRoot.findViewById(R.id.ll_app_tab);
        introTextView = (TextView)headViewRoot.findViewById(R.id.tv_intro);
        introLineView = headViewRoot.findViewById(R.id.v_intro_line);
        caseTextView = (TextView)headViewRoot.findViewById(R.id.tv_case);
        caseLineView = headViewRoot.findViewById(R.id.v_case_line);
        introTabLayout = (RelativeLayout)headViewRoot.findViewById(R.id.rl_tab_intro);
        caseTabLayout = (RelativeLayout)headViewRoot.findViewById(R.id.rl_tab_case);
        introTabLayout.setOnClickListener(this);
        caseTabLayout.setOnClickListener(this);
        dividerLineA = headViewRoot.findViewById(R.id.v_divide_line_A);
        dividerLineB = headViewRoot.findViewById(R.id.v_divide_line_B);
        officialTextView = (TextView)headViewRoot.findViewById(R.id.tv_official);
        authTextView = (TextView)headViewRoot.findViewById(R.id.tv_auth);
        payTextView = (TextView)headViewRoot.findViewById(R.id.tv_pay);
        tagLayout = (LinearLayout)headViewRoot.findViewById(R.id.app_center_list_item_label);
        free30TextView = (TextView)headViewRoot.findViewById(R.id.tv_free30);
        // Always hidden here; nothing else in this class shows it.
        free30TextView.setVisibility(View.GONE);

        // The adapter starts empty. refreshDetailContent and the tab clicks fill it with image
        // URLs.
        imageListAdapter=new ImageAdapter(this, R.layout.act_appdetail_image_list_item);
        mListView.setAdapter(imageListAdapter);
    }
    private void loadIntentData() {
        // Precondition: the starting intent carries an extras bundle, because bundle is used
        // without a null check.
        Intent intent = new Intent(this.getIntent());
        Bundle bundle = intent.getExtras();
        this.portalModel = (PortalModel) bundle.getSerializable("portal");
        appId=bundle.getString("extra_appId");
        String name=bundle.getString("extra_appName");
        // The intent's name is shown at once, before any model is bound. bindAppInfo overwrites it
        // later.
        titleTextView.setText(name);
        this.category= bundle.getString("category");
        // When no app id was passed, the passed model's id is used so the presenter can still load
        // info.
        if(TextUtils.isEmpty(appId)){
            if(portalModel!=null) {
                appId=portalModel.getAppId();
            }
        }
        if (this.portalModel != null) {
            // A passed model is rendered immediately. For app type 5, the share button is hidden
            // and the method returns before loadAppInfo, so the passed model is all the screen
            // gets.
            refreshDetailContent();
            if(this.portalModel.getAppType()==5){
                this.getTitleBar().setRightBtnStatus(View.GONE);
                return;
            }
        }
        if(!TextUtils.isEmpty(appId)){
            // With neither an id nor a model, no load is started and only the title from extras is
            // shown.
            appPresenter.loadAppInfo(this,appId);
        }
    }

    /**
     * All callers check that portalModel is non-null first. The method dereferences it without a
     * check, at infoUrls, in bindAppInfo and for the logo.
     */
    private void refreshDetailContent() {
        if (this.imageListAdapter != null) {
            // The tab row appears only when there is at least one case image. Each refresh resets
            // it to the intro tab and swaps divider A for divider B. Without case images, the row
            // is hidden and divider A shows instead.
            if (this.portalModel != null
                    && this.portalModel.infoCaseUrls != null
                    && this.portalModel.infoCaseUrls.length > 0) {
                this.appTabLayout.setVisibility(View.VISIBLE);
                this.introLineView.setVisibility(View.VISIBLE);
                this.caseLineView.setVisibility(View.INVISIBLE);
                this.dividerLineA.setVisibility(View.GONE);
                this.dividerLineB.setVisibility(View.VISIBLE);
                this.introTextView.setTextColor(getResources().getColor(R.color.fc5));
                this.caseTextView.setTextColor(getResources().getColor(R.color.fc2));
            } else {
                this.appTabLayout.setVisibility(View.GONE);
                this.introLineView.setVisibility(View.VISIBLE);
                this.caseLineView.setVisibility(View.INVISIBLE);
                this.dividerLineA.setVisibility(View.VISIBLE);
                this.dividerLineB.setVisibility(View.GONE);
            }
            // When infoUrls is null, the adapter keeps whatever data it already had.
            if (this.portalModel.infoUrls != null) {
                this.imageListAdapter.setData(Arrays.asList(this.portalModel.infoUrls));
            }
        }
        bindAppInfo();
        updatePriceViews(this.portalModel);

        // 应用图标
        ImageLoader.loadImageDefault(
                this,
                this.portalModel.getAppLogo(),
                this.appImageView,
                R.drawable.app_img_app_normal);
    }

    /**
     * 应用价格相关控件
     *
     * @param portalModel
     */
    public void updatePriceViews(PortalModel portalModel) {
        // Null is a no-op, so callers may pass an unloaded model.
        if (portalModel == null) return;

        if (appExtraLayout.getVisibility() != View.GONE) {
            appExtraLayout.setVisibility(View.GONE);
        }
        // payTextView is visible only when FIsFree equals 1. The same FIsFree == 1 test gates the
        // purchase page in the click handler.
        if (portalModel.FIsFree == 1) {
            payTextView.setVisibility(View.VISIBLE);
        } else {
            payTextView.setVisibility(View.GONE);
        }

        if (portalModel.fIsBout) {
            boutTextView.setVisibility(View.GONE);
        } else {
            if (boutTextView.getVisibility() != View.GONE) {
                boutTextView.setVisibility(View.GONE);
            }
        }
    }

    private void setupClickListeners() {
        // One listener serves both the add button and the developer row, and tells them apart by
        // view identity.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until a model has been loaded or passed in.
                if(portalModel==null){
                    return;
                }
                if(view == addAppButton) {
                    // A non-null result means the app is found locally. For non-managers that
                    // alone decides between opening it and the unopened flow.
                    PortalModel oldblingModel = portalDao.queryById(String.valueOf(portalModel.getAppId()));
                    if (AppAdminChecker.isAppManager() == false) {
                        if (oldblingModel != null) {
                            AppOpenHelper.openApp(AppDetailActivity.this, portalModel);
                        } else {
                            handleUnopenedApp();
                        }
                    } else if (!TextUtils.isEmpty(portalModel.orderUrl) && portalModel.FIsFree == 1 && (portalModel.orderState == 1 || portalModel.orderState == 3 || portalModel.orderState == 4 || portalModel.orderState == 5)) {
                        // Managers go to the purchase page when orderUrl is set, FIsFree is 1, and
                        // orderState is 1, 3, 4 or 5. A similar orderState test in
                        // refreshAddButton picks the purchase label.
                        WebLauncher.openBuyApp(AppDetailActivity.this, portalModel);
                    } else {
                        // Status 0, 2 and 3 either open the local app or fall back to
                        // handleUnopenedApp. Status 1 leads to purchase, light-app launch or
                        // DredgeAppActivity. Any other status does nothing.
                        switch (portalModel.openStatus) {
                            case 0:
                            case 2:
                                if (oldblingModel != null) {
                                    AppOpenHelper.openApp(AppDetailActivity.this, portalModel);
                                } else {
                                    handleUnopenedApp();
                                }
                                break;
                            case 1:
                                // This repeats the purchase test without the orderUrl condition.
                                // For example, FIsFree 1 with orderState 4 and an empty orderUrl
                                // skips the branch above but lands here.
                                if (portalModel.FIsFree == 1 && (portalModel.orderState == 1 || portalModel.orderState == 3 || portalModel.orderState == 4 || portalModel.orderState == 5)) {
                                    WebLauncher.openBuyApp(AppDetailActivity.this, portalModel);
                                } else if(portalModel.accessControl && !TextUtils.isEmpty(portalModel.accessControlIndexUrl)){
                                    // Access-controlled apps with an index URL are launched as
                                    // portal light apps instead of going to the dredge page.
                                    LightAppLauncher.openPortalApp(AppDetailActivity.this,portalModel);
                                }else {
                                    // Otherwise the model and the category are handed to
                                    // DredgeAppActivity. refreshAddButton runs again in
                                    // onActivityResult.
                                    Intent intent = new Intent();
                                    intent.putExtra("extra_app_portal", portalModel);
                                    intent.putExtra("extra_app_category", category);
                                    intent.setClass(AppDetailActivity.this, DredgeAppActivity.class);
                                    AppDetailActivity.this.startActivity(intent);
                                }
                                break;
                            case 3:
                                if (oldblingModel != null) {
                                    AppOpenHelper.openApp(AppDetailActivity.this, portalModel);
                                } else {
                                    handleUnopenedApp();
                                }
                                break;
                        }
                    }
                }else if(view==developerLayout) {
                    Bundle bundle = new Bundle();
                    // The developer page receives only the app id, under its own bundle key.
                    bundle.putSerializable("bundle_extra_developer_appid", portalModel.getAppId());
                    ActivityIntentTools.gotoActivity(AppDetailActivity.this, AppEnterpriseDetailActivity.class, bundle);
                }
            }
        };

        addAppButton.setOnClickListener(onClickListener);
        developerLayout.setOnClickListener(onClickListener);
    }

    //当没有开通时点击开通按钮走这个逻辑
    private void handleUnopenedApp() {
        // Status 0 or 2 goes straight to applyDredge. For other statuses, canOpen 0 means the user
        // must ask a manager: a retry dialog on the first try, a plain notice once hasNotice is
        // set. Any other canOpen marks the model deleted, applies for the app and reports usage.
        if(portalModel!=null) {
            if (StringUtils2.isNotEmpty(String.valueOf(portalModel.getAppId()))) {
                if (portalModel.openStatus != 2 && portalModel.openStatus != 0) {
                    if (portalModel.canOpen == 0) {
                        if (!portalModel.hasNotice) {
                            PortalHelper.showRetryDialog(this, portalModel, getString(R.string.apply_dredge_app_content_user), R.string.app_store_notify_app_manager, new PortalHelper.ShareCallback() {
                                @Override
                                public void onItemReady(SendMessageItem item) {
                                    // Kept so EventReceiver.onEvent can recognise this message
                                    // when it is sent, and mark the manager notified.
                                    sentMessageItem = item;
                                }
                            });
                        } else {
                            DialogUtils.createSimpleActivityDialog(this, null, getString(R.string.already_notify_app_manager), getString(R.string.got_it), new MyDialogBase.ButtonClickListener() {

                                @Override
                                public void onBtnClick(View view) {
                                }
                            });
                        }
                    } else {
                        portalModel.setDeleted(true);
                        applyDredge();
                        UsageTracker.reportAppCenterAdd("应用详情");
                    }
                } else {
                    applyDredge();
                }
            }
        }
    }

    private void applyDredge() {
        // Without a category, addPortal receives a null helper.
        AppCenterDataHelper categoryHelper = null;
        if(category != null) {
            categoryHelper = new AppCenterDataHelper(this, category);
        }
        PortalHelper.getInstance();
        PortalHelper.addPortal(this, portalModel,categoryHelper, new PortalHelper.PortalCallback() {
            @Override
            public void onComplete(boolean isOpen) {
                // A false result restores the grey not-added style. A true result switches to the
                // white style and posts a type-0 PortalHolder, the event type that
                // onPortalModelChange maps to that same style.
                if (!isOpen) {
                    addAppButton.setText(ResourceUtils.getStringById(R.string.app_detail_2));
                    addAppButton.setTextColor(getResources().getColor(R.color.fc6));
                    addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                }else{
                    addAppButton.setText(ResourceUtils.getStringById(R.string.app_detail_1));
                    addAppButton.setTextColor(getResources().getColor(R.color.fc2));
                    addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                    //应用状态发生改变,发出通知
                    PortalHolder holder = new PortalHolder();
                    holder.setType(0);
                    holder.setPortalModel(portalModel);
                    BusProvider.post(holder);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Failures only show a short toast; the button keeps its current look.
                SafeToast.showShortToast(AppDetailActivity.this,errorMsg);
            }

            @Override
            public void onShareReady(SendMessageItem sendMessageItem) {
                // Stored just like the retry dialog's item, so a later matching send marks the
                // manager notified.
                sentMessageItem = sendMessageItem;
            }
        });
    }

    /**
     * Treats both empty values and the literal string "null" as missing. For example, a version of
     * "null" hides versionTextView entirely instead of showing that text.
     */
    private void bindAppInfo() {
        String name = this.portalModel.getAppName();
        String ver = this.portalModel.getAppClientVersion();
        String note = this.portalModel.getAppNote();
        if (StringUtils2.isNotEmpty(name)
                && !"null".equals(name)) {
            this.titleTextView.setText(name);
        } else {
            this.titleTextView.setText("");
        }

        if (StringUtils2.isNotEmpty(ver)
                && !"null".equals(ver)) {
            this.versionTextView.setText(ver);
            this.versionTextView.setVisibility(View.VISIBLE);
        } else {
            this.versionTextView.setText("");
            this.versionTextView.setVisibility(View.GONE);
        }

        if (StringUtils2.isNotEmpty(note)
                && !"null".equals(note)) {
            this.descriptionTextView.setText(note);
        } else {
            this.descriptionTextView.setText("");
            // Without a note, the description is blanked and the introduce heading is replaced
            // with a fallback resource string.
            this.introduceTextView.setText(ResourceUtils.getStringById(R.string.app_detail_4));
        }

        String developerName = portalModel.domainName;
        if (!StringUtils2.isEmpty(developerName)) {
            developerTextView.setText(developerName);
        } else {
            // domainName is shown as the developer. When it is empty, a resource string is shown
            // instead.
            developerTextView.setText(R.string.app_detail_5);
        }

        int authType = portalModel.authType;

        // authType 0 shows authTextView and authType 1 shows officialTextView. Any other value
        // shows neither.
        if (authType == 0) {
            authTextView.setVisibility(View.VISIBLE);
            officialTextView.setVisibility(View.GONE);
        } else if (portalModel.authType == 1) {
            authTextView.setVisibility(View.GONE);
            officialTextView.setVisibility(View.VISIBLE);
        } else {
            authTypeLayout.setVisibility(View.INVISIBLE);
            authTextView.setVisibility(View.GONE);
            officialTextView.setVisibility(View.GONE);
        }
        authTypeLayout.setVisibility(View.GONE);

        // 设置应用tag
        if (this.portalModel.getTags() != null &&
                this.portalModel.getTags().length > 0) {
            this.tagLayout.setVisibility(View.VISIBLE);

            // Shows at most three tags, reusing existing children and inflating common_tag views
            // with a 10-pixel right margin only when a slot is missing.
            for (int i=0; i<this.portalModel.getTags().length && i<3; i++) {
                TextView textView = (TextView) this.tagLayout.getChildAt(i);
                if (textView == null) {
                    textView = (TextView) LayoutInflater.from(this).inflate(R.layout.common_tag, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 10;
                    this.tagLayout.addView(textView, params);
                }
                textView.setText(this.portalModel.getTags()[i]);
            }

            // Trims children left over from a longer earlier tag list. Example: three children and
            // two tags gives 3 > 2, so one view is removed from index 2. With five tags, the loop
            // fills three, 3 > 5 is false, and nothing is removed.
            int preChildCount = this.tagLayout.getChildCount();
            if (preChildCount > this.portalModel.getTags().length) {
                this.tagLayout.removeViews(this.portalModel.getTags().length, preChildCount - this.portalModel.getTags().length);
            }
        } else {
            this.tagLayout.setVisibility(View.GONE);
        }

        refreshAddButton();
    }

    private void refreshAddButton() {
        // Without an app id, the button keeps whatever state it had.
        if(portalModel==null||portalModel.getAppId() == null){
            return;
        }

        PortalModel oldblingModel = this.portalDao.queryById(String.valueOf(portalModel.getAppId()));
        // Starts from the grey not-added style, and switches to the white style when the local DAO
        // has the app. The manager-only rules below may then override this.
        this.addAppButton.setTextColor(getResources().getColor(R.color.fc6));
        this.addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
        if(oldblingModel != null) {
            addAppButton.setText(ResourceUtils.getStringById(R.string.app_detail_1));
            this.addAppButton.setTextColor(getResources().getColor(R.color.fc2));
            this.addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
        }
        else{
            addAppButton.setText(ResourceUtils.getStringById(R.string.app_detail_2));
        }
        //购买
        if (AppAdminChecker.isAppManager() && !TextUtils.isEmpty(portalModel.orderUrl) && (portalModel.orderState == 1 || portalModel.orderState == 3 || portalModel.orderState == 4 || portalModel.orderState == 5)) {
            // Managers with an orderUrl and orderState 1, 3, 4 or 5 get the purchase label. The
            // early return skips the visibility and supported-platform updates below.
            addAppButton.setTextColor(getResources().getColor(R.color.fc6));
            addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
            addAppButton.setText(ResourceUtils.getStringById(R.string.app_detail_11));
            return;
        }
        if (AppAdminChecker.isAppManager()) {
            // For managers, status 1 forces the grey not-added label even when the app exists
            // locally. Status 0, 2 and 3 repeat the local-DAO choice made above.
            switch (portalModel.openStatus) {
                case 0:
                case 2:
                    if(oldblingModel!=null) {
                        addAppButton.setText(ResourceUtils.getStringById(R.string.app_detail_1));
                        this.addAppButton.setTextColor(getResources().getColor(R.color.fc2));
                        this.addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                    }
                    else{
                        addAppButton.setText(ResourceUtils.getStringById(R.string.app_detail_2));
                    }
                    break;
                case 1:
                    addAppButton.setTextColor(getResources().getColor(R.color.fc6));
                    addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                    addAppButton.setText(ResourceUtils.getStringById(R.string.app_detail_2));
                    break;
                case 3:
                    if(oldblingModel!=null) {
                        addAppButton.setText(ResourceUtils.getStringById(R.string.app_detail_1));
                        this.addAppButton.setTextColor(getResources().getColor(R.color.fc2));
                        this.addAppButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                    }
                    else {
                        addAppButton.setText(ResourceUtils.getStringById(R.string.app_detail_2));
                    }
                    break;
            }
        }

        //不支持移动端的应用隐藏打开APP按钮
        if(this.portalModel.openStatus == 3 && portalModel.supportType!=0 && (portalModel.supportType& 4)!=4){
            // supportType is a bit set where 4 is mobile, 2 is web and 1 is desktop. The button is
            // hidden when openStatus is 3 and the app lacks the mobile bit. Example: supportType 3
            // gives 3 & 4 = 0, so it is hidden. supportType 0 always leaves it visible.
            addAppButton.setVisibility(View.GONE);
        }else{
            addAppButton.setVisibility(View.VISIBLE);
        }

        //支持平台显示
        if(portalModel.supportType!=0 && (portalModel.supportType& 7)!=7) {
            // Labels are listed only when the app supports some platforms but not all three.
            // Example: supportType 6 yields the mobile and web labels through the two-item format.
            // Since 7 is excluded, the list holds at most two entries. Only bits above 4, such as
            // 8, leave it empty, and then the view shows an empty string.
            int[] support = { 4, 2, 1 };
            int[] label = {
                    R.string.act_app_details_layout_head_tv_support_mobile,
                    R.string.act_app_details_layout_head_tv_support_web,
                    R.string.act_app_details_layout_head_tv_support_desktop
            };
            List<String> platform=new ArrayList<String>();
            for (int i = 0; i < support.length; i++) {
                if((portalModel.supportType & support[i]) == support[i]){
                    platform.add(getString(label[i]));
                }
            }
            String labStr = "";
            if(platform.size() == 1) {
                labStr = getString(R.string.act_app_details_layout_head_tv_support_text1,platform.get(0));
            } else if(platform.size() == 2) {
                labStr = getString(R.string.act_app_details_layout_head_tv_support_text2,platform.get(0),platform.get(1));
            }
            supportTextView.setVisibility(View.VISIBLE);
            supportTextView.setText(labStr);
        }else {
            supportTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        AppSyncUtil.clear();
        // Unregisters both listeners so no bus or notify callbacks reach the destroyed activity.
        BusProvider.getInstance().unregister(eventReceiver);
        personalMoreAppListModel.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads the local DAO and redraws the button after any child activity returns, whatever
        // the request or result code.
        refreshAddButton();
    }

    @Override
    public void showAppList(boolean success, String[] authName) {
        // Rebuilds one inflated row per authName entry. removeAllViews keeps repeated calls from
        // stacking rows. A null or empty array hides the whole block.
        if(authName != null && authName.length > 0){
            this.companyAuthLayout.setVisibility(View.VISIBLE);
            this.companyAuthLayout.removeAllViews();
            if(authName != null && authName.length > 0){
                for(int x = 0; x < authName.length && authName != null ; x++){
                    View textView = createAuthTextView();
                    if(textView == null){
                        return;
                    }
                    ((TextView)textView.findViewById(R.id.tv_company_authentication_fail_content)).setText(authName[x]);
                    this.companyAuthLayout.addView(textView);
                }
            }
        }else{
            this.companyAuthLayout.setVisibility(View.GONE);
        }

        // The detail content is redrawn here as well, so a model delivered by showPortal is
        // rendered once this callback arrives.
        if (portalModel != null) {
            refreshDetailContent();
        }
    }

    private View createAuthTextView(){
        View view = null;
        view = LayoutInflater.from(this).inflate(R.layout.act_company_authentication_textview, null);
        return view;
    }

    @Override
    public void showPortal(PortalModel portalModel) {
        // A null model keeps the current one. For app types other than 5, the presenter is asked
        // for the customer's app status instead of rendering now. Type 5 renders immediately.
        if(portalModel != null){
            this.portalModel = portalModel;
        }
        if(this.portalModel != null && this.portalModel.getAppType() != 5){
            appPresenter.loadCustAppStatus(this,this.portalModel.getAppId());
        }else if(this.portalModel != null){
            refreshDetailContent();
        }
    }

    @Override
    public void onNotifyManagerFail() {
    }

    @Override
    public void onBackPressed() {
        // Returns the current model, including changes such as hasNotice, under "portal" with
        // RESULT_OK. Without a model, no result is set.
        if(portalModel!=null){
            Intent intent=new Intent();
            intent.putExtra("portal",portalModel);
            setResult(RESULT_OK,intent);
        }
        super.onBackPressed();
    }
}
