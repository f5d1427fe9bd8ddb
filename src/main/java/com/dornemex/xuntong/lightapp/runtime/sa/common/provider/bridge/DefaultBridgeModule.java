/*
 * Supplies the default bridge registry by writing string keys, each mapped to an operation class,
 * into maps that the caller passes in; the class keeps no fields of its own. registerBaseOperation
 * fills a map bounded by BaseOperation2 with dot-prefixed keys grouped as runtime, ui,
 * cloudoffice, bluetooth, video and storage. registerBaseJsOperation fills a map bounded by
 * BaseOperation with mostly flat names plus a few dotted ones. Class objects are stored rather
 * than instances, so construction is left to whoever reads the maps. applyOptions and
 * registerTTJsOperation have empty bodies, and because nothing is kept between calls, calling a
 * register method again only rewrites the same keys with the same classes.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.provider.bridge;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DefTitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.GetWxInvoiceCardsOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.InvoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.PlayVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.StartRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.EnterpriseAuthOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.OpenUserProfileOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.FeatureSupportQueryOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.TakePhotoOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.MagicWindowStatusOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.FreeCallOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AdminOpenIdsOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.LanguageOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.GetLocalImgDataOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.GetLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.GetMobileContactOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.GetNetworkTypeOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.GetPersonDepartmentOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.GetPersonInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.GetPhoneOSInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DuidOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.VoiceSynthesizeOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.GetWaterMarkTextOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.GetWiFiOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.GetWorkBenchAppLineOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.OpenUrlSchemeOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.OpenPersonChatOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.GotoLightAppOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.OpenAppTagOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DredgeAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.BlePrintOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.CloseBLEConnectionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.CloseBluetoothAdapterOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.CreateBLEConnectionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.GetBLEDeviceCharacteristicsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.GetBLEDeviceServicesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.GetBluetoothAdapterStateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.GetConnectedBluetoothDevicesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.ListBluetoothDevicesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.NotifyBLECharacteristicValueChangeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.StopBLEDeviceDiscoveryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.CloseBLEDeviceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.GetBluetoothDevicesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.GetBLEDeviceRssiOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.CloseBluetoothDiscoveryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.OpenBluetoothRequestOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.ReadBLECharacteristicValueOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.StartBluetoothDevicesDiscoveryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.GetBLEDeviceStateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth.WriteBLECharacteristicValueOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.device.BluetoothCloseConnectionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.device.BluetoothGetBondDeviceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.device.BluetoothWriteDeviceOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ChatAppSortOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DismissTitleBarPopUpOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.HideWebViewTitleOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SignOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.JoinBandCallbackOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.KeepScreenOnOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.LaunchMiniprogramOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.LoadUrlOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.InvokeNativeOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SendResultOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.OpenMergedChatRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.OpenOrgStructureOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.LocalFileOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.OpenPersonOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.CallPhoneOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.PreviewImagesOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.TakePhotoOperation2;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.EmptyOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.RecordAudioOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ReloadWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ResetTitlePopAndDefBackOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.RotateUIOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SavePicOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ScanBizCardOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ScanQRCodeOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ShareSocialOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectBusinessUnitsOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectCloudHubContactOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectConcernPersonsOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectDiyOrgOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectDeptsOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectFileOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectGroupsOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectLocalFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CheckAppAuthOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeCheckWorkbenchUpdateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeClearCardNotifyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeDownloadPicOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeGetRoleTypeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeRequestOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeShowCardNotifyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeTextShareClosedOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeNavigateOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectLocationOperation2;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.LocalContactOffOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectDepartmentOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectOrgsOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectPersonOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectGroupPersonOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectConcernPersonsOperation2;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectPersonInRolesOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectPersonsOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectPhotosOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ChooseImageOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectRoleOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.CallbackDataOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectDeptHeaderOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BadgeNumberOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.TitleBarVisibilityOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SetTitleOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ToggleDoubleLine;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ShareMiniProgram;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SelectContactsForShare;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.OpenKdDocument;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ShowLoadingDialog;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ShowTopMenu;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.SignaturePadOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseSocialOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.VoiceAssistantOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.VoiceRecognizeOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.StartLightAppOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.StartLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.StartSignFeedbackOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.GetLocationOperation2;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.RecordVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.PlayVoiceOperation2;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.OpenFileOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.OpenTodoNoticeOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.UpdateHybridAppOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.UploadFileWithProgressOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.UploadFileOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ValidateOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.WxPayOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.jsconfig.JsConfigOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.jsconfig.DefaultOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.WebViewScreenshotOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.FoldStateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.GetAvatarUrlOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.GetDistanceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.GetNearestLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.GetPersonInfoByUserCodeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.GetSsoTokenOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.NavigationViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.PermissionCheckOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.TcAgentOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.ZoomOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ChangeNavStyleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.SetStatusBarColorOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ToastOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.WebViewPaddingTopOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.CalendarEventOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.InterceptOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.TitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ToggleInterceptOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.MainThreadReloadOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DownloadImageOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DownloadAudioOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.OpenChatOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.CloseOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.CreatePopOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ClosePopOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.CloseWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ClipBoardOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.CompanyRenameOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.ChooseImageOperation2;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DateTimePickerOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.CommonRouteOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AgendaOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.QueryCalendarAccountsOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AssistOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.JsApiListOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.audio.SoundTouchOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.SpeechRecognizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StopSpeechOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.navbar.OpenSettingOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoDownloadOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoPlayOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoStartRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoUploadOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageClearOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageGetItemOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageRemoveItemOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageSetItemOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.AbortTaskOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.TicketOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.CreateOperationSheetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.GetMiniAppInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.MiniappChooseFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.MiniappRequestOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.MiniappUploadFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.SetNavigationBarColorOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.SetNavigationBarTitleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.ChatMessagesFunction;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.ClearUnreadFunction;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.ClientHomeAppListOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.CustomOpenAlbumUploadOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.DecryptPhoneOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.DownloadFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.FaceCaptureFunction;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.GetAllAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.GetBannerOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.GetPersonCommonAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.GroupListFunction;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.LivenessDetectFunction;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.LogoutFunction;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.MarkGroupReadFunction;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.SetCommonAppFunction;
import com.dornemex.xuntong.lightapp.runtime.forward.ForwardFileOperation;
import com.galvonex.checkin.bridge.CollectPoiFunction;
import com.galvonex.checkin.bridge.DeletePoiFunction;
import com.galvonex.checkin.bridge.QueryPoiFunction;
import com.galvonex.oppobiz.popmenu.PopMenuBridgeOperation;
import com.galvonex.portal.js.operation.ChangePortalOperation;
import com.galvonex.portal.js.operation.ConfigPortalOperation;
import com.galvonex.portal.js.operation.HidePortalHeaderOperation;
import com.galvonex.portal.js.operation.SetPortalListOperation;
import com.galvonex.portal.js.operation.ShowPortalHeaderOperation;
import com.galvonex.web.jsbridge.GetCurrentPageLocationOperation;
import com.galvonex.web.jsapi.operation.ScreenshotOperation;

import java.util.Map;

/**
 * Stateless module: every method writes only into its argument, so one instance can serve any
 * number of maps, and two instances give the same entries.
 */
