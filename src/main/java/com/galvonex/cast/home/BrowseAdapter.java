/*
 * Lists discovered cast devices and marks the one chosen for connection as connecting or
 * connected. A click stores the device in connectedInfo, moves it to the top and notifies
 * DeviceSelectListener. Later connection updates arrive through onConnectStateChanged, and new
 * discovery results come through refresh, which also keeps the chosen device first.
 * selectedPosition remembers the row last bound as the chosen device, so state changes can refresh
 * that row without a full rebind. Rows are matched to the chosen device by uid.
 */
package com.galvonex.cast.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.galvonex.cast.R;

import java.util.List;

/**
 * TV显示列表适配器
 */
public class BrowseAdapter extends RecyclerView.Adapter<BrowseAdapter.DeviceViewHolder> {

    private List<LelinkServiceInfo> devices;

    private DeviceSelectListener listener;
    private View.OnClickListener onClickListener = new ItemClickListener();
    //已选择连接的设备
    private LelinkServiceInfo connectedInfo;
    //已选择的设备是否已连接
    private boolean isConnected;

    /**
     * -1 means no row is known to show the chosen device; onBindViewHolder sets it and refresh
     * resets it.
     */
    private int selectedPosition = -1;

    public BrowseAdapter(List<LelinkServiceInfo> devices) {
        this.devices = devices;
    }

    public void setOnDeviceSelectListener(DeviceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The list passed in is reordered in place before being copied into devices.
     */
    public void refresh(List<LelinkServiceInfo> data) {
        //如果包含已连接的设备，则把已连接的设备移到数据的第1个位置
        if (connectedInfo != null) {
            if (data.remove(connectedInfo)) {
                data.add(0, connectedInfo);
            }
        }
        devices.clear();
        devices.addAll(data);
        // Old positions no longer apply after the copy; binding the chosen row again sets the new
        // value.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * 设备连接状态改变回调
     */
    public void onConnectStateChanged(DeviceConnectState state) {
        // Example: row 2 showed uid A and the new state names uid B at index 5. The first check
        // fails, row 2 is rebound to clear its marks, then the scan finds and rebinds row 5. A
        // state with a null device only clears the old row.
        connectedInfo = state.getLelinkServiceInfo();
        isConnected = state.isConnected();

        //上次选了的部分进行刷新
        if (selectedPosition != -1 && connectedInfo != null &&
                TextUtils.equals(connectedInfo.getUid(), devices.get(selectedPosition).getUid())) {
            notifyItemChanged(selectedPosition);
            return;
        }

        //上次选中的设备已不匹配，刷新以清除其状态
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }

        if (connectedInfo == null){
            return;
        }

        //从新设备列表找出需要选中的设备进行刷新
        for (int i = 0; i < devices.size(); i++) {
            // Only the first row with a matching uid is refreshed; its bind updates
            // selectedPosition.
            if (TextUtils.equals(connectedInfo.getUid(), devices.get(i).getUid())) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cast_item_browse, parent, false);
        return new DeviceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        holder.nameView.setText(devices.get(position).getName());
        // The position tag lets the single shared click listener find which device was tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(onClickListener);

        if (connectedInfo != null && TextUtils.equals(connectedInfo.getUid(), devices.get(position).getUid())) {
            holder.noStateView.setVisibility(View.GONE);
            // isConnected picks between the connected badge and icon and the connecting indicator
            // for the chosen row.
            if (isConnected) {
                holder.connectingView.setVisibility(View.GONE);
                holder.connectedView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(R.drawable.cast_home_browse_connected);
            } else {
                holder.connectedView.setVisibility(View.GONE);
                holder.connectingView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(R.drawable.cast_home_browse_normal);
            }
            selectedPosition = position;
        } else {
            holder.noStateView.setVisibility(View.VISIBLE);
            holder.connectedView.setVisibility(View.GONE);
            holder.connectingView.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.drawable.cast_home_browse_normal);
        }

    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private View noStateView;
        private View connectingView;
        private View connectedView;

        private DeviceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.cast_item_browse_name);
            noStateView = itemView.findViewById(R.id.cast_item_browse_state_no);
            connectingView = itemView.findViewById(R.id.cast_item_browse_state_connecting);
            connectedView = itemView.findViewById(R.id.cast_item_browse_state_connected);
            iconView = itemView.findViewById(R.id.cast_item_browse_icon);
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Once a device is chosen, taps are ignored until a state with no device clears
            // connectedInfo.
            if (connectedInfo != null) return;
            if (listener != null) {
                final int index = (Integer) v.getTag();
                final LelinkServiceInfo info = devices.get(index);
                connectedInfo = info;
                isConnected = false;

                if (index != 0) {
                    //连接的TV移动到正在展示的列表的第1个
                    devices.remove(index);
                    devices.add(0, info);
                    // Moving index to 0 shifts every row from 0 to index down by one, so all index
                    // plus 1 rows are rebound; for index 3 that is rows 0 to 3.
                    notifyItemRangeChanged(0, index + 1);
                } else {
                    notifyItemChanged(index);
                }

                listener.onDeviceSelected(info);
            }
        }
    }

    public interface DeviceSelectListener {
        void onDeviceSelected(LelinkServiceInfo info);
    }
}
