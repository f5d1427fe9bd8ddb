/*
 * Runs the launch screen and decides where the app goes next. onCreate checks for a repeated
 * launch, low storage and a login link, builds the branded layout, and reads the intent and
 * account state. It then shows the privacy consent if needed, asks for storage permission, and
 * shows a cached or downloaded ad, a company logo or the default image. Timers, image callbacks,
 * the skip button and the ad page's result set two shared atomic flags. Once both flags are true,
 * one polling thread calls decideNextScreen, which picks among login, the guide, data migration,
 * upgrade steps and home.
 */
package com.melvenix.android.ui.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.LogoutHelper;
import com.melvenix.android.dao.MelvenixDbManager;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AdPrefs;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.settings.CalendarSettings;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.foldablescreen.utils.FoldUIConfigUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.image.ImageLoadingAdapter;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.PollingThread;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.ui.push.HuaWeiMessageReceiver;
import com.melvenix.android.ui.view2.ClickableLinkSpan.LinkClickListener;
import com.melvenix.android.update.UpgradTo30;
import com.melvenix.android.update.UpgradeTo5091;
import com.melvenix.android.update.UpgradeTo608;
import com.melvenix.android.update.UpgradeTo7001;
import com.melvenix.android.update.UpgradeTo7010;
import com.melvenix.android.update.UpgradeTo8101;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.LoadingUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.RomUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.StorageFileUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TempObjectHolder;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.ResourceUtils.DeviceUtils;
import com.melvenix.client.channel.ChannelUtil;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.UiHelper;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.tencent.bugly.crashreport.CrashReport;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.DeepLinkLoginHelper;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.analytics.AdAnalytics;
import com.galvonex.common.util.ConnectivityUtils;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.contact.sync.DBIndexChecker;
import com.galvonex.erp.component.AppIconSwitcher;
import com.galvonex.erp.model.symbol.ErpSymbols;
import com.galvonex.guide.GuideActivity;
import com.galvonex.language.LanguageManager;
import com.galvonex.log.Logger2;
import com.galvonex.log.XlogManager;
import com.galvonex.meeting.scheme.MeetingSchemeActivity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.config.ClientConfigProvider;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.permission.PermissionListener;
import com.galvonex.shortcut.AppShortcuts;
import com.galvonex.ui.activity.DataMigrateActivity;
import com.galvonex.utils.AdPolicy;
import com.galvonex.utils.DbMigrationHelper;
import com.galvonex.utils.DeviceIdProvider;
import com.galvonex.utils.SoundHelper;
import com.galvonex.utils.StatusBarConfig;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogCenterLong;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch activity. The fields below hold the splash views and the state shared by the timers, the
 * main-thread handler and the polling thread. They are released in onDestroy.
 */
public class StartActivity extends KDBaseActivity {

	/**
	 * Compared by equality with the launch intent's data to recognise a push deep link. Only this
	 * exact URI, trailing query mark included, matches; other URIs are treated as ordinary links.
	 */
	private final static Uri hwPushDeepLink = Uri.parse("hwpushscheme://com.melvenix.client.hwpush/deeplink?");

	private View rootLayout;
	private ImageView adImage;
	private ImageView adFullImage;
	private TextView skipTimeView;
	private ImageView middleImage;
	private TextView erpTipsView;
	private LinearLayout companyLogoLayout;
	private TextView companyNameView;
	private ImageView companyLogoView;
	private ImageView defaultImage;
	private View ttRootLayout;
	private LinearLayout sloganLayout;
	/**
	 * Runs for 3 s once an ad image has loaded and drives the skip label. It is built in
	 * loadSplashAd but started only from an image-load callback.
	 */
	private CountDownTimer adCountDownTimer;
	/**
	 * Keeps the company logo on screen for 1 s.
	 */
	private CountDownTimer logoCountDownTimer;
	/**
	 * Watchdog that ends the splash after 3 s if no ad image has finished loading; each successful
	 * load cancels it.
	 */
	private CountDownTimer imageLoadTimer;
	/**
	 * Created in loadSplashAd on the main thread. Message 16 carries the remaining seconds for the
	 * skip label, and message 17 sets splashReady again after a delay.
	 */
	private Handler mHandler;
	private TextView mText;
	private TextView defaultSubtext;

	// 当activity过程中出现特殊操作是要终止当前自动login的线程
	private PollingThread splashWaitThread;
	/**
	 * Both flags must be true before the polling thread moves on. splashReady starts true and is
	 * cleared only when ads are disabled and no ad is cached. splashDone starts false and is set
	 * by the timers, the skip button, load errors and the return from the ad page.
	 */
	private AtomicBoolean splashReady = new AtomicBoolean(true);
	private AtomicBoolean splashDone = new AtomicBoolean(false);
	/**
	 * Detail link of the ad being shown; onAdClicked ignores clicks while it is empty.
	 */
	private String adDetailUrl;
	/**
	 * Display mode passed to ImageLoader. Every assignment shown here sets it to 0.
	 */
	private int adImageMode = 0;
	/**
	 * Handle of the background ad lookup, cancelled in onDestroy so its callbacks do not reach a
	 * destroyed activity.
	 */
	private int taskId;
	/**
	 * Read in initAccountAndConfig before clearCacheIfAccountChanged uses it, so it reflects the
	 * session that was stored before this launch.
	 */
	private String token;
	private String tokenSecret;
	/**
	 * Kept so the second consent dialog can close the first one when the user agrees there.
	 */
	private Dialog privacyDialog;

	/**
	 * Extras from a third-party caller, read in readIntentParams. A non-blank token or a different
	 * user name logs the current account out, and a non-blank source sends a logged-in user to the
	 * login page.
	 */
	private String thirdToken;
	private String mUserName;
	private String source;

	/**
	 * Set from the launch flags on one ROM and passed to home so it can open the message tab.
	 */
	private boolean newsMsgLaunch = false;