public class DefaultBridgeModule implements IJsBridgeModule {

    /**
     * The body is empty, so the Context is never read or kept and nothing is configured here;
     * whatever the register methods write does not depend on whether this runs first.
     */
    @Override
    public void applyOptions(Context context) {
    }

    /**
     * Each put follows the Map contract, so a key already in the map, whether from an earlier call
     * or another module, is replaced rather than rejected. No key is checked beforehand. The
     * wildcard bound Class<? extends BaseOperation2> means the compiler accepts only subclasses of
     * BaseOperation2 here. Moving an entry into the other register method would require its class
     * to extend BaseOperation instead.
     */
    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseOperation2>> operationMap) {
        // The runtime prefix holds the two setup keys: "runtime.auth" maps to a class from the
        // jsconfig package, and "runtime.jsReady" maps to that package's DefaultOperation.
        operationMap.put("runtime.auth", JsConfigOperation.class);
        operationMap.put("runtime.jsReady", DefaultOperation.class);

        // Four ui-prefixed keys. The prefix groups entries by key only: "ui.navigate" on the line
        // after next maps to a class from the cloudoffice package, not from the ui package the
        // other three use.
        operationMap.put("ui.changeNavStyle", ChangeNavStyleOperation.class);
        operationMap.put("ui.toast", ToastOperation.class);
        operationMap.put("ui.navigate", CloudOfficeNavigateOperation.class);
        operationMap.put("ui.webViewPaddingTop", WebViewPaddingTopOperation.class);

        // Eight cloudoffice-prefixed keys follow, each bound to its own class. All but one of
        // those classes come from the same cloudoffice package that also supplies "ui.navigate"
        // above.
        operationMap.put("cloudoffice.request", CloudOfficeRequestOperation.class);
        operationMap.put("cloudoffice.getRoleType", CloudOfficeGetRoleTypeOperation.class);
        operationMap.put("cloudoffice.clearCardNotify", CloudOfficeClearCardNotifyOperation.class);
        operationMap.put("cloudoffice.showCardNotify", CloudOfficeShowCardNotifyOperation.class);
        operationMap.put("cloudoffice.checkAppAuth", CheckAppAuthOperation.class);
        operationMap.put("cloudoffice.textShareClosed", CloudOfficeTextShareClosedOperation.class);
        operationMap.put("cloudoffice.downloadPic", CloudOfficeDownloadPicOperation.class);
        // This is a single entry wrapped over two lines. The key and class still form one put, so
        // breaking it differently has no effect on the registry.
        operationMap.put("cloudoffice.checkWorkbenchUpdate",
                CloudOfficeCheckWorkbenchUpdateOperation.class);

        // This starts the bluetooth block of 23 keys. The first twenty map to classes in the
        // bluetooth operation package, and the last three map to classes in the device operation
        // package. All of them still share the same "bluetooth." key prefix.
        operationMap.put("bluetooth.openBluetoothAdapter", OpenBluetoothRequestOperation.class);
        operationMap.put("bluetooth.closeBluetoothAdapter", CloseBluetoothAdapterOperation.class);
        operationMap.put("bluetooth.getBluetoothAdapterState", GetBluetoothAdapterStateOperation.class);
        operationMap.put("bluetooth.startBluetoothDevicesDiscovery", StartBluetoothDevicesDiscoveryOperation.class);
        operationMap.put("bluetooth.stopBluetoothDevicesDiscovery", GetBLEDeviceStateOperation.class);
        operationMap.put("bluetooth.getBluetoothDevices", ListBluetoothDevicesOperation.class);
        operationMap.put("bluetooth.getConnectedBluetoothDevices", GetConnectedBluetoothDevicesOperation.class);
        operationMap.put("bluetooth.createBLEConnection", CreateBLEConnectionOperation.class);
        operationMap.put("bluetooth.closeBLEConnection", CloseBLEConnectionOperation.class);
        operationMap.put("bluetooth.getBLEDeviceServices", GetBLEDeviceServicesOperation.class);
        operationMap.put("bluetooth.getBLEDeviceCharacteristics", GetBLEDeviceCharacteristicsOperation.class);
        operationMap.put("bluetooth.readBLECharacteristicValue", ReadBLECharacteristicValueOperation.class);
        operationMap.put("bluetooth.writeBLECharacteristicValue", WriteBLECharacteristicValueOperation.class);
        operationMap.put("bluetooth.notifyBLECharacteristicValueChange", NotifyBLECharacteristicValueChangeOperation.class);
        operationMap.put("bluetooth.BLEPrint", BlePrintOperation.class);
        // Keys starting with "on" are put into the map exactly like the request-style keys above
        // them, so the registry draws no line between event-style names and one-off calls. Each
        // one maps to a single class like any other entry.
        operationMap.put("bluetooth.onBluetoothAdapterStateChange", GetBluetoothDevicesOperation.class);
        operationMap.put("bluetooth.onBluetoothDeviceFound", CloseBluetoothDiscoveryOperation.class);
        operationMap.put("bluetooth.onBLEConnectionStateChange", CloseBLEDeviceOperation.class);
        operationMap.put("bluetooth.onBLECharacteristicValueChange", StopBLEDeviceDiscoveryOperation.class);
        operationMap.put("bluetooth.onBluetoothConnectionStateChange", GetBLEDeviceRssiOperation.class);
        // The last three bluetooth keys take their classes from the device package rather than the
        // bluetooth package. The shared prefix therefore does not tell you which package
        // implements a given key.
        operationMap.put("bluetooth.writeBluetoothDevice", BluetoothWriteDeviceOperation.class);
        operationMap.put("bluetooth.getBondDevice", BluetoothGetBondDeviceOperation.class);
        operationMap.put("bluetooth.closeBluetoothConnection", BluetoothCloseConnectionOperation.class);

        // Five video keys, each bound to a separate class from the video package. The map holds no
        // state that links a recording to a later upload or play.
        operationMap.put("video.startRecord", VideoStartRecordOperation.class);
        operationMap.put("video.upload", VideoUploadOperation.class);
        operationMap.put("video.download", VideoDownloadOperation.class);
        operationMap.put("video.play", VideoPlayOperation.class);
        operationMap.put("video.select", VideoSelectOperation.class);

        // Four storage keys with one class each. "storage.clear" is its own entry and is not built
        // from the removeItem class, so changing one of them leaves the other untouched.
        operationMap.put("storage.getItem", StorageGetItemOperation.class);
        operationMap.put("storage.setItem", StorageSetItemOperation.class);
        operationMap.put("storage.removeItem", StorageRemoveItemOperation.class);
        operationMap.put("storage.clear", StorageClearOperation.class);
    }

    /**
     * 通过脚本配置的operation
     */
    @Override
    public void registerBaseJsOperation(Map<String, Class<? extends BaseOperation>> operationMap) {
        // Unlike the base map, most keys here have no prefix. Every value must extend
        // BaseOperation, whatever package it comes from, which covers bridge.operation, several
        // sa.operation subpackages and the other imported packages. Where two keys share a class,
        // they are aliases with no version logic in this method. For example, "getPersonInfo" and
        // "getPersonInfoV2" both resolve to GetPersonInfoOperation.
        operationMap.put("getPersonInfo", GetPersonInfoOperation.class);
        // This is an alias of the line above. The V2 suffix exists only in the key, and both names
        // store the same Class object.
        operationMap.put("getPersonInfoV2", GetPersonInfoOperation.class);
        operationMap.put("setWebViewTitle", SetTitleOperation.class);
        operationMap.put("hideWebViewTitle", HideWebViewTitleOperation.class);
        // The key name and the class name differ here: "hideOptionMenu" maps to
        // DismissTitleBarPopUpOperation. Searching by key will not find the class, so look up this
        // table when tracing a name.
        operationMap.put("hideOptionMenu", DismissTitleBarPopUpOperation.class);
        operationMap.put("getNetworkType", GetNetworkTypeOperation.class);
        operationMap.put("gotoApp", OpenUrlSchemeOperation.class);
        // "share" and "shareFile" map to classes from different packages: SelectContactsForShare
        // comes from bridge.operation, and ForwardFileOperation from the forward package.
        operationMap.put("share", SelectContactsForShare.class);
        operationMap.put("shareFile", ForwardFileOperation.class);
        operationMap.put("phoneCall", CallPhoneOperation.class);
        operationMap.put("gotoChat", OpenPersonChatOperation.class);
        operationMap.put("switchCompany", OpenFileOperation.class);

        // A one-entry group. The key "disableUseWideViewPort" maps to MainThreadReloadOperation,
        // so the key and the class name share no words.
        operationMap.put("disableUseWideViewPort", MainThreadReloadOperation.class);

        //打开个人信息操作
        operationMap.put("personInfo", OpenPersonOperation.class);
        // This is an alias for "personInfo", and both store OpenPersonOperation. The same pattern
        // repeats two lines below, where "chat" and "chatV2" both store OpenChatOperation.
        operationMap.put("personInfoV2", OpenPersonOperation.class);
        operationMap.put("chat", OpenChatOperation.class);
        operationMap.put("chatV2", OpenChatOperation.class);
        operationMap.put("close", CloseOperation.class);
        operationMap.put("selectPerson", SelectPersonOperation.class);
        // Several keys here map to classes whose names differ from the key. For example,
        // "fetchAvatar" maps to TakePhotoOperation, so rely on this table rather than on naming
        // when tracing a call.
        operationMap.put("fetchAvatar", TakePhotoOperation.class);
        operationMap.put("joinBandCallback", JoinBandCallbackOperation.class);
        operationMap.put("socialShare", BaseSocialOperation.class);
        operationMap.put("quitCompany", EmptyOperation.class);
        operationMap.put("localFunction", InvokeNativeOperation.class);

        // "groupAppSort" maps to ChatAppSortOperation. As with the rest of this method, the match
        // is on the exact key string, including letter case.
        operationMap.put("groupAppSort", ChatAppSortOperation.class);
        // 选择文件
        operationMap.put("selectFile", SelectFileOperation.class);
        operationMap.put("showFile", OpenKdDocument.class);
        operationMap.put("scanQRCode", ScanQRCodeOperation.class);
        // The singular "selectOrg" and plural "selectOrgs" keys are separate entries with
        // different classes (SelectDepartmentOperation and SelectOrgsOperation). Editing one
        // leaves the other unchanged.
        operationMap.put("selectOrg", SelectDepartmentOperation.class);
        operationMap.put("selectOrgs", SelectOrgsOperation.class);
        operationMap.put("selectLocalFile", SelectLocalFileOperation.class);
        operationMap.put("selectPic", ChooseImageOperation.class);
        operationMap.put("selectPersons", SelectPersonsOperation.class);
        // 与"selectPersons"使用同一实现
        operationMap.put("selectPersonsV2", SelectPersonsOperation.class);
        operationMap.put("selectPersonsInGroup", SelectGroupPersonOperation.class);
        operationMap.put("selectDepts", SelectDeptsOperation.class);

        //常用应用右上角‘我的应用’的跳转
        operationMap.put("gotoMyFile", OpenAppTagOperation.class);

        //构建Pop
        operationMap.put("createPop", CreatePopOperation.class);
        // "closePop" has its own class, separate from "createPop" on the line above. This table
        // holds no shared reference between the two.
        operationMap.put("closePop", ClosePopOperation.class);

        // 人员部门信息
        operationMap.put("getPersonDepartment", GetPersonDepartmentOperation.class);

        //获取公司管理员
        operationMap.put("getAdminOpenId", AdminOpenIdsOperation.class);

        // "setWebViewTitleBar" maps to TitleBarVisibilityOperation. It is not the same entry as
        // "setWebViewTitle" near the top, which maps to SetTitleOperation.
        operationMap.put("setWebViewTitleBar", TitleBarVisibilityOperation.class);

        //close web view
        operationMap.put("closeWebView", CloseWebViewOperation.class);

        //获取定位信息的接口
        operationMap.put("getLocation", GetLocationOperation.class);

        // "getLocation", "startLocation" and "stopLocation" are three independent keys, each with
        // its own class. Nothing in this map ties a start to its matching stop.
        operationMap.put("startLocation", StartLocationOperation.class);

        operationMap.put("stopLocation", GetLocationOperation2.class);

        //选择位置
        operationMap.put("selectLocation", SelectLocationOperation2.class);
        // "defback" maps to ToggleInterceptOperation. The related "defClose" key further down maps
        // to InterceptOperation, a different class.
        operationMap.put("defback", ToggleInterceptOperation.class);

        //部门新增、编辑选择部门负责人
        operationMap.put("setDepartmentHeader", SelectDeptHeaderOperation.class);

        // 剪切板操作
        operationMap.put("clipBoard", ClipBoardOperation.class);

        // 免费电话
        operationMap.put("freeCall", FreeCallOperation.class);

        operationMap.put("validate", ValidateOperation.class);

        // "orgManage" maps to OpenOrgStructureOperation, and "validate" on the line above maps to
        // ValidateOperation. Each is a single entry with no alias.
        operationMap.put("orgManage", OpenOrgStructureOperation.class);

        // 企业认证
        operationMap.put("enterpriseAuth", EnterpriseAuthOperation.class);

        // 图片预览
        operationMap.put("previewImage", PreviewImagesOperation.class);

        //云中枢集团组织联系人选择
        operationMap.put("selectCloudhubContact", SelectCloudHubContactOperation.class);

        //离线通讯录接口
        operationMap.put("selectMobileContact", LocalContactOffOperation.class);

        // This is one key bound to ResetTitlePopAndDefBackOperation. It is a separate entry from
        // "defback" and "createPop", even though its name mentions both.
        operationMap.put("resetTitlePopAndDefBack", ResetTitlePopAndDefBackOperation.class);

        operationMap.put("iAppRevision", SignOperation.class);
        operationMap.put("gotoLightApp", GotoLightAppOperation.class);

        // "recordScreenshotsInfo" maps to ScreenshotOperation from an imported jsapi package.
        // "webViewScreenshot" further down maps to WebViewScreenshotOperation from
        // bridge.operation, so the two screenshot keys use different classes.
        operationMap.put("recordScreenshotsInfo", ScreenshotOperation.class);
        operationMap.put("companyRename", CompanyRenameOperation.class);

        operationMap.put("loadUrl", LoadUrlOperation.class);

        //相册多选功能
        operationMap.put("selectPhoto", SelectPhotosOperation.class);

        // Two more entries whose key and class names differ: "gotoOpenAppRangeView" maps to
        // DredgeAppOperation, and "extPersonInfo" maps to OpenUserProfileOperation.
        operationMap.put("gotoOpenAppRangeView", DredgeAppOperation.class);
        operationMap.put("extPersonInfo", OpenUserProfileOperation.class);

        operationMap.put("rotateUI", RotateUIOperation.class);

        operationMap.put("startSignFeedback", StartSignFeedbackOperation.class);
        operationMap.put("startLightApp", StartLightAppOperation.class);

        // 录音与语音播放
        operationMap.put("startRecord", StartRecordOperation.class);
        // Each recording and playback key has its own class. "startRecord" and "stopRecord" do not
        // share one, and neither do "playVoice", "pauseVoice" and "stopVoice", so no state between
        // these steps is held in this table.
        operationMap.put("stopRecord", RecordVoiceOperation.class);
        operationMap.put("playVoice", PlayVoiceOperation.class);
        operationMap.put("pauseVoice", LocalFileOperation.class);
        operationMap.put("stopVoice", PlayVoiceOperation2.class);
        operationMap.put("uploadVoice", UploadFileOperation.class);
        // "downloadVoice" maps to DownloadAudioOperation. "uploadVoice" on the line above maps to
        // the generic UploadFileOperation, not to a voice-specific class.
        operationMap.put("downloadVoice", DownloadAudioOperation.class);
        // 名片扫描
        operationMap.put("scanBizCard", ScanBizCardOperation.class);
        // 分享
        operationMap.put("screenShare", ShareSocialOperation.class);

        //h5获取人员本地通讯录
        operationMap.put("getMobileContact", GetMobileContactOperation.class);

        // 微信支付
        operationMap.put("wxPay", WxPayOperation.class);


        // "selectGroups" and "selectConcernPersons" are single entries. "selectPersonsInOrg"
        // further down uses the distinct SelectConcernPersonsOperation2.
        operationMap.put("selectGroups", SelectGroupsOperation.class);
        operationMap.put("selectConcernPersons", SelectConcernPersonsOperation.class); // 关注人
        operationMap.put("mergeMsgRecord", OpenMergedChatRecordOperation.class);

        // "defHomeMainTitleBar" maps to TitleBarOperation, while "defTitleBar" a few lines down
        // maps to DefTitleBarOperation. They are separate keys with separate classes.
        operationMap.put("defHomeMainTitleBar", TitleBarOperation.class);

        //设置首页tab角标
        operationMap.put("setHomeTabBadge", BadgeNumberOperation.class);

        //设置首页下拉菜单
        operationMap.put("setHomePopMenu", PopMenuBridgeOperation.class);

        //更新原生TitleBar
        operationMap.put("defTitleBar", DefTitleBarOperation.class);

        operationMap.put("invoice", InvoiceOperation.class);

        //语音识别
        operationMap.put("voiceRecognize", VoiceRecognizeOperation.class);

        //语音助手
        operationMap.put("voiceAssistant", VoiceAssistantOperation.class);

        // 保存图片到图库
        operationMap.put("savePic", SavePicOperation.class);

        // "recognizePhoto" maps to TakePhotoOperation2. That class is distinct from
        // TakePhotoOperation, which backs "fetchAvatar".
        operationMap.put("recognizePhoto", TakePhotoOperation2.class);

        // 添加日程
        operationMap.put("addCalendarEvent", CalendarEventOperation.class);
        // 选择图片
        operationMap.put("chooseImage", ChooseImageOperation2.class);

        // 上传图片操作
        operationMap.put("uploadImage", UploadFileWithProgressOperation.class);
        // 下载图片操作
        operationMap.put("downloadImage", DownloadImageOperation.class);
        // 加载日期picker
        operationMap.put("dateTimePicker", DateTimePickerOperation.class);

        // 显示加载中状态的接口
        operationMap.put("showLoading", ShowLoadingDialog.class);

        // 获取WiFi信息的接口
        operationMap.put("getWiFi", GetWiFiOperation.class);

        // "selectAnyLocation" maps to SelectLocationOperation. "selectLocation" earlier maps to
        // SelectLocationOperation2, so the numbered class belongs to the shorter key.
        operationMap.put("selectAnyLocation", SelectLocationOperation.class);
        operationMap.put("commonRoute", CommonRouteOperation.class);

        operationMap.put("getPhoneOSInfo", GetPhoneOSInfoOperation.class);

        // The key string is stored exactly as written. Any change to its spelling changes the key
        // that a lookup must use.
        operationMap.put("voidceChanger", SoundTouchOperation.class);
        //语音合成
        operationMap.put("voiceSynthesize", VoiceSynthesizeOperation.class);

        //选择业务单元
        operationMap.put("selectBusinessUnits", SelectBusinessUnitsOperation.class);

        // 保持屏幕常亮
        operationMap.put("keepScreenOn", KeepScreenOnOperation.class);
        // 通过角色选择人
        operationMap.put("selectRoles", SelectRoleOperation.class);

        // "getLanguage" maps to LanguageOperation and has no alias.
        operationMap.put("getLanguage", LanguageOperation.class);

        //获取系统日历
        operationMap.put("getCalenderEvent", AgendaOperation.class);
        // The two calendar keys are spelled "Calender" while their classes are spelled "Calendar".
        // The keys are literal strings, so editing their spelling would change the registered
        // names.
        operationMap.put("queryCalenderAccounts", QueryCalendarAccountsOperation.class);

        // 重载 web view
        operationMap.put("reloadWebView", ReloadWebViewOperation.class);

        // 右上角设置menu
        operationMap.put("showTopMenu", ShowTopMenu.class);

        //语音识别
        operationMap.put("startSpeechRecognize", SpeechRecognizeOperation.class);
        // Starting and stopping speech recognition map to two different classes from the speech
        // package. This registry does not pair them.
        operationMap.put("stopSpeechRecognize", StopSpeechOperation.class);

        // 分享、启动小程序
        operationMap.put("shareMiniprogram", ShareMiniProgram.class);
        // "launchMiniprogram" maps to a class in bridge.operation, and "shareMiniprogram" on the
        // line above maps to ShareMiniProgram in the same package. The capital P appears only in
        // the class name, not in the key.
        operationMap.put("launchMiniprogram", LaunchMiniprogramOperation.class);

        operationMap.put("selectPersonsInRole", SelectPersonInRolesOperation.class);

        //设置分享后回调的数据
        operationMap.put("setCallBackData", CallbackDataOperation.class);

        // "assist" maps to AssistOperation; this entry is independent of the voice assistant key
        // above.
        operationMap.put("assist", AssistOperation.class);

        // 获取用户待办
        operationMap.put("todoList", OpenTodoNoticeOperation.class);

        // 查询是否支持接口
        operationMap.put("checkJsApi", JsApiListOperation.class);

        // 电子签名
        operationMap.put("signaturePad", SignaturePadOperation.class);

        // 原生的录音机接口
        operationMap.put("recordEditer", RecordAudioOperation.class);


        // 网页截图
        operationMap.put("webViewScreenshot", WebViewScreenshotOperation.class);

        // "getLocalImgData" maps to GetLocalImgDataOperation. It is separate from the image
        // choosing, upload and download keys earlier in this method.
        operationMap.put("getLocalImgData", GetLocalImgDataOperation.class);

        // 设置工作台双栏
        operationMap.put("setWorkBenchAppLine", ToggleDoubleLine.class);
        // The getter pairs with "setWorkBenchAppLine" on the line above, but the setter maps to
        // ToggleDoubleLine. The two keys do not share a class.
        operationMap.put("getWorkBenchAppLine", GetWorkBenchAppLineOperation.class);


        // "defClose" maps to InterceptOperation, a different class from the
        // ToggleInterceptOperation used by "defback".
        operationMap.put("defClose", InterceptOperation.class);

        // 获取微信发票
        operationMap.put("getWxInvoiceCards", GetWxInvoiceCardsOperation.class);

        // "updateApp" maps to UpdateHybridAppOperation, and "getWxInvoiceCards" on the line above
        // maps to GetWxInvoiceCardsOperation. Each is a single entry.
        operationMap.put("updateApp", UpdateHybridAppOperation.class);

        //选择diy组织
        operationMap.put("selectDIYOrg", SelectDiyOrgOperation.class);
        // "selectPersonsInOrg" maps to SelectConcernPersonsOperation2, not to
        // SelectPersonsOperation, so changes to the persons selector do not reach this key.
        operationMap.put("selectPersonsInOrg", SelectConcernPersonsOperation2.class);

        // 门户相关功能
        operationMap.put("setPortalList", SetPortalListOperation.class);
        // The portal keys continue from "setPortalList" on the line above. Each of the five portal
        // keys has its own class from the portal operation package.
        operationMap.put("changePortal", ChangePortalOperation.class);
        operationMap.put("showPortalHeader", ShowPortalHeaderOperation.class);
        operationMap.put("hidePortalHeader", HidePortalHeaderOperation.class);
        operationMap.put("configPortal", ConfigPortalOperation.class);

        // Dotted keys are allowed in this map too. The three "elbs." entries use classes with a
        // Function suffix from a checkin bridge package, and they compile here only because each
        // one extends BaseOperation.
        operationMap.put("elbs.collectData", CollectPoiFunction.class);
        operationMap.put("elbs.removeData", DeletePoiFunction.class);
        operationMap.put("elbs.queryData", QueryPoiFunction.class);

        // These keys map to classes from several packages: "getFeatures" to bridge.operation, and
        // "getTicket" and the navigation-bar and sheet keys to the miniapp package.
        operationMap.put("getFeatures", FeatureSupportQueryOperation.class);
        operationMap.put("getWaterMarkText", GetWaterMarkTextOperation.class);
        operationMap.put("getTicket", TicketOperation.class);
        operationMap.put("setNavigationBarTitle", SetNavigationBarTitleOperation.class);
        operationMap.put("setNavigationBarColor", SetNavigationBarColorOperation.class);
        operationMap.put("createOperationSheet", CreateOperationSheetOperation.class);
        operationMap.put("getMiniAppInfo", GetMiniAppInfoOperation.class);

        //轻应用发起自定义网络请求
        operationMap.put("miniapp.request", MiniappRequestOperation.class);
        // As map keys, "miniapp.request" and "miniapp.request.action" are two unrelated strings,
        // and nothing in this method nests one under the other. The second maps to
        // AbortTaskOperation.
        operationMap.put("miniapp.request.action", AbortTaskOperation.class);
        operationMap.put("miniapp.chooseFile", MiniappChooseFileOperation.class);
        // The class name is written in full because the simple name ChooseImageOperation is
        // already imported from bridge.operation for "selectPic". Without the package, this line
        // would register the bridge.operation class instead of the miniapp one.
        operationMap.put("miniapp.chooseImage", com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.ChooseImageOperation.class);
        operationMap.put("miniapp.uploadFile", MiniappUploadFileOperation.class);

        // A run of single-entry keys follows, mostly from the handlers package.
        // "getCurrentPageLocation" comes from a web jsbridge package instead.
        operationMap.put("getCurrentPageLocation", GetCurrentPageLocationOperation.class);
        operationMap.put("getSsoToken", GetSsoTokenOperation.class);
        operationMap.put("openZoomMeeting", ZoomOperation.class);
        operationMap.put("tcAgent", TcAgentOperation.class);
        operationMap.put("getAvatarUrl", GetAvatarUrlOperation.class);
        // 左侧导航栏的相关处理
        operationMap.put("showMeVC", NavigationViewOperation.class);
        // The "opp_" keys use underscores rather than camel case. They are stored exactly as
        // written, so a lookup must use the same form, such as "opp_nearest_distance" for
        // GetNearestLocationOperation.
        operationMap.put("opp_get_distance", GetDistanceOperation.class);

        // "getLocationOnScreen" maps to SendResultOperation, and "permissionControl" maps to
        // PermissionCheckOperation. The key words again differ from the class names.
        operationMap.put("getLocationOnScreen", SendResultOperation.class);
        operationMap.put("permissionControl", PermissionCheckOperation.class);

        // "getPersonInfoByUserCode" uses a handlers-package class. It is distinct from
        // GetPersonInfoOperation, which backs "getPersonInfo" and its V2 alias.
        operationMap.put("getPersonInfoByUserCode", GetPersonInfoByUserCodeOperation.class);
        operationMap.put("opp_nearest_distance", GetNearestLocationOperation.class);

        operationMap.put("decryptPhone", DecryptPhoneOperation.class);

        //跳转H5、小程序
        operationMap.put("ttNewRoute", com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.RouteOperation.class);

        // The two fold keys map to classes from different packages: FoldStateOperation from
        // handlers and MagicWindowStatusOperation from bridge.operation.
        operationMap.put("foldRefreshPage", FoldStateOperation.class);
        operationMap.put("foldStatus", MagicWindowStatusOperation.class);
        //打开安卓设置页面
        operationMap.put("openSettings", OpenSettingOperation.class);
        // "face" maps to LivenessDetectFunction and "idcard" maps to FaceCaptureFunction. These
        // pairings are as registered, so check this table before assuming a class from its key.
        operationMap.put("face", LivenessDetectFunction.class);
        operationMap.put("idcard", FaceCaptureFunction.class);
        operationMap.put("downloadFile", DownloadFileOperation.class);

        // This group of function-package keys covers apps, banners and public message lists. Each
        // key has its own class, and "setPersonCommonApp" maps to SetCommonAppFunction, not to a
        // class named after the key.
        operationMap.put("getBanner", GetBannerOperation.class);
        operationMap.put("getPersonCommonApp", GetPersonCommonAppOperation.class);
        operationMap.put("setPersonCommonApp", SetCommonAppFunction.class);
        operationMap.put("clientHomeAppList", ClientHomeAppListOperation.class);
        operationMap.put("getAllApp", GetAllAppOperation.class);
        operationMap.put("logout", LogoutFunction.class);
        operationMap.put("getPublicList", GroupListFunction.class);
        operationMap.put("getPublicMessages", ChatMessagesFunction.class);
        operationMap.put("markPublicRead", MarkGroupReadFunction.class);
        operationMap.put("markAllRead", ClearUnreadFunction.class);
        // "setStatusBarColor" uses a ui-package class but lives in this map under a flat key. It
        // does not follow the "ui." prefix used in registerBaseOperation.
        operationMap.put("setStatusBarColor", SetStatusBarColorOperation.class);

        // "customOpenAlbumUpload" maps to a function-package class. It is separate from
        // "selectPhoto" and "chooseImage", which use bridge.operation classes.
        operationMap.put("customOpenAlbumUpload", CustomOpenAlbumUploadOperation.class);

        // 获取设备唯一标识
        operationMap.put("getDuid", DuidOperation.class);
    }

    /**
     * The body is empty, so the given map is left exactly as the caller passed it and gains no
     * entries from this module.
     */
    @Override
    public void registerTTJsOperation(Map<String, Class<? extends BaseOperation>> operationMap) {
    }
}
