/*
 * Shows a full-width popup under a title-bar anchor that lists the user's networks, with a loading
 * header until data arrives. Row taps and the set-network button are passed to an
 * OnNetworkSelectListener. A single instance is shared through getInstance, and dismiss clears it
 * so the next call builds a fresh popup. show must run first: it creates the adapter, and
 * updateNetworks ignores calls while the adapter is null. The networks list is shared with the
 * adapter and is refilled in place.
 */
package com.galvonex.contact.dialogs.switchnetwork;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.CommonUtils;
import com.alnedex.im.R;
import com.galvonex.common.util.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class TitlePopupManager extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The shared popup. It is reset to null by dismiss.
     */
    private static TitlePopupManager instance = null;
    private RelativeLayout popupRoot;
    private ListView mListView;
    private LinearLayout loadingView;
    private TextView setNetworkButton;
    private Context mContext;
    private NetworkListAdapter adapter;
    private OnNetworkSelectListener listener;

    // 数据源
    private List<CompanyContact> networks = new ArrayList<>();

    private TitlePopupManager() {

    }

    /**
     * Builds a new popup on the first call or after dismiss has cleared the shared one.
     */
    public static TitlePopupManager getInstance() {
        if (instance == null) {
            synchronized (TitlePopupManager.class) {
                instance = new TitlePopupManager();
            }
        }
        return instance;
    }

    /**
     * 显示网络切换弹窗
     */
    public void show(Context context, View anchor, OnNetworkSelectListener listener) {
        this.mContext = context;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popwindow_mynetwork, null);
        // 初始化视图
        popupRoot = popupView.findViewById(R.id.rl_popup_root);
        mListView = popupView.findViewById(R.id.mListView);
        setNetworkButton = popupView.findViewById(R.id.btn_set_network);

        // 设置适配器
        adapter = new NetworkListAdapter(mContext, networks);

        // 添加loading头部（在设置适配器前添加）
        addLoadingHeader();

        // The header is added just before this call because ListView on older platforms rejects
        // addHeaderView after setAdapter.
        mListView.setAdapter(adapter);

        // 设置高度限制
        adjustListHeight(networks.size());

        // 设置PopupWindow属性
        instance.setContentView(popupView);
        instance.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        instance.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        instance.setTouchable(true);
        instance.setFocusable(true);
        instance.setOutsideTouchable(true);
        instance.setContentView(popupView);
        instance.setBackgroundDrawable(context.getResources().getDrawable(R.color.popup_bg_v10));
        setAnimationStyle(R.style.adminlocation_popupwindow_anim);
        // 弹窗在titlebar 下
        instance.showAsDropDown(anchor);
        mListView.setOnItemClickListener(this);
        setNetworkButton.setOnClickListener(this);
        // If the popup placed the content inside a parent view, a tap on that parent area
        // dismisses the popup.
        if (popupView.getParent() instanceof View) {
            ((View) popupView.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TitlePopupManager.this.dismiss();
                }
            });
        }
    }

    private void addLoadingHeader() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.popwindow_mynetwork_loading, null);
        loadingView = headerView.findViewById(R.id.loading_root);
        // 初始显示loading
        if ((networks == null || networks.isEmpty())) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
        mListView.addHeaderView(headerView);
    }

    public void updateNetworks(List<CompanyContact> newNetworks) {
        // A null list, or a call before show, does nothing. An empty list still hides the loading
        // view and clears the rows.
        if (newNetworks == null || adapter == null) return;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        // 重新设置布局参数
        adjustListHeight(newNetworks.size());

        networks.clear();
        networks.addAll(newNetworks);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int y = location[1] + anchor.getHeight();
            // The popup starts at the anchor's bottom edge in screen coordinates and fills the
            // rest of the screen. Example: anchor top 100 and height 150 give y = 250; on a 2000px
            // screen the height is 1750.
            setHeight(ScreenUtils2.getScreenHeight() - y);
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
        } else {
            super.showAsDropDown(anchor);
        }
    }
    @Override
    public void dismiss() {
        // The identity check stops an older popup that is dismissed late from clearing a newer
        // shared one.
        super.dismiss();
        synchronized (TitlePopupManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * 动态调整列表高度
     */
    private void adjustListHeight(int itemCount) {
        // 大于6个时限制高度为6个item的高度
        if (itemCount > 6) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            // Example: with 8 items the list is capped at 6 rows of 60dp (360dp in pixels). With
            // six or fewer items the layout height is left as it is.
            params.height = CommonUtils.dip2px(mContext, 60f) * 6;
            mListView.setLayoutParams(params);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_set_network) {
            if (listener != null) {
                // The popup is not dismissed here; the listener decides what happens next.
                listener.onSetNetwork();
            }
        } else if (id == R.id.rl_popup_root) {
            if (instance != null && instance.isShowing()) {
                // Dismisses only when the clicked view has the root's id and the popup is still
                // showing.
                instance.dismiss();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (networks == null | networks.isEmpty() || listener == null) {
            return;
        }
        // 减去 HeaderView 的数量
        int dataPosition = position - mListView.getHeaderViewsCount();
        // 防止点击 Header
        if (dataPosition < 0) {
            return;
        }
        CompanyContact selectedNetwork = networks.get(dataPosition);
        if (selectedNetwork != null) {
            // The popup stays open after a selection; closing it is left to the listener.
            listener.onNetworkSelected(selectedNetwork);
        }
    }

    public interface OnNetworkSelectListener {
        /**
         * 网络被选中监听
         */
        void onNetworkSelected(CompanyContact network);

        /**
         * 设置网络按钮监听
         */
        void onSetNetwork();
    }

}
