/*
 * Opens the network-switch drop-down under a title bar and fills it with the user's joined
 * networks, reusing a process-wide list for 30 seconds before fetching again. show hands
 * TitlePopupManager a listener, then loadNetworks either pushes the cached list or enqueues a
 * request whose result is filtered, reordered and cached on the UI thread. Picking a different
 * network starts SwitchCompanyActivity, closes the popup, finishes the current page after 200 ms
 * and clears the cache. The settings button also clears the cache, so the next show fetches again.
 * The context given to show is stored and cast to Activity by these callbacks, so it must be an
 * Activity.
 */
package com.galvonex.contact.dialogs.switchnetwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.contact.request.GetMyNetworksRequestNew;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.titlebar.TitleBarState;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络切换弹窗控制类
 *
 */
public class ContactDialogCache {
    /**
     * Single shared instance, created on first use by getInstance.
     */
    private static ContactDialogCache instance = null;
    /**
     * Context of the latest show call; the request callbacks and the switch and settings actions
     * read it after show has returned.
     */
    private Context mContext;
    /**
     * Static, so the cached networks outlive the popup and every caller shares them; clearCache
     * swaps in a new empty list.
     */
    public  static List<CompanyContact> networkCache = new ArrayList<>();
    /**
     * Epoch milliseconds of the last successful load; 0 marks the cache as empty.
     */
    public static long cacheTime = 0;
    public final long cacheDuration = 30 * 1000;
    private final int requestCode = 11;

    private ContactDialogCache() {

    }

    public static ContactDialogCache getInstance() {
        if (instance == null) {
            synchronized (ContactDialogCache.class) {
                instance = new ContactDialogCache();
            }
        }
        return instance;
    }

    public void show(Context context, View anchor) {
        this.mContext = context;

        TitlePopupManager.getInstance().show(context, anchor, new TitlePopupManager.OnNetworkSelectListener() {
            @Override
            public void onNetworkSelected(CompanyContact network) {
                // 处理网络切换逻辑
                switchNetwork(network);
            }

            // Casts the stored context to Activity to open the settings page for a result under
            // requestCode 11.
            @Override
            public void onSetNetwork() {
                // 跳转到网络设置页面
                ActivityIntentTools.openMyCompanyForResult((Activity) mContext, true, false, true, ResourceUtils.getStringById(R.string.me_title_right_2), requestCode);
                // Clearing here makes the next show fetch again, so changes made on the settings
                // page appear.
                clearCache();
                TitlePopupManager.getInstance().dismiss();
            }
        });

        // 加载数据
        loadNetworks();
        // 当PopupWindow关闭时，恢复标题栏状态
        TitlePopupManager.getInstance().setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Runs on every dismissal, including after a switch or a failed load, and collapses
            // the arrow only when the anchor is a CommonTitleBar.
            @Override
            public void onDismiss() {
                // 确保在弹窗关闭时重置状态
                if (anchor != null && anchor instanceof CommonTitleBar) {
                    ((CommonTitleBar) anchor).startArrowAnimation(TitleBarState.collapseState());
                }
            }
        });
    }

    /**
     * 检查缓存是否有效
     */
    private boolean isCacheValid() {
        // The cache is valid only if the list is non-empty and was loaded under 30 s ago. For
        // example, a list loaded at 1,000,000 ms is still used at 1,029,999 and fetched again from
        // 1,030,000. An empty result never counts as cached.
        return networkCache != null &&
                !networkCache.isEmpty() &&
                cacheTime > 0 &&
                (System.currentTimeMillis() - cacheTime) < cacheDuration;
    }

    /**
     * 加载网络数据
     */
    private void loadNetworks() {
        // 检查缓存
        if (isCacheValid()) {
            // 刷新数据
            TitlePopupManager.getInstance().updateNetworks(networkCache);
            // updateNetworks also hides the popup's loading header, so a cache hit skips the
            // spinner and the request.
            return;
        }

        // The success callback moves to the UI thread through the Activity before it touches the
        // static list or any views.
        GetMyNetworksRequestNew request = new GetMyNetworksRequestNew(new Response.ResponseCallback<List<CompanyContact>>() {
            @Override
            protected void onSuccess(List<CompanyContact> data) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null payload only closes the popup; the cache and its timestamp stay
                        // as they were.
                        if (data == null) {
                            TitlePopupManager.getInstance().dismiss();
                            return;
                        }
                        // 缓存
                        networkCache.clear();
                        // Only entries whose unstatus is JOINED are kept, and SPACE entries go
                        // first. Inserting each SPACE entry at index 0 reverses their order, so [A
                        // joined, B joined SPACE, C left, D joined SPACE] becomes [D, B, A].
                        for (int i = 0; i < data.size(); i++) {
                            CompanyContact companyContact = data.get(i);
                            if (companyContact.unstatus.equals("JOINED")) {
                                if (!TextUtils.isEmpty(companyContact.networkSubType) && companyContact.networkSubType.equals("SPACE")) {
                                    networkCache.add(0, companyContact);
                                } else {
                                    networkCache.add(companyContact);
                                }
                            }
                        }
                        TitlePopupManager.getInstance().updateNetworks(networkCache);
                        // The timestamp is set only after a successful load; failures never
                        // refresh it.
                        cacheTime = System.currentTimeMillis();
                    }
                });
            }

            @Override
            protected void onFail(NetworkException error) {
                SafeToast.showShortToast(mContext, error.getErrorMessage());
                TitlePopupManager.getInstance().dismiss();
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 切换网络
     */
    private void switchNetwork(CompanyContact selectedNetwork) {
        if (selectedNetwork == null) return;
        String currentNetworkId = AccountHelper.getNetworkId();
        // Choosing the current network, or one with no id, does nothing and leaves the popup open.
        if (selectedNetwork.networkId != null &&
                !selectedNetwork.networkId.equals(currentNetworkId)) {

            // 设置公司关联标记为false
            AccountHelper.setRelation(false);
            // 切换到选中的网络
            startSwitchActivity(mContext, selectedNetwork.networkId, false);
            // 关闭当前窗口并清除缓存
            TitlePopupManager.getInstance().dismiss(); // 关闭弹窗
            // 延迟关闭当前页面
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 200 ms later on the looper of the thread that built the Handler, so
                    // this page finishes after the switch activity has been started.
                    FoldUtils.finishSelf();
                }
            },200L);
            // Cleared so the next popup fetches a fresh list instead of reusing one loaded before
            // the switch.
            clearCache();
        }
    }

    /**
     * Packs the target id, the relation flag under BUNDLE_COM_FROM_LOGIN and fromWhere 1;
     * switchNetwork always passes false as the relation flag.
     */
    private void startSwitchActivity(Context context, String snetworkId, boolean relation) {
        Bundle bundle = new Bundle();
        bundle.putString("networkid", snetworkId);
        bundle.putBoolean("BUNDLE_COM_FROM_LOGIN", relation);
        bundle.putInt("fromWhere", 1);
        launchIntent(context, SwitchCompanyActivity.class, bundle);
    }

    private void launchIntent(Context context, Class activityClass, Bundle bundle) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtras(bundle);
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Assigns a new list rather than clearing in place; TitlePopupManager copies entries into
        // its own list, so the open popup keeps its rows.
        cacheTime = 0;
        networkCache = new ArrayList<CompanyContact>();
    }

}
