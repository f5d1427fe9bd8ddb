/*
 * Keeps a process-wide cache that maps an organization eid to its cooperation info, and uses it to
 * label views with an "@name" tag for organizations other than the current user's.
 * reloadCooperations posts two background tasks. The first fills the cache from the JSON stored in
 * AppPrefs. The second sends an OpenOrgRequestV2 when the data is stale; on success it merges the
 * response into the cache and saves it back to prefs. findCooperation can also parse the stored
 * JSON on the calling thread while nothing has loaded yet. Cache reads and writes hold the class
 * lock.
 */
package com.galvonex.cooperation;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.AppContext;
import com.galvonex.common.FileExtConfig;
import com.galvonex.common.res.ResourceIds;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.OpenOrgRequestV2;
import com.galvonex.ui.common.CommonListItemHolder;
import com.galvonex.utils.BackgroundExecutor;

import java.util.List;
import java.util.Map;

public class CooperationHelper {
    public static String extSuffix = "_ext";

    /**
     * -1 means no fetch time is known. It is set to the persisted time on the first background
     * check, to now when a request is enqueued, and back to -1 when that request fails.
     */
    private static long lastFetchTime = -1;
    // eid is key and cooperation info is value
    private static ArrayMap<String, OpenOrgRequestV2.OpenOrgResult> cooperationCache = new ArrayMap<>();

    /**
     * Set once a background local load or a network success has run, even if nothing parsed. After
     * that, a miss in findCooperation returns null instead of re-reading prefs.
     */
    private static boolean isInit = false;

    /**
     * Returns the value only when it is non-null and differs from the user's own open_eid. With
     * {"g":"e1"} and an own eid of "e1", this yields null.
     */
    public static String getNonSelfEid(Map<String, String> map, String key) {
        if (map != null && map.containsKey(key)) {
            String groupNumber = map.get(key);
            if (groupNumber != null && !groupNumber.equals(Me.get().open_eid)) {
                return groupNumber;
            }
        }

        return null;
    }

    public static String getMapValue(Map<String, String> map, String key) {
        if (map != null && map.containsKey(key)) {
            return map.get(key);
        }

        return null;
    }

    public static void loadCooperations() {
        reloadCooperations(false);
    }

    /**
     * 重新加载协作群信息【协作群id，名称】
     * @param forceFetch 是否让内存无视时间限制强制刷新
     */
    public static void reloadCooperations(boolean forceFetch) {
        loadCacheFromLocal();
        fetchCooperationsIfStale(forceFetch);
    }

    /**
     * Both ids must be non-empty and generalId must end with FileExtConfig.extSuffix, otherwise
     * the result is null. For example, generalId "g1" plus that suffix, with eid "e9", gives that
     * string followed by "_e9".
     */
    public static String buildCooperationId(String generalId, String eid) {
        return TextUtils.isEmpty(eid) || TextUtils.isEmpty(generalId) || !generalId.endsWith(FileExtConfig.extSuffix)
                ? null
                : generalId + "_" + eid;
    }

    public static boolean isNotSelfEid(String oid) {
        // An empty oid counts as foreign, so callers will try to label it.
        if (TextUtils.isEmpty(oid)) {
            return true;
        }
        // 判断，是否为自己的oid
        return !oid.equals(Me.get().open_eid);
    }

    //@是否需要加
    public static boolean bindEidLabel(TextView nameView, String oid) {
        // Returns true only when the label is shown. For the user's own eid the view is hidden and
        // false is returned.
        boolean use = true;
        if (!isNotSelfEid(oid)) {
            nameView.setVisibility(View.GONE);
            use = false;
        } else {
            String name = getCooperationName(oid);
            if (!TextUtils.isEmpty(name)) {
                Context context = AppContext.getApplication().getApplicationContext();
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(withAtPrefix(name));
                nameView.setTextColor(context.getResources().getColor(ResourceIds.Color2.coo));
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(ResourceIds.Dimen.common_font_pt_11));
                nameView.setBackground(null);
            } else {
                // The view's visibility and text are left as they were.
                return false;
            }
        }