	/**
	 * 启动路由目标页面：若当前ERP对应的入口已启用，则启动该入口；否则启动默认入口
	 */
	public static void startRoutedActivity(Intent intent) {
		// Index 0 is the default entry. When the user's ERP id maps to a symbol whose component is
		// enabled, erpType picks the matching component. For example, erpType 2 selects
		// componentNames[2].
		String shortcutIconeName = AppIconSwitcher.componentNames[0];

		Intent homeIntent = new Intent();
		if (!TextUtils.isEmpty(Me.get().erpId)) {
			ErpSymbols.ErpSymbol erpSymbol = ErpSymbols.getSymbol(Me.get().erpId);
			if (erpSymbol != null
					&& AppIconSwitcher.getInstance().isComponentEnabled(erpSymbol.erpType)) {
				shortcutIconeName = AppIconSwitcher.componentNames[erpSymbol.erpType];
			}
		}
		ComponentName composerName = new ComponentName(MelvenixApplication.getContext(), shortcutIconeName);
		homeIntent.setComponent(composerName);

		// The wrapped intent travels as the "nextIntent" extra, which getIntent unwraps when the
		// routed entry starts this activity.
		if (intent != null) {
			homeIntent.putExtra("nextIntent", intent);
		}

		// NEW_TASK is needed because an application context starts the activity, and CLEAR_TASK
		// drops any existing task so routing starts fresh.
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		MelvenixApplication.getContext().startActivity(homeIntent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		// changedFlag is set before anything else so the push-click report logs this launch as a
		// cold start. It is cleared on a repeat launch or in onPause.
		FoldUIConfigUtils.printStatus(StartActivity.this);
		AppConfig.changedFlag = true;
		super.onCreate(arg0);
		StatusBarConfig statusBarConfig = new StatusBarConfig();
		statusBarConfig.setNavigationBarMode(1);
		statusBarConfig.setStatusBarMode(1);
		statusBarConfig.apply(this);
		// checkEmuiIntentFlags always returns false, so only a repeat launch finishes here; it
		// runs for its side effect of setting newsMsgLaunch. Short-circuiting skips it when the
		// launch is a repeat.
		if(finishIfDuplicateLaunch() || checkEmuiIntentFlags()){ //如果是重复启动和华为特殊权限引导
			AppConfig.changedFlag = false;
			// The push click is still reported on a repeat launch, so a notification tap that
			// brings an existing task forward is not lost.
			reportHuaweiPushClick();
			finish();
			overridePendingTransition(0, 0);
			return;
		}
		reportHuaweiPushClick();
		// Clears any deep-link login state left in the singleton by an earlier launch.
		DeepLinkLoginHelper.getInstance().reset();
		if (!getPackageName().equals("")) {
			AppShortcuts.updateDynamicShortcuts(this);
		}

		setContentView(R.layout.act_start);
		// Registration lets onADLoaded receive ad events; onDestroy unregisters it.
		EventBus.register(this);
		//启动页初始化时检查内存是否已满
		int miunMemorySize = 5 * 1024 * 1024;
		// The threshold is 5 * 1024 * 1024 = 5,242,880 bytes. Below it, the toast is shown from a
		// new thread with its own Looper while the main thread sleeps 1.5 s, and then the process
		// is killed with exit code 10.
		long availableSize = ResourceUtils.getAvailableInternalMemorySize();
		//低于miunMemorySize大小时，提示用户清理空间，退出应用
		if (availableSize < miunMemorySize) {
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					Toast.makeText(getApplicationContext(),
							getString(R.string.toast_rom_is_full), 0).show();
					Looper.loop();
				}
			}.start();
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
			return;
		}

		// A login link opens the login page and finishes before the layout, the account checks and
		// the privacy flow run.
		if(handleLoginScheme()) return;

		// readIntentParams must come before init, because clearCacheIfAccountChanged inside init
		// reads the third-party token and user name set there.
		initLayout();
		checkEmulator();
		readIntentParams();

		init();

		//查询是否有工号登录过，有工号登录过不提示
		String workNumber = AccountHelper.takeStringValue(AccountHelper.getInputJobNo());
		if(!TextUtils.isEmpty(workNumber)) {
			requestPermissionsThenProceed();
		} else if (CalendarSettings.isStartPrivacyShown()) {//是否弹起隐私权限(日历基础类已保存)
			//直接获取
			requestPermissionsThenProceed();
		} else {
			showPrivacyDialog();
		}

