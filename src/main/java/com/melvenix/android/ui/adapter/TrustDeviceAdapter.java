/*
 * Shows a list of trusted devices, and each row carries a button that logs out a PC or removes a
 * mobile device. Tapping the button opens a confirm dialog. Confirming sends KickOutDesktopRequest
 * or DeleteDeviceRequest through NetManager, and on success the entry is removed from the list and
 * the rows are redrawn. The adapter keeps the caller's list reference, so these removals change
 * the caller's list too. The context is cast to Activity when dialogs open, so it must be one.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.TrustDevice;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DeleteDeviceRequest;
import com.galvonex.request.KickOutDesktopRequest;
import com.galvonex.utils.DeviceIdProvider;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

public class TrustDeviceAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Must be non-null; getCount, getItem and getView all read it directly.
     */
    List<TrustDevice> devices;

    /**
     * Cast to Activity for the dialogs, so passing any other Context fails with a
     * ClassCastException on the first button tap.
     */
    Context context;

    private boolean isDirty = false;

    public TrustDeviceAdapter(List<TrustDevice> devices, Context context) {
        this.devices = devices;
        this.context = context;
        mInflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the ID, so the IDs of later rows shift down by one after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrustDeviceViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                R.layout.trustdevice_listview_item, null);
            holder = new TrustDeviceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder stored in its tag, so findViewById runs once per
            // inflated view.
            holder = (TrustDeviceViewHolder) convertView.getTag();
        }

        // PC rows put the OS in the name slot and the OS version in the id slot, always offer
        // logout, and never show the current-device marker.
        if(devices.get(position).isPc){
            holder.deviceNameView.setText(devices.get(position).deviceOS);
            holder.deviceIdView.setText(devices.get(position).deviceOSVersion);
            holder.photoView.setImageResource(R.drawable.trust_tip_pc);
            holder.logoutView.setText(context.getString(R.string.trustdevice_listview_item_tv_pc_logout_text));
            holder.logoutView.setVisibility(View.VISIBLE);
            holder.currentDeviceView.setVisibility(View.GONE);
        }else{
            holder.deviceNameView.setText(devices.get(position).deviceName);
            holder.deviceIdView
                    .setText(devices.get(position).deviceOS + " " + devices.get(position).deviceOSVersion);
            // deviceBrand must be non-null. Only an exact, case-sensitive "Apple" selects the
            // iPhone icon; every other brand gets the Android icon.
            if (devices.get(position).deviceBrand.equals("Apple")) {
                holder.photoView.setImageResource(R.drawable.trust_tip_iphone);
            } else {
                holder.photoView.setImageResource(R.drawable.trust_tip_android);
            }

            // The row whose id equals this device's own id hides its button, so the phone in use
            // can't be removed from this list.
            if (devices.get(position).deviceId.equals(DeviceIdProvider.getInstance().getDeviceId())) {
                holder.currentDeviceView.setVisibility(View.VISIBLE);
                holder.logoutView.setVisibility(View.GONE);
            } else {
                holder.currentDeviceView.setVisibility(View.GONE);
                holder.logoutView.setVisibility(View.VISIBLE);
                holder.logoutView.setText(context.getString(R.string.trustdevice_listview_item_tv_mobile_logout_text));
            }

        }
        // Set again on every bind, so a recycled view acts on the position it is currently showing
        // rather than the one it first held.
        holder.logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device type is read again from the list at click time to choose which dialog
                // to show.
                if (devices.get(position).isPc){
                    DialogUtils.createAndShowNormalDialog((Activity) context, "",
                                             context.getString(R.string.trust_device_logout_tip),
                                             context.getString(R.string.cancel),
                                             new MyDialogBase.ButtonClickListener() {

                                                 @Override
                                                 public void onBtnClick(View v) {
                                                 }
                                             }, context.getString(R.string
                                    .trustdevice_listview_item_tv_pc_logout_text), new MyDialogBase.ButtonClickListener() {

                                @Override
                                public void onBtnClick(View v) {
                                    // The event is recorded when the user confirms, before the
                                    // request is sent, so it counts attempts whether or not they
                                    // succeed.
                                    AnalyticsTracker.trackEvent("Me",
                                            "manage device_Log out");
                                    logoutPc(position);
                                }
                            },true,true);

                }else {
                    DialogUtils.createAndShowNormalDialog((Activity) context, "",
                            context.getString(R.string.ext_187),
                            context.getString(R.string.cancel),
                            new MyDialogBase.ButtonClickListener() {

                                @Override
                                public void onBtnClick(View v) {
                                }
                            }, context.getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {

                                @Override
                                public void onBtnClick(View v) {
                                    AnalyticsTracker.trackEvent("Me",
                                            "manage device_delete");
                                    // Removal only starts from the confirm button; the cancel
                                    // listener does nothing.
                                    deleteDevice(position);
                                }
                            },true,true);

                    // 统计数据
                    if (context.getPackageName()
                            .equals("")) {
                        if (devices.get(position).deviceBrand.equals("Apple")) {
                            AnalyticsTracker.trackEventWithLabel("Me", "manage device_delete",
                                    "移除iOS设备");
                        } else {
                            AnalyticsTracker.trackEventWithLabel("Me", "manage device_delete",
                                    "移除安卓设备");
                        }
                    }
                }

            }
        });

        return convertView;
    }

    private void logoutPc(final int position) {
        // The request takes a list, but it always holds exactly one id here.
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(devices.get(position).deviceId);
        KickOutDesktopRequest req = new KickOutDesktopRequest(deviceIds, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                // Removes by the index handed in when the user confirmed, then redraws so the row
                // disappears.
                devices.remove(position);
                notifyDataSetChanged();
                SafeToast.showShortToast(context, context.getString(R.string.ext_185));
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure the list is left unchanged and only a toast is shown.
                SafeToast.showShortToast(context, context.getString(R.string.ext_186));
            }
        });
        // Marks the kick-out as targeting a PC session.
        req.setTypeParam("pc");
        NetManager.getInstance().enqueue(req);
    }

    private void deleteDevice(final int position) {
        // The device object is captured up front, and success removes that object rather than an
        // index.
        final TrustDevice device = devices.get(position);
        DeleteDeviceRequest deleteDeviceRequest = new DeleteDeviceRequest(new Response.ResponseCallback() {
            @Override
            protected boolean handledBefore() {
                // Tied to whether the hosting context has finished; the PC logout callback has no
                // such check.
                return ActivityUtils.isContextFinished(context);
            }

            @Override
            protected void onSuccess(Object o) {
                devices.remove(device);
                notifyDataSetChanged();
                SafeToast.showShortToast(context, context.getString(R.string.ext_185));
            }

            @Override
            protected void onFail(NetworkException e) {
                SafeToast.showShortToast(context, context.getString(R.string.ext_186));
            }
        });
        deleteDeviceRequest.setDeviceId(devices.get(position).deviceId);
        // The client id sent is the environment name from AppConfig, not anything taken from the
        // device row.
        deleteDeviceRequest.setClientId(AppConfig.ENV_NAME);
        NetManager.getInstance().enqueue(deleteDeviceRequest);
    }

    /**
     * Holds the five row views found once per inflated layout, so that bind calls only set their
     * text, images and visibility.
     */
    private class TrustDeviceViewHolder {
        public TextView deviceNameView;
        public TextView deviceIdView;
        public TextView currentDeviceView;
        public ImageView photoView;
        public TextView logoutView;

        public TrustDeviceViewHolder(View view) {
            deviceNameView = (TextView) view.findViewById(R.id.tv_account_safe_devicename);
            deviceIdView = (TextView) view.findViewById(R.id.tv_account_safe_deviceid);
            currentDeviceView = (TextView) view.findViewById(R.id.tv_current_device);
            photoView = (ImageView) view.findViewById(R.id.iv_trustdevice_photo);
            logoutView = (TextView) view.findViewById(R.id.tv_device_logout);
        }
    }
}