        return use;
    }

    public static String withAtPrefix(String name) {
        return "@" + name;
    }

    public static void applyFlagStyle(TextView textView) {
        Context context = AppContext.getApplication().getApplicationContext();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(ResourceIds.Dimen.common_font_pt_9));
        textView.setTextColor(context.getResources().getColor(ResourceIds.Color2.mr));
        textView.setBackgroundResource(ResourceIds.Drawable2.bg_oppo_organ_flag);
    }

    public static void bindEidLabelTo(CommonListItemHolder holder, String oid) {
        CooperationHelper.bindEidLabel(holder.getOrgFlagText(), oid);
    }

    public static String getCooperationName(String eid) {
        String nameInCooperations = "";
        // Empty or own eids, and eids missing from the cache, fall back to the generic
        // cooperation_group string. A cached entry returns its name as stored, which may be empty.
        if (!TextUtils.isEmpty(eid) && !eid.equals(Me.get().open_eid)) {
            OpenOrgRequestV2.OpenOrgResult cooperationBean = CooperationHelper.findCooperation(eid);
            Logger2.debug("im-cooperation", "cooperationBean is null, " + (cooperationBean == null));
            if (cooperationBean != null) {
                nameInCooperations = cooperationBean.name;
            } else {
                nameInCooperations = AppContext.getApplication().getApplicationContext().getResources()
                        .getString(ResourceIds.StringRes.cooperation_group);
            }

        } else {
            Logger2.debug("im-cooperation", "eid = " + eid);
            Logger2.info("im-cooperation", Log.getStackTraceString(new Throwable()));
            return AppContext.getApplication().getApplicationContext().getResources()
                    .getString(ResourceIds.StringRes.cooperation_group);
        }
        return nameInCooperations;
    }

    // 从本地和内存中查找协作群
    public static synchronized OpenOrgRequestV2.OpenOrgResult findCooperation(String eid) {
        // This runs on the caller's thread under the class lock, and only while the cache is empty
        // and no load has completed.
        if (cooperationCache.size() == 0 && !isInit) {
            parseCooperations(AppPrefs.getCooperationInfo());
        }
        return cooperationCache.containsKey(eid) ? cooperationCache.get(eid) : null;
    }

    // 从本地查找协作
    private static void loadCacheFromLocal() {
        // Posted so JSON parsing stays off the caller's thread. The lock keeps it from
        // interleaving with findCooperation or with network merges.
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (CooperationHelper.class) {
                    if (cooperationCache.size() == 0) {
                        parseCooperations(AppPrefs.getCooperationInfo());
                        isInit = true;
                    }
                }
            }
        });

    }

    private static boolean isFetchDue(boolean force) {
        // 1800000 ms is 30 minutes. Math.abs also treats a clock moved back by more than 30
        // minutes as due.
        return force || lastFetchTime == -1 || Math.abs(System.currentTimeMillis() - lastFetchTime) > 1800000;
    }

    /**
     * Returns false for an empty string, for JSON that fails to parse (the exception is
     * swallowed), or for an empty list. Otherwise entries are merged by eid: duplicates overwrite,
     * and nothing is ever removed.
     */
    private static boolean parseCooperations(String cache) {
        if (TextUtils.isEmpty(cache)) {
            Logger2.debug("im-cooperation", "圈信息异常 " + cache);
            return false;
        }

        List<OpenOrgRequestV2.OpenOrgResult> data = null;
        try {
            data = JSON.parseArray(cache, OpenOrgRequestV2.OpenOrgResult.class);
        } catch (Exception e) {
        }

        if (data == null || data.size() == 0) {
            Logger2.debug("im-cooperation", "圈信息异常 " + cache);
            return false;
        }

        // The lock is reentrant, so callers that already hold it, findCooperation and
        // loadCacheFromLocal, can enter here.
        synchronized (CooperationHelper.class) {
            for (OpenOrgRequestV2.OpenOrgResult bean : data) {
                cooperationCache.put(bean.eid, bean);
            }
        }

        return true;
    }

    private static void fetchCooperationsIfStale(final boolean force) {
        if (!isFetchDue(force)) {
            return;
        }

        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Loading the persisted time lets a fetch from an earlier process run count. If
                // that was 10 minutes ago, the re-check below finds the data not due and no
                // request is sent.
                if (lastFetchTime == -1) {
                    lastFetchTime = AppPrefs.getCooperationInfoTime();
                }
                if (isFetchDue(force)) {
                    // Stamped before enqueueing, so other reloads within 30 minutes skip the
                    // request even while it is still in flight.
                    lastFetchTime = System.currentTimeMillis();
                    NetManager.getInstance().enqueue(new OpenOrgRequestV2(new Response.ResponseCallback<String>() {
                        @Override
                        protected void onSuccess(String data) {
                            boolean result = parseCooperations(data);
                            if (result) {
                                // Only data that parsed into a non-empty list replaces the stored
                                // copy.
                                AppPrefs.setCooperationInfo(data);
                            }
                            isInit = true;
                        }

                        @Override
                        protected void onFail(NetworkException e) {
                            // Resetting lets the next reload retry at once, after re-reading the
                            // persisted time.
                            lastFetchTime = -1;
                        }
                    }));
                }
            }
        });

    }
}
