/*
 * Gives the bridge runtime the page-callable operations of this module. registerTTJsOperation maps
 * each JavaScript method name to the BaseOperation subclass that handles it. applyOptions and the
 * two other register hooks leave their arguments untouched. The keys are the names the page calls,
 * so renaming a key or an OPERATION_NAME constant changes what the page must call.
 */
package com.galvonex.func.jsbridge.module;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.galvonex.func.jsbridge.tth5.ApkInstallOperation;
import com.galvonex.func.jsbridge.tth5.BrandTypeOperation;
import com.galvonex.func.jsbridge.tth5.DeviceIdOperation;
import com.galvonex.func.jsbridge.tth5.DeviceInfoOperation;
import com.galvonex.func.jsbridge.tth5.OpenAlbumAndUploadOperation;
import com.galvonex.func.jsbridge.tth5.OpenMapRouterOperation;
import com.galvonex.func.jsbridge.tth5.RequestDecryptOperation;
import com.galvonex.func.jsbridge.tth5.RequestEncryptOperation;
import com.galvonex.func.jsbridge.tth5.RequestVersionCodeOperation;
import com.galvonex.func.jsbridge.tth5.ScheduleWebLinkOperation;
import com.galvonex.func.jsbridge.tth5.WorkbenchSignMoOperation;
import com.galvonex.func.jsbridge.tth5.WorkbenchSignOperation;

import java.util.Map;

public abstract class ATtH5BridgeModule implements IJsBridgeModule {
    @Override
    public void applyOptions(Context context) {
    }

    /**
     * Some keys come from each class's OPERATION_NAME constant and others are string literals.
     * Map.put replaces an earlier entry with the same key, so a duplicate name would leave only
     * the class put last.
     */
    @Override
    public void registerTTJsOperation(Map<String, Class<? extends BaseOperation>> operationMap) {
        //设备ID
        operationMap.put(DeviceIdOperation.OPERATION_NAME, DeviceIdOperation.class);

        //判断手机品牌
        operationMap.put(BrandTypeOperation.OPERATION_NAME, BrandTypeOperation.class);

        // Registered under getAppInstalled, the value of ApkInstallOperation.OPERATION_NAME.
        operationMap.put(ApkInstallOperation.OPERATION_NAME, ApkInstallOperation.class);

        //获取设备信息，
        operationMap.put(DeviceInfoOperation.OPERATION_NAME, DeviceInfoOperation.class);

        //获取版本信息
        operationMap.put("requestVersionCode", RequestVersionCodeOperation.class);

        //跳转地图
        operationMap.put("openMapRouter", OpenMapRouterOperation.class);

        // This key and the literal keys below are not tied to any constant, so each must match the
        // page's call exactly.
        operationMap.put("scheduleWebLink", ScheduleWebLinkOperation.class);
        //解密数据
        operationMap.put("decodeData", RequestDecryptOperation.class);
        //加密数据
        operationMap.put("encodeData", RequestEncryptOperation.class);

        //工作台签到Mo
        operationMap.put("getWorkbenchSignMo", WorkbenchSignMoOperation.class);

        //工作台签到
        operationMap.put("getWorkbenchSign", WorkbenchSignOperation.class);
        //打开相册上传
        operationMap.put(OpenAlbumAndUploadOperation.OPERATION_NAME, OpenAlbumAndUploadOperation.class);
    }

    /**
     * Left empty, so this module registers nothing through the base operation hooks.
     */
    @Override
    public void registerBaseJsOperation(Map<String, Class<? extends BaseOperation>> operationMap) {
    }

    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseOperation2>> operationMap) {
    }
}
