/*
 * Fetches the check-in bonus activity data with a 300 ms limit and reports the result to a
 * BonusListener once per fetch. fetchBonus resets the state, enqueues a DAttendAdsRequest through
 * NetManager and posts a delayed timeout message to a main-looper Handler. Whichever comes first
 * of timeout, success or failure sets responded, removes the timeout or cancels the request, and
 * calls onBonusResult; later arrivals return early. The parsed bean stays in bonus for getBonus.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.util.ActivityUtils;
import com.galvonex.checkin.data.DABonusNetBean;
import com.galvonex.checkin.request.DAttendAdsRequest;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

/**
 * 签到活动
 *
 */
public class BonusFetcher {

    private DABonusNetBean bonus;//签到活动数据，保存为临时变量，无需存储
    /**
     * Id returned by NetManager.enqueue, which the timeout uses to cancel the request; "-1" is the
     * reset value once a fetch has ended or is about to start.
     */
    private String requestId = "-1";
    private boolean responded = false;//活动是否请求过了
    private Context mContext;

    public void setListener(BonusListener listener) {
        this.listener = listener;
    }

    private BonusListener listener;

    public interface BonusListener{
        void onBonusResult(boolean hasBonus);
    }

    /**
     * Runs on the main thread. Message 1 is the timeout posted by fetchBonus: it cancels the
     * request and reports no bonus, unless a response has already set responded.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == msg) {
                return;
            }

            switch (msg.what) {
                case 1:// 广告数据请求超时
                    if (responded) {
                        return;
                    }

                    responded = true;
                    NetManager.getInstance().cancel(requestId);

                    if(listener != null){
                        listener.onBonusResult(false);
                    }
                default:
                    break;
            }

        }
    };

    BonusFetcher(Context ctx){
        mContext = ctx;
    }

    DABonusNetBean getBonus() {
        return bonus;
    }

    /**
     * 请求广告
     */
    void fetchBonus() {
        // Only responded and requestId are reset; bonus is not cleared, so after a failed or
        // timed-out fetch getBonus still returns the earlier result.
        responded = false;
        requestId = "-1";
        requestBonusAds();

        Message message = new Message();
        message.what = 1;
        // Example: if a response still arrives after 300 ms, it finds responded already true and
        // is dropped, because the listener has already received false.
        mHandler.sendMessageDelayed(message, 300);
    }

    /**
     * 直接请求打卡广告
     */
    private void requestBonusAds() {
        Logger2.writeToChannel("checkin", "签到活动 开始拉取活动");

        DAttendAdsRequest oneNetReq = new DAttendAdsRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                parseBonus((JSONObject) data);
            }

            @Override
            protected boolean handledBefore() {
                // Removes the pending timeout and returns whether the context has finished; in
                // that case requestId is also reset.
                if (mHandler.hasMessages(1))
                    mHandler.removeMessages(1);

                boolean result = ActivityUtils.isContextFinished(mContext);

                if (result)
                    requestId = "-1";

                return result;
            }

            protected void parseBonus(JSONObject json) {
                if (responded) {
                    return;
                }

                responded = true;

                if (mHandler.hasMessages(1))
                    mHandler.removeMessages(1);

                requestId = "-1";

                Logger2.writeToChannel("checkin", "签到活动 拉取活动 成功");

                Gson gson = new Gson();
                try {
                    // On a JsonSyntaxException this assignment does not happen, so bonus keeps its
                    // previous value while the listener receives false.
                    bonus = gson.fromJson(json.toString(), DABonusNetBean.class);

                    if(listener != null){
                        listener.onBonusResult(true);
                    }

                } catch (JsonSyntaxException e) {
                    Logger2.writeToChannel("checkin", "签到活动 解析活动 失败");
                    if(listener != null){
                        listener.onBonusResult(false);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                if (responded) {
                    return;
                }

                responded = true;

                if (mHandler.hasMessages(1))
                    mHandler.removeMessages(1);

                requestId = "-1";

                Logger2.writeToChannel("checkin", "签到活动 拉取活动 失败");

                if(listener != null){
                    listener.onBonusResult(false);
                }
            }

        });

        // Assigned after enqueue so that the timeout handler can cancel this exact request.
        requestId = NetManager.getInstance().enqueue(oneNetReq);
    }

}