		AnalyticsTracker.trackSimple("launch", "app_launch");
	}

	private String getPrivacyContent(){
		String text = getResources().getString(R.string.start_privacy_content_1);
		if(getPackageName().equals("")) {
			text = getResources().getString(R.string.start_privacy_content_drp);
		} else if(getPackageName().equals("")) {
			text = getResources().getString(R.string.start_privacy_content_lbs);
		} else if(getPackageName().equals("")) {
			text = getResources().getString(R.string.start_privacy_content_iknow);
		}
		return text;
	}

	/**
	 * Disagree opens a second, firmer dialog, and agree moves on to permissions. The agreement
	 * links are set up only when the dialog is a MyDialogCenterLong, since only that type exposes
	 * the tip views.
	 */
	private void showPrivacyDialog() {
		privacyDialog = DialogUtils.createDialogWithTwoTexts(this,
				getString(R.string.start_privacy_title), /*content*/getPrivacyContent(),
				getString(R.string.start_privacy_disagree), this::onPrivacyDisagree,
				getString(R.string.start_privacy_agree), this::onPrivacyAgree);
		// 设置子内容
		if (privacyDialog instanceof MyDialogCenterLong) {
			setupAgreementLinks(((MyDialogCenterLong) privacyDialog).getPrivacyTip(), false);
			if(getPackageName().equals("")) {
				TextView view = ((MyDialogCenterLong) privacyDialog).getPrivacyTip1();
				view.setVisibility(View.VISIBLE);
				LinearLayout privacyTipLayout = ((MyDialogCenterLong) privacyDialog).getPrivacyTipLayout();
				if(TextUtils.equals(LanguageManager.getEffectiveLanguage().language, "en")) {
					privacyTipLayout.setOrientation(LinearLayout.VERTICAL);
					privacyTipLayout.setHorizontalGravity(Gravity.NO_GRAVITY);
				}
				setupAgreementLinks(view, true);
			}
		}
	}

	private void onPrivacyDisagree(View v) {
		showSecondPrivacyDialog();
	}

	/**
	 * Saving both consent flags makes later launches skip the dialog through the check in
	 * onCreate.
	 */
	private void onPrivacyAgree(View v) {
		requestPermissionsThenProceed();
		//确定同意隐私协议后(日历基础类已保存)
		CalendarSettings.setStartPrivacyShown(true);
		CalendarSettings.setStartPrivacyFirstShown(true);
	}

	private void showSecondPrivacyDialog() {
		String text = getString(R.string.start_privacy_second_content);
		if (getPackageName().equals("")) {
			text = getString(R.string.start_privacy_second_content_lbs);
		}
		// The second dialog offers only quitting, which kills the process, or agreeing.
		DialogUtils.createDialogWithButtonsForContext(this, null,
				text,
				getString(R.string.start_privacy_agree_not_now), this::onPrivacyQuit,
				getString(R.string.start_privacy_agree), this::onSecondPrivacyAgree,
				false, false).show();
	}

	private void onPrivacyQuit(View v) {
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	/**
	 * The first dialog is still showing beneath this one, so it is closed before moving on.
	 */
	private void onSecondPrivacyAgree(View v) {
		if (privacyDialog != null) {
			privacyDialog.dismiss();
		}

		requestPermissionsThenProceed();
		//确定同意隐私协议后(日历基础类已保存)
		CalendarSettings.setStartPrivacyShown(true);
		CalendarSettings.setStartPrivacyFirstShown(true);
	}

	/**
	 * Highlights the link text inside the content and opens an agreement page on click. Any
	 * effective language other than "en" gets the Chinese page path, and "en" gets the English
	 * one.
	 */
	private void setupAgreementLinks(TextView tip , boolean isAgreementPrivacy) {
		String target = getResources().getString(R.string.start_privacy_full_view);
		String content = getResources().getString(R.string.start_privacy_content);
		if (getPackageName().equals("")) {
			if(!isAgreementPrivacy){
				target = getResources().getString(R.string.start_privacy_full_view_lbs);
				content = getResources().getString(R.string.start_privacy_content_lbs_1);
			}else{
				target = getResources().getString(R.string.start_privacy_full_view_lbs_2);
				content = getResources().getString(R.string.start_privacy_content_lbs_2);
			}

		}
		ActivityUtils.highlightTextDefault(StartActivity.this,
				tip,
				new SpannableString(target),
				content,
				new LinkClickListener() {
					@Override
					public void onClick(String uri) {
						if (!TextUtils.equals(LanguageManager.getEffectiveLanguage().language, "en")) {
							String contractUrl = UrlUtils.toAbsoluteUrl("/home/agreement/cn.html");
							String contractTitle = StartActivity.this.getString(R.string.oppo_login_tips_string_4);

							if (StartActivity.this.getPackageName().equals("")) {
								contractUrl = UrlUtils.toAbsoluteUrl("/ort-agreement/agreement/ort-cn.html");
							} else if(StartActivity.this.getPackageName().equals("")) {
								if(isAgreementPrivacy){
									contractTitle = StartActivity.this.getString(R.string.start_privacy_content_lbs_2);
									contractUrl = UrlUtils.toAbsoluteUrl("/ort-agreement/agreement/xbAgreement-cn.html");
								}else{
									contractTitle = StartActivity.this.getString(R.string.start_privacy_content_lbs_1);
									contractUrl = UrlUtils.toAbsoluteUrl("ort-agreement/agreement/xbPolicy-cn.html");
								}
							} else if (StartActivity.this.getPackageName().equals("")) {
								contractUrl = UrlUtils.toAbsoluteUrl("/ort-agreement/agreement/iKnow-cn.html");
							}
							ActivityUtils.openUrlInContext(StartActivity.this,
									contractUrl,
									contractTitle, true);
						} else {
							String contractUrl = UrlUtils.toAbsoluteUrl("/home/agreement/en.html");
							String contractTitle = StartActivity.this.getString(R.string.oppo_login_tips_string_4);

							if (StartActivity.this.getPackageName().equals("")) {
								contractUrl = UrlUtils.toAbsoluteUrl("/ort-agreement/agreement/ort-en.html");
							} else if(StartActivity.this.getPackageName().equals("")) {
								if(isAgreementPrivacy){
									contractTitle = StartActivity.this.getString(R.string.start_privacy_content_lbs_2);
									contractUrl = UrlUtils.toAbsoluteUrl("/ort-agreement/agreement/xbAgreement-en.html");
								}else{
									contractTitle = StartActivity.this.getString(R.string.start_privacy_content_lbs_1);
									contractUrl = UrlUtils.toAbsoluteUrl("/ort-agreement/agreement/xbPolicy-en.html");
								}
							} else if (StartActivity.this.getPackageName().equals("")) {
								contractUrl = UrlUtils.toAbsoluteUrl("/ort-agreement/agreement/iKnow-en.html");
							}
							ActivityUtils.openUrlInContext(StartActivity.this,
									contractUrl,
									contractTitle, true);
						}
					}
				});
	}

	/**
	 * Runs only when this activity is not the task root, meaning the app already has a task under
	 * it. A launcher MAIN intent or the push deep link then just finishes, so the user returns to
	 * the existing screens instead of a second splash.
	 */
	private boolean finishIfDuplicateLaunch() {
		//解决重复打开Activity的问题
		if (!this.isTaskRoot()) { // 判断该Activity是不是任务空间的源Activity
			final Intent intent = this.getIntent();
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {

				this.finish();
				return true;
			}
			// 适配华为push deeplink
			if(intent.getData()!=null&& intent.getData().equals(hwPushDeepLink))
			{
				this.finish();
				return true;
			}
		}
		return false;
	}

	/**
	 * EMUI系统下根据启动Intent的flags记录是否由通知栏拉起
	 * @return 始终为false
	 */
	private boolean checkEmuiIntentFlags() {
		// Only an exact match on one of the two flag values sets newsMsgLaunch; any other
		// combination, including extra bits, clears it. Other ROMs leave the field untouched.
		if(!"EMUI".equals(RomUtils.getRomName())){
			return false;
		}
		Intent pushIntent =  getIntent();
		if(pushIntent != null){
			int intentFlags = pushIntent.getFlags();

			switch (intentFlags){
				case 0x10000000:
					newsMsgLaunch = true;
					break;
				case 0x30020000:
					newsMsgLaunch = true;
					break;
				default:
					newsMsgLaunch = false;
			}
		}
		return false;
	}

	private void requestPermissionsThenProceed() {
		// Request code 1001. Both success and denial continue the same way, so refusing storage
		// permission does not block startup.
		checkPermission(1001, new PermissionListener() {
					@Override
					public void onSucceed(int requestCode, List<String> grantPermission) {
						proceedAfterPermissions();
					}

					@Override
					public void onFailed(int requestCode, List<String> deniedPermission) {
						proceedAfterPermissions();
					}
				}, CaptureConstants.READ_STORAGE_PERMISSIONS);
	}

	/**
	 * Storage paths are set up only after the permission result, so they can use storage the user
	 * just granted.
	 */
	private void proceedAfterPermissions() {

		// init all file operations here
		StorageFileUtils.initPaths();

		// A device id is bound only on the very first create when none is stored. The first-create
		// flag is cleared on every path so this never repeats.
		if (AppPrefs.isAppFirstCreate() && TextUtils.isEmpty(getStoredDeviceId())) {
			AppPrefs.setAppFirstCreate(false);
			// 第一次安装激活应用时，若设备ID为空，则生成
			bindDeviceId();
		}
		AppPrefs.setAppFirstCreate(false);

		if (PortalHelper.isAdEnabled() && !AccountHelper.isPersonalSpace()) {
			// A handled activity scheme ends the flow here without showing a splash.
			if(AppSchemeHandler.handleActivityScheme(this)) return;
			else {
				loadSplashAd();
			}
		} else {
			if(AppSchemeHandler.handleActivityScheme(this)) return;
			else {
				loadSplashAd();
			}
		}
	}

	/**
	 * loadHuaweiSlogan runs before loadErpLogo because both set middleImage, so an ERP logo
	 * replaces the channel slogan image. The brand layout is applied last.
	 */
	private void initLayout() {
		rootLayout = findViewById(R.id.rl_root);
		adImage = (ImageView) findViewById(R.id.iv_ad);
		adFullImage = (ImageView) findViewById(R.id.iv_ad_full);
		skipTimeView = (TextView) findViewById(R.id.tv_time);
		middleImage = (ImageView) findViewById(R.id.img_pic_middle);
		erpTipsView = findViewById(R.id.tv_erp_tips);

		companyLogoLayout = (LinearLayout) findViewById(R.id.ll_show_company_logo_and_name);
		companyNameView = (TextView) findViewById(R.id.tv_company_name);
		companyLogoView = (ImageView) findViewById(R.id.iv_company_logo);
		companyLogoLayout.setVisibility(View.GONE);
		defaultImage = findViewById(R.id.start_default_img);
		ttRootLayout = findViewById(R.id.tt_root_layout);
		mText = findViewById(R.id.start_default_text);
		defaultSubtext = findViewById(R.id.start_default_subtext);
		sloganLayout = (LinearLayout) findViewById(R.id.ll_slogan);

		loadHuaweiSlogan();
		loadErpLogo();

		applyBrandLayout();
	}

	/**
	 * 不同品牌启动页布局
	 */
	private void applyBrandLayout(){
		if (getPackageName().equals("")) {
			mText.setText(R.string.start_drp_text);
			mText.setTextSize(32);
			defaultSubtext.setVisibility(View.GONE);
			defaultImage.setImageResource(R.drawable.ic_drp_start_image);
			erpTipsView.setText(getString(R.string.erp_tips)+ResourceUtils.getVersionName());
			sloganLayout.setVisibility(View.VISIBLE);
			middleImage.setVisibility(View.GONE);
			erpTipsView.setVisibility(View.VISIBLE);
			erpTipsView.setTextSize(12);

		} else if(getPackageName().equals("")) {
			rootLayout.setBackground(getDrawable(R.drawable.start_bg_ik));
			ttRootLayout.setVisibility(View.GONE);
			sloganLayout.setVisibility(View.GONE);
		} else if(getPackageName().equals("")) {
			mText.setText(R.string.start_lbs_text);
			mText.setTextSize(34);
			mText.setTextColor(Color.parseColor("#FFAC7945"));
			defaultSubtext.setText(R.string.start_lbs_subTitle);
			defaultSubtext.setLetterSpacing(0.5f);
			defaultSubtext.setTextColor(Color.parseColor("#FF323233"));
			defaultImage.setImageResource(R.drawable.ic_lbs_start_image);
			ViewGroup.LayoutParams lp = defaultImage.getLayoutParams();
			lp.width = DensityUtils.dip2px(this,280);
			lp.height = DensityUtils.dip2px(this,339);
			defaultImage.setLayoutParams(lp);
		}
	}

	/**
	 * Skipped in mixed mode. The ERP tip is hidden for any non-empty ERP id, even when no symbol
	 * matches and the logo stays unchanged.
	 */
	private void loadErpLogo() {
		if (com.galvonex.AppConfig.isMixed()) return;
		//显示ERP Logo（根据企业信息合作伙伴显示）
		String erpId = Me.get().erpId;

		if(!TextUtils.isEmpty(erpId)) {
			ErpSymbols.ErpSymbol erpSymbol = ErpSymbols.getSymbol(erpId);
			if (erpSymbol != null) middleImage.setImageResource(erpSymbol.logoResId);
            erpTipsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps the middle image for one distribution channel. A blank channel returns early, and any
	 * exception from the lookup is printed and leaves the default image.
	 */
	private void loadHuaweiSlogan() {
		try {
			//华为渠道替换中间slogan图片
			String channelName = ChannelUtil.getChannel();
			if (StringUtils2.isEmpty(channelName)) {
				return ;
			}
			if( "huawei".equals(channelName)) {
				middleImage.setImageResource(R.drawable.lauchscreen_img_slogan1080_huawei);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadSplashAd() {
			// A meeting link is handed to MeetingSchemeActivity and no splash is shown.
			Uri uri = getIntent().getData();
			if(uri != null && TextUtils.equals(uri.getHost(), "meeting")) {
				MeetingSchemeActivity.start(this,getIntent());
				finish();
				return;
			}
			LoadingUtils.fetchOppoAds("index");
			// The handler is created before any timer posts to it; startLogoCountdown and the ad
			// countdown both use it for message 16.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
						switch (msg.what) {
							case 16:
								long timeSecond = (Long) msg.obj;
								skipTimeView.setText(timeSecond + " | 跳过");
								break;
							case 17:
								splashReady.set(true);
								break;
						}
					}
				};

			// With cached ads or a non-"0" new-splash setting, the flow waits for an ad and shows
			// the company logo when offline. Otherwise the default image is shown and splashDone
			// is set at once. With ads disabled, splashReady is held false for 999 ms by message
			// 17, so the image stays about 1 s.
			if (LoadingUtils.hasCachedAds("index") || !"0".equals(AppAdminChecker.getNewSplash())) {
				splashReady.set(true);
				if (!ConnectivityUtils.isConnected()) {
					showCompanyLogoSplash();
					return;
				}
			} else {
				adImage.setImageResource(R.drawable.lauchscreen_img_1080);
				splashDone.set(true);
				if(!PortalHelper.isAdEnabled()) {
					splashReady.set(false);
					mHandler.sendEmptyMessageDelayed(17, 999);
				}
				waitForSplashThenProceed();
				return;
			}
			// The watchdog starts before the ad lookup so a slow or failed image load still ends
			// the splash after 3 s.
			startImageLoadTimeout();
			// Ticks every 1,000 ms over 3,000 ms. The label shows whole seconds left by integer
			// division; for example, 2,950 ms left shows 2.
			adCountDownTimer = new CountDownTimer(3000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					long timeSecond = millisUntilFinished / 1000;
					mHandler.obtainMessage(16, timeSecond).sendToTarget();
				}
				@Override
				public void onFinish() {
					splashDone.set(true);
					waitForSplashThenProceed();
				}
			};

			// load image on launch
			taskId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
				CommonAd pendingAd;
				@Override
				public void success(Object o) {
					if (pendingAd != null) {
						companyLogoLayout.setVisibility(View.GONE);
						adDetailUrl = pendingAd.detailUrl;
						// An ad without a picture URL shows nothing, and the watchdog ends the
						// splash.
						if (pendingAd.pictureUrl != null) {
							String filename = LoadingUtils.getCachedFilePath(pendingAd.pictureUrl, pendingAd.location);
							if (new File(filename).exists()) {
								ImageView target = adImage;
								if (pendingAd.bFullScreen) {
									target = adFullImage;
									adFullImage.setVisibility(View.VISIBLE);
									adImageMode = 0;
								}
								ImageLoader.loadBitmapWithCallbacks(StartActivity.this, "file://" + filename, target, adImageMode, 850,
										new ImageLoadingAdapter( ) {
									@Override
									public void onLoadingComplete(String imageUri, View v, Bitmap loadImg) {
										// An ad with closeType 1 is marked once shown. Both run
										// and onADLoaded skip marked ads, so it appears only once.
										if (pendingAd.closeType == 1)
											AdPrefs.putFlag(pendingAd.key, true);
										// The countdown starts only now, so its 3 s count from
										// when the image appears, and the watchdog is stopped
										// because loading succeeded.
										if (adCountDownTimer != null)
											adCountDownTimer.start();
										if (imageLoadTimer != null) {
											imageLoadTimer.cancel();
											Logger2.info("countLoadImageError#cancel1");
										}
										defaultImage.setVisibility(View.GONE);
										ttRootLayout.setVisibility(View.GONE);
										Animation alpha = new AlphaAnimation(1, 0);
										alpha.setDuration(400);
										defaultImage.startAnimation(alpha);
										skipTimeView.setVisibility(View.VISIBLE);
										skipTimeView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Skip sets both flags so the polling thread moves
												// on at once, without waiting for the countdown.
												splashDone.set(true);
												splashReady.set(true);
												waitForSplashThenProceed();
											}
										});
										adImage.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												onAdClicked(pendingAd);
											}
										});

										adFullImage.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												onAdClicked(pendingAd);
											}
										});
										AdAnalytics.reportShow(pendingAd.key, "index");
									}
								});
							} else {
								onADLoaded(pendingAd);
							}
						}
					} else {
						// No usable ad. A new-splash value of "1" shows the company logo instead;
						// any other value keeps the default image.
						if (imageLoadTimer != null) {
							imageLoadTimer.cancel();
						}
						//启动页是公司logo时，没有广告位
						if ("1".equals(AppAdminChecker.getNewSplash())) {
							splashDone.set(true);
							if (adCountDownTimer != null) {
								adCountDownTimer.cancel();
							}
							showCompanyLogoSplash();
						} else {
							//默认图片停留1.3s，跳转
							adImage.setImageResource(R.drawable.lauchscreen_img_1080);
							// Polling starts at once, but splashDone becomes true only 1,300 ms
							// later on the main thread. splashReady is already true on this
							// branch, so the default image stays about 1.3 s.
							waitForSplashThenProceed();

							Observable.timer(1300, TimeUnit.MILLISECONDS)
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Consumer<Long>() {
										@Override
										public void accept(Long aLong) {
											splashDone.set(true);
										}
									});
						}
					}
				}
				@Override
				public void run(Object o) throws AbsException {
					CommonAdList adList = LoadingUtils.readCachedAds("index");
					// Picks the first ad that is active and not yet marked. For example, [expired,
					// active but marked, active] selects the third. An inactive or marked ad
					// resets pendingAd, and an empty or null list leaves it null.
					if (adList != null && adList.ads != null && !adList.ads.isEmpty()) {
						for (int i = 0; i < adList.ads.size(); i++) {
							CommonAd ad = adList.ads.get(i);
							// enabled and within validity
							if (AdPolicy.isAdActive(ad)) {
								if (ad.key != null && AdPrefs.getFlag(ad.key))
									pendingAd = null;
								else {
									pendingAd = ad;
									break;
								}
							} else {
								pendingAd = null;
							}
						}
					}
				}
				@Override
				public void onError(Object o, AbsException e) {
					// Any lookup error falls back to the default image and ends the splash without
					// the ad countdown.
					splashDone.set(true);
					adImage.setImageResource(R.drawable.lauchscreen_img_1080);
					waitForSplashThenProceed();
					if (adCountDownTimer != null) {
						adCountDownTimer.cancel();
					}
				}
			});
		}


	private void showCompanyLogoSplash() {
		try {
			adImage.setVisibility(View.GONE);
			companyLogoLayout.setVisibility(View.GONE);
			// Centres the logo block slightly above the middle. With a usable height of 1,800 px
			// (screen minus 100 dp) and a measured block of 200 px, the top padding is (1800 -
			// 200) / 1.6 * 0.6 = 600 px.
			int height = getWindowManager().getDefaultDisplay().getHeight() - CommonUtils.dip2px(this, 100);
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);

			companyLogoLayout.measure(w, h);
			int topPadding = (int) ((height - companyLogoLayout.getMeasuredHeight()) / 1.6 * 0.6);

			companyLogoLayout.setPadding(0, topPadding, 0, 0);
			if (Me.get().getCurrentCompanyName() != null) {
				companyNameView.setText(Me.get().getCurrentCompanyName());
			}
			String imagePath = AppAdminChecker.getCurrentCompanyLogo();
			// A non-empty stored logo path is turned into a full image URL; an empty one is passed
			// on unchanged. resId 0 is the fallback resource.
			if (!TextUtils.isEmpty(imagePath)) {
				imagePath = ImageFileUtils.getDefaultImageUrl(imagePath);
			}

			int resId = 0;
			ImageLoader.loadImageFitOrCenter(StartActivity.this, imagePath, companyLogoView, resId,
					true);
		} catch (Exception e) {
			// If anything above throws, the logo countdown is skipped and the flow waits on the
			// flags as they stand.
			waitForSplashThenProceed();
			return;
		}
		startLogoCountdown();
	}

	/**
	 * Shows the logo for 1 s, then sets splashDone.
	 */
	private void startLogoCountdown() {
		//公司logo停留1s时间
		logoCountDownTimer = new CountDownTimer(1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				long timeSecond = millisUntilFinished / 1000;
				mHandler.obtainMessage(16,timeSecond).sendToTarget();
			}
			@Override
			public void onFinish() {
				splashDone.set(true);
				waitForSplashThenProceed();
			}
		};
		logoCountDownTimer.start();
	}

	/**
	 * Ticks are ignored; only the 3 s expiry matters. It is cancelled by whichever image load
	 * finishes first.
	 */
	private void startImageLoadTimeout() {
		imageLoadTimer = new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				Logger2.info("countLoadImageError#onFinish");
				splashDone.set(true);
				waitForSplashThenProceed();
			}
		};
		imageLoadTimer.start();
	}

	/**
	 * 广告点击
	 * @param ad ad
	 */
	private void onAdClicked(CommonAd ad) {
		if (!StringUtils2.isEmpty(adDetailUrl)) {
			if (adCountDownTimer != null) {
				adCountDownTimer.cancel();
			}
			LightAppLauncher.reportAdClick(ad);
			if (adDetailUrl.startsWith("cloudhub://lightapp")) {
				Uri auri = Uri.parse(adDetailUrl);
				String appid = auri.getQueryParameter("appid");
				String urlparam = auri.getQueryParameter("urlparam");

				WebLauncher.openWeb(this, new WebParams.WebParamsBuilder().setAppId(appid).setUrlParams(urlparam).setStartReqCode(3));
			} else {
				WebLauncher.openUrlForResult(this, adDetailUrl, ad.title, 3);
			}
			AdAnalytics.reportClick(ad.key, "index");
		}
	}

	@com.squareup.otto.Subscribe
	public void onADLoaded(CommonAd ad) {
		if (ad != null && "index".equalsIgnoreCase(ad.location)) {
			// if user already clicked on the ad creative, should be stopped here...
			if (AdPrefs.getFlag(ad.key))
				return;
			// disabled or out of time, just stop showing
			if (!AdPolicy.isAdActive(ad))
				return;
			adDetailUrl = ad.detailUrl;
			String url = ad.pictureUrl;
			if (!StringUtils2.isEmpty(url)) {
				ImageView target = adImage;
				if (ad.bFullScreen) {
					target = adFullImage;
					adFullImage.setVisibility(View.VISIBLE);
					adImageMode = 0;
				}
				ImageLoader.loadBitmapWithCallbacks(StartActivity.this, EmpConfig.getInstance().getEndpoint() + url,
						target, adImageMode, 850,
						new ImageLoadingAdapter( ) {
					@Override
					public void onLoadingComplete(String imageUri, View v, Bitmap loadImg) {
						if (imageLoadTimer != null) {
							imageLoadTimer.cancel();
							Logger2.info("countLoadImageError#cancel2");
						}
						LoadingUtils.cacheImage(imageUri, ad.location);
						adImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onAdClicked(ad);
							}
						});
						adFullImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onAdClicked(ad);
							}
						});
						if (adCountDownTimer != null) {
							adCountDownTimer.start();
						}
						defaultImage.setVisibility(View.GONE);
						ttRootLayout.setVisibility(View.GONE);
						Animation alpha = new AlphaAnimation(1, 0);
						alpha.setDuration(400);
						defaultImage.startAnimation(alpha);
						skipTimeView.setVisibility(View.VISIBLE);
						skipTimeView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								splashDone.set(true);
								splashReady.set(true);
								waitForSplashThenProceed();
							}
						});

						AdAnalytics.reportShow(ad.key, "index");
					}
				});
			}
		}
	}

	/**
	 * initAccountAndConfig must run before clearCacheIfAccountChanged, because it captures the
	 * token and secret that the check compares.
	 */
	private void init() {

		FoldUtils.finishSelf();
		MelvenixDbManager.getDbHelper();
		// initialize account and network related configurations
		initAccountAndConfig();

		clearCacheIfAccountChanged();

		SoundHelper.getInstance();
	}


	@Override
	public Intent getIntent() {
		Intent intent = super.getIntent();
		if (intent.hasExtra("nextIntent")) {
			Intent nextIntent = intent.getParcelableExtra("nextIntent");
			if (nextIntent != null) {
				Intent newIntent = new Intent(nextIntent);
				newIntent.setSelector(null);
				newIntent.setComponent(getComponentName());
				newIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
						| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
				return newIntent;
			}
		}
		return intent;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A link with a "qing" query value opens phone login with every query parameter copied as an
	 * extra. Otherwise the guide is shown once on first start, unless disableFeatures contains
	 * "firstStart", and the login page is opened after that.
	 */
	private void routeToLoginOrGuide() {
		Uri uri = getIntent().getData();
		if (uri != null) {
			Logger2.debug("melvenix", uri.toString());
			if (!TextUtils.isEmpty(uri.getQueryParameter("qing"))) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				loginIntent.putExtra("extra_show_fagment",
						PhoneLoginFragment.class.getSimpleName());

				Set<String> list = CommonUtils.parseParamNames(uri.getQuery());
				for (String key : list) {
					loginIntent.putExtra(key, uri.getQueryParameter(key));
				}
				startActivity(loginIntent);
				overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
				finish();
				return;
			}
		}

		if(getPackageName().equals("")) {
			AppPrefs.setAppFirstStart(false);
		}
		String disableFeatures = FeatureConfigsManager.getInstance().getString("disableFeatures", "");
		if (disableFeatures.contains("firstStart")) {
			//当包含“firstStart”标识时，不展示引导页
			AppPrefs.setAppFirstStart(false);
		}
		if (AppPrefs.isAppFirstStart()) {
			AppPrefs.setAppFirstStart(false);
			GuideActivity.launch(this, true, true);
		} else {
			ActivityIntentTools.openLoginWithExtras(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// after router
	private void routeToHomeOrLogin() {
		// A pending database migration takes over before any routing. With no stored user, nothing
		// here starts or finishes.
		if (DbMigrationHelper.checkDbMigrationNeeded()) {
			DataMigrateActivity.start(getIntent());
			finish();
			return;
		}
		DBIndexChecker.getInstance().checkIndexes(null);

		if (AccountHelper.getUser() != null) {
			Uri uri = getIntent().getData();
			// Any link other than the push deep link, such as a shortcut, goes to home with the
			// URI and each query parameter as extras. Otherwise a deep-link network switch is
			// tried first, and home is opened only if none applies.
			if(uri != null && !uri.equals(hwPushDeepLink)) {//华为push pendingIntent && 桌面快捷方式
				Intent intent = new Intent(this, FoldUtils.getHomeClass());
				intent.putExtra("tt_uri", uri);
				Set<String> list = CommonUtils.parseParamNames(uri.getQuery());
				for (String key : list) {
					intent.putExtra(key, uri.getQueryParameter(key));
				}
				startActivity(intent);
			} else if(!DeepLinkLoginHelper.getInstance().resolveAndOpenNetwork(this)) {
				gotoHome();
			}
			finish();
		}
	}

	/**
	 * On the matching ROM, a held push message is copied into the intent and cleared so it is
	 * delivered only once.
	 */
	private void gotoHome() {
		Intent intent = new Intent();
		if ("EMUI".equals(RomUtils.getRomName())) {
			intent.putExtra("intent_homeMain_goto_newsMsgfragment", newsMsgLaunch);
			PushMessage msg = (PushMessage) TempObjectHolder.getInstance().getObject();
			if (msg != null) {
				PushMessage.helpPutIntentExtra(intent, msg);
				TempObjectHolder.getInstance().clear();
			}
		}

		intent.setClass(this, FoldUtils.getHomeClass());
		intent.putExtra("LOGIN_PALY_ANIMATION", false);
		startActivity(intent);
	}

	private void initAccountAndConfig() {
		token = AccountHelper.getToken();
		tokenSecret = AccountHelper.getTokenSecret();

		AppConfig2.init();

		initScreenShot();
	}

	/**
	 * Auto-upload is turned off before its stored value is read back, so the model is always given
	 * false here.
	 */
	private void initScreenShot(){
		AccountHelper.setEnableAutoUploadScrrenshot(false);
		ScreenShotModel.getInstance().setAutoUpload
				(AccountHelper.isEnableAutoUploadScrrenshot(),true,
						new ScreenShotModel.ScreenShotListener() {
							@Override
							public void success() {
								super.success();
							}
						});
		AccountHelper.setEnableAutoUploadScrrenshotTip(true);
	}

	// 当闪屏广告和闪屏登录都准备好时进行下一步的页面跳转
	private void waitForSplashThenProceed() {
		// Only the first call creates the thread; later calls do nothing while the field is set,
		// so decideNextScreen runs once. The loop checks the flags without pausing until both are
		// true or the thread is cancelled, then calls decideNextScreen from this thread.
		if (splashWaitThread == null) {
			splashWaitThread = new PollingThread() {
				@Override
				public void run() {
					while (!isCancelled()) {
						if (splashReady.get() && splashDone.get()) {
							decideNextScreen();
							break;
						}
					}
				}
			};
			splashWaitThread.start();
		}
	}

	/**
	 * Logged-out users lose their open token and go to login or the guide. Logged-in users get a
	 * one-time cache clear and each versioned upgrade whose prefs key is missing. The 3.0 upgrade
	 * can send them to login instead. Then a blank open token leads to login or the guide, a
	 * non-blank source to login, and otherwise to routeToHomeOrLogin.
	 */
	private void decideNextScreen() {
		if (AppSchemeHandler.handleActivityScheme(this)) {
			return;
		}
		//日程deeplink跳转
		if(DeepLinkLoginHelper.getInstance().handleLoginIntent(this)) return;
		if (!AppPrefs.isLogin()) {
			AppPrefs.setHasClearUpdateUserInfos();
			EmpAccountManager.getInstance().setOpenToken("");
			routeToLoginOrGuide();
		} else {
			if (!AppPrefs.isHasClearUpdateUserInfos()) {
				UiHelper.clearCache();
				AppPrefs.setHasClearUpdateUserInfos();
			}
			// app update logic
			//3.0 升级
			if (!AppPrefs.isUpdateTo30()) {
				UpgradTo30 upgradClass = new UpgradTo30(this);
				boolean isUpgrad = upgradClass.checkAndUpgrade();
				if (isUpgrad) {
					ActivityIntentTools.openLoginWithExtras(this);
					return;
				}
				AppPrefs.setUpdateTo30();
			}

			// 5.0.9.1 升级
			if (!AppPrefs
					.isUpdateTo("5.0.9.1")) {
				new UpgradeTo5091().upgrade();
			}
			// 6.0.8 升级
			if (!AppPrefs
					.isUpdateTo("6_0_8")) {
				new UpgradeTo608().upgrade();
			}
			// 7_0_0_1 升级
			if (!AppPrefs
					.isUpdateTo("7_0_0_1")) {
				new UpgradeTo7001().upgrade();
			}
			// 7_0_1_0 升级
			if (!AppPrefs
					.isUpdateTo("7_0_1_0")) {
				new UpgradeTo7010().upgrade();
			}
			// 8_1_0_1 升级
			if (!AppPrefs
					.isUpdateTo("8_1_0_1")) {
				new UpgradeTo8101().upgrade();
			}

			// Unless the 3.0-failure pref is set, the user is sent to login here and the token
			// checks below are skipped.
			if (!AppPrefs.isIfUpTo30Failed()) {
				ActivityIntentTools.openLoginWithExtras(this);
				return;
			}

			String openToken = EmpAccountManager.getInstance().getOpenToken();
			if (StringUtils2.isBlank(openToken)) {
				routeToLoginOrGuide();
			} else if (StringUtils2.isNotBlank(source)) {
				ActivityIntentTools.openLoginWithExtras(this);
			} else if (!StringUtils2.isBlank(openToken)) {
				routeToHomeOrLogin();
			} else {
				routeToLoginOrGuide();
			}
		}
	}

	/**
	 * 处理login scheme：携带scheme中的账号和密码跳转到登录页
	 * @return 是否已处理
	 */
	private boolean handleLoginScheme() {
		if(getIntent() == null) return false;
		Uri uri = getIntent().getData();
		if (uri != null) {
			if (TextUtils.equals(uri.getHost(), "login")) {
				String account = uri.getQueryParameter("account");
				String password = uri.getQueryParameter("password");
				Intent loginIntent = new Intent(this, LoginActivity.class);
				loginIntent.putExtra("extra_show_fagment",
						PhoneLoginFragment.class.getSimpleName());
				loginIntent.putExtra("account", account);
				loginIntent.putExtra("password", password);
				startActivity(loginIntent);
				overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
				finish();
				return true;
			}
		}
		return false;
	}

	private void readIntentParams() {
		source = getIntent().getStringExtra("source");
		thirdToken = getIntent().getStringExtra("third_token");
		// When the caller sets UrlEncoded, user_name is decoded as UTF-8. The token itself is
		// masked as *** in the log.
		boolean urlEncoded = getIntent().getBooleanExtra("UrlEncoded", false);
		if (urlEncoded) {
			try {
				mUserName = URLDecoder.decode(getIntent().getStringExtra("user_name"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			mUserName = getIntent().getStringExtra("user_name");
		}
		// token值不写入日志
		Logger2.debug("Get param from third party application." + "paramThirdToken =" + (thirdToken != null ? "***" : null));
	}

	/**
	 * Any third-party token logs the current account out. A supplied user name keeps the session
	 * only when both the token and secret are present and the name equals the stored account; for
	 * example, name "a" against stored "b" logs out.
	 */
	private void clearCacheIfAccountChanged() {
		if (StringUtils2.isNotBlank(thirdToken)) {// 从第三方登录的状态，接收到第三方消息就要立马clearAccount
			LogoutHelper.logout(this);
		}
		//从第三方获取用户名，并跟当前用户比较，是否变化，如果有变化，则注销当前登录
		if (StringUtils2.isNotBlank(mUserName)) {
			if (StringUtils2.isNotBlank(token) && StringUtils2.isNotBlank(tokenSecret)
					&& mUserName.equals(AccountHelper.getUserAccount())) {
				return;
			}
			LogoutHelper.logout(this);
		}
	}

	private void checkEmulator() {
		// 判读是否是模拟器
		if (!StringUtils2.isBlank("sdk,Droid4X-WIN,NoxW,XXEmulator,MEmu,tiantian")) {
			List<String> emulatorType = Arrays.asList("sdk,Droid4X-WIN,NoxW,XXEmulator,MEmu,tiantian".split(","));
			String phoneType = DeviceUtils.getDeviceModel();
			if (emulatorType.contains(phoneType)) {
				SafeToast.showShortToast(this, getString(R.string.toast_no_run_in_vm));
				finish();
			}
			if (phoneType.contains("iToolsAVM")) {
				Toast.makeText(this, getString(R.string.toast_no_run_in_vm), Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	@Override
	public boolean allowsSwipeBack() {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so push clicks later in the same process are logged as warm launches.
		AppConfig.changedFlag = false;
	}

	@Override
	protected void onDestroy() {
		LoadingDialogHelper.getInstance().dismissLoading();
		EventBus.unregister(this);
		// Cancels the ad lookup, all three timers and the polling thread so none of them calls
		// back into this destroyed activity. Clearing the field also lets a new activity start its
		// own thread.
		AsyncTaskHelper.getInstance().getTaskManager().cancelTask(taskId, true);
		if (adCountDownTimer != null) {
			adCountDownTimer.cancel();
		}
		if (imageLoadTimer != null) {
			imageLoadTimer.cancel();
		}
		if (logoCountDownTimer != null) {
			logoCountDownTimer.cancel();
		}
		if (splashWaitThread != null) {
			splashWaitThread.cancel();
			splashWaitThread = null;
		}
		//移除handle的消息，否则handle会继续执行回调
		if (mHandler != null) {
			mHandler.removeMessages(17);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 3 is the return from the ad page and releases both flags. Code 4 continues to
		// permissions only on RESULT_OK; any other result kills the process with exit code 10.
		if (requestCode == 3) {// 广告页面返回时继续流程
			splashDone.set(true);
			splashReady.set(true);
			waitForSplashThenProceed();
		} else if (requestCode == 4) {
			if (resultCode == RESULT_OK) {
				// handle permissions and then redirect to next activity
				requestPermissionsThenProceed();
			} else {
				//退出
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(10);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 重启当前应用
	 */
	public void restartApp() {
		Intent intent = new Intent(MelvenixApplication.getContext(), StartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MelvenixApplication.getContext().startActivity(intent);

		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 绑定设备ID
	 */
	public void bindDeviceId() {
		// With no device id available, the app restarts. Otherwise the client config and
		// User-Agent are rebuilt, and the crash reporter and log manager take the new id.
		String deviceId = DeviceIdProvider.getInstance().getDeviceId();
		if (TextUtils.isEmpty(deviceId)) {
			restartApp();
		} else {
            ClientConfigProvider.reset();
			//设置User-Agent
			NetManager.getInstance().setUserAgent(ClientConfigProvider.getUserAgent());
			//Bugly 初始化
			CrashReport.setUserId(deviceId);
			//Xlog 刷新设备ID
			XlogManager.getInstance().reloadDeviceId(deviceId);
		}
	}

	private String getStoredDeviceId() {
		// Reads "deviceID" from the "system" preferences, returning an empty string when it is
		// absent.
		SharedPreferences preferences = ResourceUtils.getContext().getSharedPreferences("system", Context.MODE_PRIVATE);
		return preferences.getString("deviceID", "");
	}

	/**
	 * Reports only intents carrying the _push_msgid extra on the matching ROM. Every extra is
	 * converted with JSONObject.wrap, values that fail are skipped, and the result is passed on as
	 * [{"data":{...}}].
	 */
	private void reportHuaweiPushClick() {
		final String INTENT_EXTRA_KEY_PUSH_MSGID = "_push_msgid";
		if(getIntent() == null) return;
		if(!RomUtils.isEmui()) return;
		if(!getIntent().hasExtra(INTENT_EXTRA_KEY_PUSH_MSGID)) return;
		Logger2.writeToChannel("yzj-im", "华为V3PUSH通知栏点击：" + (AppConfig.changedFlag ? "冷拉起" : "热拉起或后台被回收状态拉起"));
		Bundle bundle = getIntent().getExtras();

		JSONObject dataJson = new JSONObject();
		if(bundle != null) {
			for (String key : bundle.keySet()) {
				try {
					dataJson.put(key, JSONObject.wrap(bundle.get(key)));
				} catch (JSONException e) {
					//It didn't convert.
				}
			}
		}
		Logger2.logDebugMessage("yzj-im", "Huawei Push V3 Data Intent: " + dataJson.toString());
		JSONObject dataJsonObj = new JSONObject();
		try {
			dataJsonObj.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray dataJsonArr = new JSONArray();
		dataJsonArr.put(dataJsonObj);
		HuaWeiMessageReceiver.handleNotificationClick(this, dataJsonArr.toString());
	}
}
