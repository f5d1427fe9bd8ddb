/*
 * Fetches the ERP and role assignment from the server and mirrors the result into account
 * preferences and the shared in-memory Me object. fetchErpRole runs the request and handles its
 * result on the main thread. It then records an update time, saves or clears the ERP data, and
 * broadcasts an ErpChangedEvent on two event channels. The save and clear helpers touch the same
 * four keys or fields and must stay in step. clear and resetUpdateTime both set the stored ERP
 * update time to 0.
 */
package com.galvonex.erp.model;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.util.EventPoster;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.erp.event.ErpChangedEvent;
import com.galvonex.erp.info.ErpRoleInfo;
import com.galvonex.erp.model.remote.GetRoleAndErpSymbolRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.melvenix.android.util.EventBus;

public final class ErpManager {

    /**
     * The synchronized lock covers only starting the request, not the later asynchronous handling
     * of its response.
     */
    public synchronized static void fetchErpRole(final long updateTime) {
        NetManager.getInstance().executeRx(new GetRoleAndErpSymbolRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ErpRoleInfo>>() {
                    @Override
                    public void accept(Response<ErpRoleInfo> response) {
                        ErpRoleInfo erpInfo = response.getResult();
                        // A null result leaves stored data and update times untouched and posts no
                        // event.
                        if (erpInfo != null) {
                            if (!TextUtils.isEmpty(erpInfo.getErpId())) {
                                //erpId存在
                                if (updateTime > 0) {
                                    AppAdminChecker.setRoleUpdateTime(updateTime);
                                } else {
                                    AppAdminChecker.setErpUpdateTime(System.currentTimeMillis());
                                }
                                //erpId为100时按无ERP处理
                                if (TextUtils.equals("100", erpInfo.getErpId())) {
                                    ErpManager.clearErpPrefs();
                                    ErpManager.clearErpMe();
                                    // The id is nulled before posting so listeners get the same
                                    // no-ERP signal as from the empty-id branch below.
                                    erpInfo.setErpId(null);
                                } else {
                                    ErpManager.saveErpToPrefs(erpInfo);
                                    ErpManager.saveErpToMe(erpInfo);
                                }
                                //广播更新ERP
                                EventBus.getDefault().post(new ErpChangedEvent(erpInfo));
                                EventPoster.post(new ErpChangedEvent(erpInfo));
                            } else {
                                //erpId不存在，设置为空
                                ErpManager.clearErpPrefs();
                                ErpManager.clearErpMe();
                                // A fresh object is posted so that the name and role fields are
                                // null as well; unlike the branch above, no update time is
                                // recorded here.
                                ErpRoleInfo erpRoleInfo = new ErpRoleInfo();
                                erpRoleInfo.setErpId(null);
                                //广播显示ERP
                                EventBus.getDefault().post(new ErpChangedEvent(erpRoleInfo));
                                EventPoster.post(new ErpChangedEvent(erpRoleInfo));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Passing an error consumer keeps a failed request away from RxJava's global
                    // error handler, and stored data and update times stay as they were.
                    @Override
                    public void accept(Throwable e) {
                        // 忽略请求失败
                    }
                });
    }


    /**
     * Writes the four keys that clearErpPrefs nulls; any field absent from the response is written
     * as null.
     */
    public static void saveErpToPrefs(ErpRoleInfo erpInfo) {
        com.dornemex.emp.storage.prefs.EmpAccountManager.getInstance().putString("erpId", erpInfo.getErpId());
        com.dornemex.emp.storage.prefs.EmpAccountManager.getInstance().putString("erpName", erpInfo.getErpName());
        com.dornemex.emp.storage.prefs.EmpAccountManager.getInstance().putString("erpRoleId", erpInfo.getErpRoleId());
        com.dornemex.emp.storage.prefs.EmpAccountManager.getInstance().putString("erpRoleName", erpInfo.getErpRoleName());
    }

    public static void clearErpPrefs() {
        com.dornemex.emp.storage.prefs.EmpAccountManager.getInstance().putString("erpId", null);
        com.dornemex.emp.storage.prefs.EmpAccountManager.getInstance().putString("erpName", null);
        com.dornemex.emp.storage.prefs.EmpAccountManager.getInstance().putString("erpRoleId", null);
        com.dornemex.emp.storage.prefs.EmpAccountManager.getInstance().putString("erpRoleName", null);
    }


    /**
     * In-memory counterpart of saveErpToPrefs, setting the same four fields on the shared Me
     * instance.
     */
    public static void saveErpToMe(ErpRoleInfo erpInfo) {
        Me.get().erpId = erpInfo.getErpId();
        Me.get().erpName = erpInfo.getErpName();
        Me.get().erpRoleId = erpInfo.getErpRoleId();
        Me.get().erpRoleName = erpInfo.getErpRoleName();
    }

    public static void clearErpMe() {
        Me.get().erpId = null;
        Me.get().erpName = null;
        Me.get().erpRoleId = null;
        Me.get().erpRoleName = null;
    }

    /**
     * Wipes memory and preferences and sets the ERP update time to 0, the value that
     * resetUpdateTime writes without touching the data.
     */
    public static void clear() {
        clearErpMe();
        clearErpPrefs();
        AppAdminChecker.setErpUpdateTime(0);
    }

    public static void resetUpdateTime(){
        AppAdminChecker.setErpUpdateTime(0);
    }

}
