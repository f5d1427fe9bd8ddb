/*
 * Fills the name-to-class tables a bridge module uses to pick an operation class for each named
 * bridge call. Each of the three overrides takes a map supplied by its caller and first passes it
 * to the superclass. Only the TT table gets more entries here. Several names point at the same
 * class, so one operation class can serve more than one name. Nothing is instantiated here: the
 * maps hold class objects only.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.provider.bridge;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.CloseWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DuidOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SetTitleOperation;
import com.galvonex.web.jsapi.FullscreenOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.ReadyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.NavigationViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.RouteOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.TakeAndCropPictureOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.TakeOverBackMenuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.TcAgentOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.WebStateChangeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.GetAvatarUrlOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.GetDistanceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.GetMessageContentOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.GetNearestLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.GetNetworkTypeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.GetPersonInfoByUserCodeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.GetSsoTokenOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.GetUserInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.SwitchStateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.OpenWebUrlOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.OpenScheduleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.OnlinePreviewFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.OpenChatOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.OpenFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.ZoomOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.BluetoothDiscoverOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.BluetoothStopDiscoveryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.PermissionCheckOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.WebLifecycleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.PageReload;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.RegisterState;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.LocationPoll;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.SaveImage;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.ScanQrCode;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.OpenAppOperation;
import com.galvonex.func.jsbridge.module.ATtH5BridgeModule;

import java.util.Map;

public class TtH5BridgeModule extends ATtH5BridgeModule {

    /**
     * Adds nothing of its own and keeps whatever the superclass registers for BaseOperation2
     * classes. It is a place to register base operations for this module.
     */
    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseOperation2>> methodMap) {
        super.registerBaseOperation(methodMap);
    }

    /**
     * Like the method above, it only delegates, so the base JS table is whatever the superclass
     * puts in it.
     */
    @Override
    public void registerBaseJsOperation(Map<String, Class<? extends BaseOperation>> methodMap) {
        super.registerBaseJsOperation(methodMap);
    }

    /**
     * Lets the superclass fill the map first, then adds the entries below. The calls work by side
     * effect on the caller's map, so the map must be mutable and non-null.
     */
    @Override
    public void registerTTJsOperation(Map<String, Class<? extends BaseOperation>> methodMap) {
        // This call must stay first. Map.put replaces an existing value, so any name the
        // superclass also registered ends up pointing at the class given here, not the
        // superclass's.
        super.registerTTJsOperation(methodMap);
        methodMap.put("takeAndCropPicture", TakeAndCropPictureOperation.class);
        methodMap.put("saveImageToAlbum", SaveImage.class);
        // Hiding and showing the app status use two different classes, so changing one key leaves
        // the other untouched.
        methodMap.put("hideAppStatus", SwitchStateOperation.class);
        methodMap.put("showAppStatus", ReadyOperation.class);
        methodMap.put("registerWebState", RegisterState.class);
        methodMap.put("webStateChange", WebStateChangeOperation.class);
        methodMap.put("getNetworkType", GetNetworkTypeOperation.class);
        methodMap.put("requestLocation", LocationPoll.class);
        methodMap.put("closeWebview", CloseWebViewOperation.class);
        // Both "closeWebview" and "goBack" resolve to CloseWebViewOperation, so the two names
        // behave the same.
        methodMap.put("goBack", CloseWebViewOperation.class);
        methodMap.put("takeOverBackMenu", TakeOverBackMenuOperation.class);
        methodMap.put("setWebTitle", SetTitleOperation.class);
        // Both spellings, "scanOrcode" and "scanQrcodeNormal", are kept as keys for ScanQrCode.
        // Removing either would stop calls made under that name from resolving.
        methodMap.put("scanOrcode", ScanQrCode.class);
        methodMap.put("scanQrcodeNormal", ScanQrCode.class);
        methodMap.put("getTicket", GetSsoTokenOperation.class);
        methodMap.put("getUserInfo", GetUserInfoOperation.class);
        // Both the old and new user-info names map to the same class. Any difference in the result
        // can only come from the operation itself, not from this table.
        methodMap.put("getNewUserInfo", GetUserInfoOperation.class);
        methodMap.put("openLocalChatSession", OpenChatOperation.class);
        // The local and regular chat-session names share OpenChatOperation.
        methodMap.put("openChatSession", OpenChatOperation.class);
        methodMap.put("jumpLandScapePage", OpenWebUrlOperation.class);
        methodMap.put("openZoomMeeting", ZoomOperation.class);
        methodMap.put("jumpScheduleH5View", OpenScheduleOperation.class);
        methodMap.put("openFile", OpenFileOperation.class);
        // Keys with the "opp_" prefix use snake_case, unlike the camelCase names around them. The
        // key must match the caller's string exactly.
        methodMap.put("opp_online_preview_file", OnlinePreviewFileOperation.class);
        methodMap.put("openOtherApp", OpenAppOperation.class);
        methodMap.put("getMessageContent", GetMessageContentOperation.class);
        methodMap.put("ttRoute", RouteOperation.class);
        methodMap.put("refreshData", WebLifecycleOperation.class);
        methodMap.put("refreshWebView", PageReload.class);
        methodMap.put("tcAgent", TcAgentOperation.class);
        methodMap.put("getAvatarUrl", GetAvatarUrlOperation.class);
        methodMap.put("showMeVC", NavigationViewOperation.class);
        methodMap.put("opp_get_distance", GetDistanceOperation.class);
        // The handler comes from a package outside this runtime's own operation packages. It is
        // still accepted because the map only needs a BaseOperation subtype.
        methodMap.put("fullScreen", FullscreenOperation.class);
        methodMap.put("permissionControl", PermissionCheckOperation.class);
        methodMap.put("getPersonInfoByUserCode", GetPersonInfoByUserCodeOperation.class);
        methodMap.put("opp_nearest_distance", GetNearestLocationOperation.class);
        // Discovery and stopping discovery use separate classes.
        methodMap.put("opp_get_bluetooth_devices", BluetoothDiscoverOperation.class);
        methodMap.put("opp_stop_discovery_bluetooth", BluetoothStopDiscoveryOperation.class);
        // The last put. Any name added below it also overrides a matching entry from the
        // superclass.
        methodMap.put("getDuid", DuidOperation.class);
    }
}
