/*
 * A drop-down popup that lists menu items in a RecyclerView and allows one selection at a time.
 * menuItems holds the window's own list, which refreshItems copies into the adapter's data list
 * while capping the list height at two-thirds of the screen. Tapping a row marks it selected by
 * callbackId, hands it to the listener and dismisses the popup; dismissal scrolls back to the top.
 * The bean objects are shared with the caller, so selection flags set here also show in the
 * caller's list.
 */
package com.galvonex.oppobiz.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DensityUtils;
import com.alnedex.im.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.oppobiz.data.PopMenuItemBean;
import com.galvonex.oppobiz.listener.PopMenuItemListener;
import com.galvonex.ui.popup.FilterDropDownPopup;

import java.util.ArrayList;
import java.util.List;

public class PortalMenuWindow extends FilterDropDownPopup {

    private View rootView;
    private RecyclerView recyclerView;
    private PopMenuItemAdapter adapter;
    private LinearLayoutManager layoutManager;

    private List<PopMenuItemBean> menuItems = new ArrayList<>();
    private PopMenuItemListener listener;

    public PortalMenuWindow(Activity context, List<PopMenuItemBean> list, PopMenuItemListener listener) {
        super(context);
        this.listener = listener;

        // initView ends with refreshItems, which sizes and fills the list from menuItems, so the
        // list must be copied first.
        menuItems.clear();
        menuItems.addAll(list);
        initView(context);
    }

    public void setMenuItems(List<PopMenuItemBean> list) {
        this.menuItems.clear();
        this.menuItems.addAll(list);
        refreshItems();
    }

    private void initView(Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_portal, null);
        setContentView(contentView);

        rootView = contentView.findViewById(R.id.window_portal_root);

        adapter = new PopMenuItemAdapter(context);
        recyclerView = contentView.findViewById(R.id.window_portal_rv);
        View topPadding = contentView.findViewById(R.id.window_portal_padding);
        View personal = contentView.findViewById(R.id.window_portal_personal);
        personal.setVisibility(View.GONE);
        topPadding.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .marginResId(R.dimen.dp36, R.dimen.dp36)
                .colorResId(R.color.dividing_line)
                .sizeResId(R.dimen.meeting_dp_divider)
                .build());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.MultiItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // The adapter list mirrors menuItems after each refresh, so position picks the
                // same bean object that selectItem updates.
                PopMenuItemBean bean = adapter.getDataList().get(position);
                // Selecting first means the bean the listener receives already has isSelected set
                // to true.
                selectItem(bean.getCallbackId());
                listener.onItemSelected(bean);
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });
        refreshItems();
    }

    /**
     * A null id throws at equals, and beans sharing the id all become selected.
     */
    private void selectItem(String id) {
        if (!CollectionUtils2.isEmpty(menuItems)) {
            for (PopMenuItemBean bean : menuItems) {
                if (id.equals(bean.getCallbackId())) {
                    bean.setSelected(true);
                } else {
                    bean.setSelected(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void refreshItems() {
        adjustHeight(menuItems.size());
        // The adapter keeps its own list, so edits to menuItems show only after another refresh.
        adapter.getDataList().clear();
        adapter.getDataList().addAll(menuItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows are 60dp with 0.5dp between them, so 5 items need 5 rows plus 4 gaps. If that exceeds
     * two-thirds of the screen, say 1600px on a 2400px screen, the list is fixed at that height
     * and scrolls. An empty list gives at most zero, so it wraps content.
     */
    private void adjustHeight(int size) {
        int wantHeight = DensityUtils.dip2px(activity, 60.0f) * size
                + DensityUtils.dip2px(activity, 0.5f) * (size - 1);
        int maxHeight = DensityUtils.getScreenHeight(activity) * 2 / 3;
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (wantHeight <= maxHeight) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = maxHeight;
        }
        recyclerView.setLayoutParams(layoutParams);
    }

    @Override
    protected View getAnimatedView() {
        return rootView;
    }

    @Override
    protected void onDismissed() {
        // Resets the scroll position so the next showing starts at the first item.
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

}
