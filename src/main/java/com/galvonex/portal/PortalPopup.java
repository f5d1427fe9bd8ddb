/*
 * Shows the portal choices as a dropdown: a list of portals plus, when the data contains one, a
 * separate personal portal row. Each load, whether at construction or through updateData, pulls
 * the personal portal out of the items, sizes the list, fills the adapter and marks the selected
 * id. Tapping a row or the personal row marks it, reports it to the PortalSelectListener and
 * dismisses the popup; dismissing scrolls the list back to the top.
 */
package com.galvonex.portal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DensityUtils;
import com.alnedex.im.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.log.Logger2;
import com.galvonex.portal.js.PortalBean;
import com.galvonex.portal.js.operation.SetPortalListData;
import com.galvonex.ui.popup.FilterDropDownPopup;

import java.util.Iterator;
import java.util.List;

/**
 * Desc: 门户选择窗口
 */
public class PortalPopup extends FilterDropDownPopup {
    private static final String TAG = "b";
    private LinearLayoutManager layoutManager;

    private View rootView;
    private RecyclerView recyclerView;
    private PortalBean personalPortal;
    private View paddingView;
    private View personalView;
    private TextView personalNameView;
    private ImageView personalSelectedView;

    private PortalAdapter adapter;
    private PortalSelectListener listener;

    public PortalPopup(Activity activity, SetPortalListData data, PortalSelectListener listener) {
        super(activity);
        this.listener = listener;

        setupViews(activity, data);
    }

    public void updateData(SetPortalListData data){
        checkAndShow(data);
    }

    @Override
    protected View getAnimatedView() {
        return rootView;
    }

    /**
     * Resets to the first row so that the next opening starts at the top.
     */
    @Override
    protected void onDismissed() {
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    private void setupViews(Activity activity, SetPortalListData data) {
        View view = LayoutInflater.from(activity).inflate(R.layout.window_portal, null);
        setContentView(view);
        rootView = view.findViewById(R.id.window_portal_root);

        adapter = new PortalAdapter(activity);
        recyclerView = view.findViewById(R.id.window_portal_rv);
        paddingView = view.findViewById(R.id.window_portal_padding);
        personalView = view.findViewById(R.id.window_portal_personal);
        personalNameView = view.findViewById(R.id.window_portal_personal_name);
        personalSelectedView = view.findViewById(R.id.window_portal_personal_selected);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity).marginResId(R.dimen.dp36, R.dimen.dp36).colorResId(R.color.dividing_line).sizeResId(R.dimen.meeting_dp_divider).build());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.MultiItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes the adapter data, which holds the items without the
                // personal portal; the check mark moves before the listener is told, then the
                // popup closes.
                PortalBean portal = adapter.getDatas().get(position);
                updateSelection(portal.getId());
                listener.onPortalSelected(portal);
                dismiss();
            }
        });
        personalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is shown only when a personal portal exists; the guard keeps a tap from
                // passing null to the listener.
                if(personalPortal == null){
                    return;
                }
                updateSelection(personalPortal.getId());
                listener.onPortalSelected(personalPortal);
                dismiss();
            }
        });

        checkAndShow(data);
    }


    /**
     * Every row is refreshed because only the adapter's stored id changes; the personal row's
     * check mark shows only when its id equals the selection, and a null personal portal hides it.
     */
    public void updateSelection(String selectedId) {
        adapter.setSelectedId(selectedId);
        adapter.notifyDataSetChanged();

        if(personalPortal != null && TextUtils.equals(selectedId, personalPortal.getId())){
            personalSelectedView.setVisibility(View.VISIBLE);
        }else {
            personalSelectedView.setVisibility(View.GONE);
        }
    }

    private void checkAndShow(SetPortalListData portalData){
        Logger2.debug(TAG, "checkAndShow: " + portalData.toString());
        // Cleared first so that a personal portal from earlier data does not survive a list
        // without one.
        personalPortal = null;

        // The personal portal is shown separately, outside the list
        List<PortalBean> items = portalData.getItems();
        // Only the first personal portal is removed from the list that getItems returns; any later
        // ones stay in the list.
        Iterator<PortalBean> iterator = items.iterator();
        while (iterator.hasNext()) {
            PortalBean bean = iterator.next();
            if(bean.isPersonalPortal()){
                personalPortal = bean;
                iterator.remove();
                break;
            }
        }

        // Sized from the count after removal, so the personal row is not counted.
        adjustHeight(items.size());
        adapter.setSelectedId(portalData.getSelected());
        adapter.getDatas().clear();
        adapter.getDatas().addAll(items);
        adapter.notifyDataSetChanged();

        // Without a personal row, a padding view takes its place.
        if(personalPortal == null){
            paddingView.setVisibility(View.VISIBLE);
            personalView.setVisibility(View.GONE);
        }else {
            paddingView.setVisibility(View.GONE);
            personalView.setVisibility(View.VISIBLE);
            personalNameView.setText(personalPortal.getShowTitle());
        }
        // Also sets the personal row's check mark, which the adapter does not draw.
        updateSelection(portalData.getSelected());
    }

    /**
     * Each row is 60dp, with a 0.5dp divider between rows, so 4 rows need 240dp + 1.5dp. If that
     * exceeds two thirds of the screen height, the list is fixed at that cap and scrolls;
     * otherwise it wraps its content. A size of 0 gives a negative total, which takes the wrap
     * branch.
     */
    private void adjustHeight(int size) {
        int height = DensityUtils.dip2px(activity, 60) * size + DensityUtils.dip2px(activity, 0.5f) * (size - 1);
        int maxHeight = DensityUtils.getScreenHeight(activity) * 2 / 3;
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if(height <= maxHeight){
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else {
            layoutParams.height = maxHeight;
        }
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Receives the chosen portal, personal or listed, before the popup dismisses.
     */
    public interface PortalSelectListener {
        void onPortalSelected(PortalBean portalBean);
    }
}
