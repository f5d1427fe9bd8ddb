/*
 * Shows the same web screen as WebActivity, but as a fragment that reuses the act_web layout.
 * onViewCreated reads WebParams from the fragment arguments and builds a WebHelper. It applies the
 * "isLeft" argument to title bar visibility, attaches the progress and title bars, and loads the
 * page. The title bar's back button asks FoldUtils to pop a fragment, and the root layout is
 * padded by the top system inset when an action bar size resolves. Lifecycle, back, result and
 * permission callbacks go to the helper, and the code that uses the activity first checks
 * isActivityGone.
 */
package com.galvonex.web.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view2.TitleBar;
import com.alnedex.im.R;
import com.tencent.smtt.sdk.QbSdk;
import com.galvonex.log.Logger2;
import com.galvonex.web.hybrid.WebDebugConfig;
import com.galvonex.web.view.SampleWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebFragment extends KDBaseFragment implements WebContainer {

    /**
     * Created in onViewCreated. onResume, onPause, onBackPressed and the result forwarders assume
     * it exists; only onDestroy checks for null.
     */
    private WebHelper webManager;
    private ViewGroup contentContainer;
    private TitleBar mTitleBar;
    protected String prePageTitle = null;
    private SampleWebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.act_web, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before attachTitleBar, which receives the mTitleBar this sets.
        initTitleBar(view);
        webView = view.findViewById(R.id.act_web_swv);
        // 进度条
        ProgressBar progressBar = view.findViewById(R.id.act_web_progress);
        // 布局layout
        RelativeLayout layout = view.findViewById(R.id.act_web_root);
        initActionBar(layout);
        layout.setBackgroundColor(getResources().getColor(R.color.white));
        // 内容布局
        contentContainer = view.findViewById(R.id.act_web_content);
        // 刷新按钮
        View refreshBtn = view.findViewById(R.id.act_web_refresh);
        // Turns the arguments back into an Intent so the same WebParamsBuilder(Intent) path used
        // by WebActivity can read them.
        Intent intent = bundleToIntent(getArguments());
        WebParams webParams = new WebParams.WebParamsBuilder(intent).build();
        webManager = new WebHelper(getActivity(), webView, true, webParams.getForceX5());
        // 添加进度条
        webManager.attachProgressBar(progressBar);
        // Needs the helper created just above, since it calls setTitleBarVisible on it.
        applyArguments();
        // 添加标题栏和刷新按钮
        webManager.attachTitleBar(layout, contentContainer, mTitleBar);
        webManager.showView(refreshBtn);
        webManager.loadParams(webParams);
        // 添加调试信息
        initDebugInfo(webView, view);
    }

    public void updateWebState(boolean refresh, String url) {
        webManager.dispatchVisibilityEvent(refresh, url);
    }

    /**
     * Copies only the "WebParams" entry; null arguments give an empty intent.
     */
    private Intent bundleToIntent(Bundle arguments) {
        Intent intent = new Intent();
        if (arguments != null) {
            intent.putExtra("WebParams", (WebParams) arguments.get("WebParams"));
        }
        return intent;
    }

    /**
     * Builds the same debug overlay as WebActivity, but looks the views up under the fragment's
     * root. A long press opens settings only while the activity is still alive.
     */
    private void initDebugInfo(SampleWebView webView, View rootView) {
        if (WebDebugConfig.getInstance().isShowCore()) {
            ViewStub viewStub = rootView.findViewById(R.id.act_web_vs_debug);
            viewStub.inflate();
            TextView textView = rootView.findViewById(R.id.web_vs_debug_tv);
            StringBuilder builder = new StringBuilder();
            builder.append("WebCore = ");
            if (webView.isX5Mode()) {
                builder.append("X5");
                builder.append("\nTbsSdkVersion = ").append(QbSdk.getTbsSdkVersion());
                builder.append("\nTbsVersion = ").append(QbSdk.getTbsVersion(getActivity()));
            } else {
                builder.append("Sys");
                PackageManager packageManager = getActivity().getPackageManager();
                PackageInfo packInfo = null;
                try {
                    packInfo = packageManager.getPackageInfo("com.google.android.webview", 0);
                    builder.append("\n").append("com.google.android.webview");
                    builder.append("\nVersionCode = ").append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packInfo.getLongVersionCode() : packInfo.versionCode);
                    builder.append("\nVersionName = ").append(packInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            String useragent = webView.getWebControl().getWebSettings().getUserAgentString();
            Pattern pattern = Pattern.compile("(Chrome/)(.*?)( )");
            Matcher matcher = pattern.matcher(useragent);
            while (matcher.find()) {
                builder.append("\nUA_Chrome = ").append(matcher.group(2));
            }
            textView.setText(builder.toString());
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!isActivityGone()) {
                        WebSettingActivity.start(getActivity());
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Starts with an empty title and a dark back icon. Tapping back calls
     * FoldUtils.popLeftOrRightFragment unless the activity is gone.
     */
    protected void initTitleBar(View root) {
        mTitleBar = root.findViewById(R.id.titlebar);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle("");
        // 添加返回键监听
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActivityGone()) {
                    FoldUtils.popLeftOrRightFragment(getActivity(), null);
                }
            }
        });
    }

    /**
     * Resolves the theme's actionBarSize to pixels; for example, 56dp at density 3 gives 168px.
     * That height only decides whether to install the listener. The padding applied is the top
     * system window inset, re-applied on every insets pass.
     */
    private void initActionBar(View layout) {
        if (isActivityGone()) {
            return;
        }
        int actionBarHight = 0;
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHight = TypedValue.complexToDimensionPixelSize(tv.data, this.getResources().getDisplayMetrics());//得到actionbar高度
        }

        if (actionBarHight > 0) {
            ViewCompat.setOnApplyWindowInsetsListener(layout, new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    Logger2.debug("onApplyWindowInsets#height:" + insets.getSystemWindowInsetTop());
                    v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                    return insets;
                }
            });
        }
    }


    @Override
    public View getWebView() {
        // 获取webview
        return webManager.getSampleWebView();
    }

    @Override
    public ViewGroup getWebContainer() {
        // 获取内容容器
        return contentContainer;
    }

    /**
     * Here the helper is resumed before super.onResume and paused before super.onPause, the
     * reverse of WebActivity's order.
     */
    @Override
    public void onResume() {
        webManager.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        webManager.pause();
        super.onPause();
    }

    /**
     * True only when the helper consumed the back press; there is no fallback here.
     */
    @Override
    public boolean onBackPressed() {
        return webManager.handleBack();
    }

    /**
     * Tears down the helper in onDestroy rather than onDestroyView. The null check covers a
     * fragment destroyed before its view was created.
     */
    @Override
    public void onDestroy() {
        if (webManager != null) {
            webManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Uses "isLeft" (default false) as the title bar visibility; without arguments the visibility
     * is left unchanged. It requires webManager to exist.
     */
    public void applyArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean hasBar = bundle.getBoolean("isLeft", false);
            webManager.setTitleBarVisible(hasBar);
        }
    }

    /**
     * True when the fragment has no activity or its activity is finishing.
     */
    private boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing();
    }

}
