/*
 * Maps an API name sent from the page's JavaScript to a new BaseOperation bound to the given
 * activity. Each operation shown here does its work in dispose(JsRequest, JsResponse). Every
 * matching case constructs a fresh object. Per-request state, such as SignOperation's parsed
 * parameters or LaunchMiniprogramOperation's broadcast receiver, therefore belongs to that call
 * alone. Only some constructors receive the params varargs; HideWebViewTitleOperation and
 * KeepScreenOnOperation, for example, look up PageReadyState and KeepScreenOnProvider among them.
 * An unknown name falls through to default and returns null.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.forward.ForwardFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.audio.SoundTouchOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.DownloadFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.GetAllAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.GetBannerOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.GetPersonCommonAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.ClientHomeAppListOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.DecryptPhoneOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.FaceCaptureFunction;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.LivenessDetectFunction;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.SetCommonAppFunction;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.ThemeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.navbar.OpenSettingOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.SpeechRecognizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StopSpeechOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers.RouteOperation;
import com.galvonex.web.jsapi.operation.ScreenshotOperation;

/**
 * js operation 的工厂类
 */

public class OperationFactory {

    /**
     * The case labels are the exact names pages send. Java's string switch compares them with
     * equals, so matching is case-sensitive. A null name throws NullPointerException at the
     * switch.
     */
    @SuppressWarnings("HardCodedStringLiteral")
    public static BaseOperation createOperation(Activity act, String name, Object... params) {
        // opt stays null unless a case assigns it.
        BaseOperation opt = null;
        switch (name) {
            // Each case name maps to one class; several names can share a class, and the
            // JavaScript name often differs from the class name.
            case "gotoApp":
                opt = new OpenUrlSchemeOperation(act);
                break;

            case "assist":
                // Cases that forward params let the created operation reach host-side objects;
                // cases without them give the operation only the activity.
                opt = new AssistOperation(act, params);
                break;

            case "selectPerson":
                opt = new SelectPersonOperation(act);
                break;

            // selectPersons and selectPersonsV2 fall through to the same class. Any difference
            // between the two versions has to come from the request itself.
            case "selectPersons":
            case "selectPersonsV2":
                opt = new SelectPersonsOperation(act);
                break;

            case "selectPhoto":
                opt = new SelectPhotosOperation(act, params);
                break;

            case "selectOrg":
                opt = new SelectDepartmentOperation(act);
                break;

            case "selectOrgs":
                opt = new SelectOrgsOperation(act);
                break;

            case "selectDepts":
                opt = new SelectDeptsOperation(act);
                break;

            case "selectGroups":
                opt = new SelectGroupsOperation(act, params);
                break;

            // Construction does no work, so adding a case only costs an allocation when that name
            // is requested.
            case "selectCloudhubContact":
                opt = new SelectCloudHubContactOperation(act);
                break;

            case "voiceRecognize":
                opt = new VoiceRecognizeOperation(act);
                break;

            case "selectFile":
                opt = new SelectFileOperation(act);
                break;

            case "selectDIYOrg":
                opt = new SelectDiyOrgOperation(act);
                break;

            case "selectBusinessUnits":
                opt = new SelectBusinessUnitsOperation(act);
                break;

            case "switchCompany":
                opt = new OpenFileOperation(act);
                break;

            case "getLanguage":
                opt = new LanguageOperation(act);
                break;

            case "getWiFi":
                opt = new GetWiFiOperation(act, params);
                break;

            case "getNetworkType":
                opt = new GetNetworkTypeOperation(act);
                break;

            case "enterpriseAuth":
                opt = new EnterpriseAuthOperation(act);
                break;

            // getLocation, stopLocation and startLocation use three separate classes. Only
            // startLocation is given params.
            case "getLocation":
                opt = new GetLocationOperation(act);
                break;

            case "selectAnyLocation":
                opt = new SelectLocationOperation(act);
                break;

            // scanQRCode here and scan further down both build ScanQRCodeOperation in separate
            // cases, not by fall-through.
            case "scanQRCode":
                opt = new ScanQRCodeOperation(act);
                break;

            // Both versions of getPersonInfo share one class, as do personInfo and personInfoV2
            // below.
            case "getPersonInfoV2":
            case "getPersonInfo":
                opt = new GetPersonInfoOperation(act);
                break;

            case "selectMobileContact":
                opt = new LocalContactOffOperation(act);
                break;

            case "getMobileContact":
                opt = new GetMobileContactOperation(act, params);
                break;

            case "personInfoV2":
            case "personInfo":
                opt = new OpenPersonOperation(act);
                break;

            case "extPersonInfo":
                opt = new OpenUserProfileOperation(act);
                break;

            // SetCommonAppFunction, GetPersonCommonAppOperation and the other classes from the
            // sa.operation packages are imported explicitly, unlike the same-package operations.
            case "setPersonCommonApp":
                opt = new SetCommonAppFunction(act, params);
                break;

            case "getPersonCommonApp":
                opt = new GetPersonCommonAppOperation(act, params);
                break;

            // The idcard name builds FaceCaptureFunction, and face below builds
            // LivenessDetectFunction; both are given params.
            case "idcard":
                opt = new FaceCaptureFunction(act, params);
                break;

            case "mergeMsgRecord":
                opt = new OpenMergedChatRecordOperation(act, params);
                break;

            case "selectLocalFile":
                opt = new SelectLocalFileOperation(act, params);
                break;

            case "scanBizCard":
                opt = new ScanBizCardOperation(act);
                break;

            case "selectRoles":
                opt = new SelectRoleOperation(act);
                break;

            // selectPersonsInOrg uses SelectConcernPersonsOperation2 without params, while
            // selectConcernPersons uses SelectConcernPersonsOperation with params.
            case "selectPersonsInOrg":
                opt = new SelectConcernPersonsOperation2(act);
                break;

            case "selectConcernPersons":
                opt = new SelectConcernPersonsOperation(act, params);
                break;

            case "selectPersonsInGroup":
                opt = new SelectGroupPersonOperation(act);
                break;

            case "recordEditer":
                opt = new RecordAudioOperation(act, params);
                break;

            case "getTheme":
                opt = new ThemeOperation(act);
                break;

            case "scan":
                opt = new ScanQRCodeOperation(act);
                break;

            case "getLocalImgData":
                opt = new GetLocalImgDataOperation(act, params);
                break;

            case "face":
                opt = new LivenessDetectFunction(act, params);
                break;

            case "selectPersonsInRole":
                opt = new SelectPersonInRolesOperation(act, params);
                break;

            case "downloadImage":
                opt = new DownloadImageOperation(act, params);
                break;

            case "getPersonDepartment":
                opt = new GetPersonDepartmentOperation(act);
                break;

            // 录制屏幕截屏信息
            case "recordScreenshotsInfo":
                // ScreenshotOperation is imported from the web jsapi package but is returned
                // through the same BaseOperation type as the local classes.
                opt = new ScreenshotOperation(act, params);
                break;

            case "gotoLightApp":
                opt = new GotoLightAppOperation(act, params);
                break;
            /**
             * 轻应用js sdk - 设置webView标题
             */
            case "setWebViewTitle":
                opt = new SetTitleOperation(act, params);
                break;

            /**
             * 轻应用js sdk - 拨打电话
             */
            case "phoneCall":
                // Cases that call a constructor with only the activity need a constructor that
                // takes only an Activity.
                opt = new CallPhoneOperation(act);
                break;
            case "close":
                opt = new CloseOperation(act);
                break;
            /**
             * 轻应用js sdk - 语音播放
             */
            case "playVoice":
                // playVoice and stopVoice go to PlayVoiceOperation and PlayVoiceOperation2.
                // startRecord and stopRecord below likewise use different classes.
                opt = new PlayVoiceOperation(act);
                break;

            /**
             * 轻应用js sdk - 停止语音播放
             */
            case "stopVoice":
                opt = new PlayVoiceOperation2(act);
                break;
            case "startRecord":
                opt = new StartRecordOperation(act, params);
                break;
            case "stopRecord":
                opt = new RecordVoiceOperation(act);
                break;

            case "setCallBackData":
                opt = new CallbackDataOperation(act, params);
                break;
            /**
             * 轻应用js sdk - 文件转发
             */
            case "shareFile":
                // ForwardFileOperation lives in the runtime.forward package and is imported.
                opt = new ForwardFileOperation(act);
                break;
            case "gotoChat":
                opt = new OpenPersonChatOperation(act);
                break;

            /**
             * 轻应用js sdk - 隐藏webview标题bar
             */
            case "hideWebViewTitle":
                // HideWebViewTitleOperation needs params to contain a PageReadyState. Without one,
                // its dispose throws IllegalArgumentException before touching the UI.
                opt = new HideWebViewTitleOperation(act, params);
                break;

            /**
             * 轻应用js sdk - 分享
             */
            case "extShare":
                opt = new ExtSocialGuardOperation(act);
                break;
            case "share":
                opt = new SelectContactsForShare(act, params);
                break;
            // selectPic builds ChooseImageOperation with only the activity; chooseImage further
            // down builds ChooseImageOperation2 with params.
            case "selectPic":
                opt = new ChooseImageOperation(act);
                break;

            case "savePic":
                opt = new SavePicOperation(act);
                break;
            case "previewImage":
                opt = new PreviewImagesOperation(act, params);
                break;
            case "downloadVoice":
                opt = new DownloadAudioOperation(act, params);
                break;

            case "clipBoard":
                opt = new ClipBoardOperation(act);
                break;
            /**
             * 轻应用js sdk - 拍照
             */
            case "fetchAvatar":
                // fetchAvatar builds TakePhotoOperation, and recognizePhoto below builds
                // TakePhotoOperation2; both take params.
                opt = new TakePhotoOperation(act, params);
                break;
            case "getPhoneOSInfo":
                opt = new GetPhoneOSInfoOperation(act);
                break;

            case "gotoMyFile":
                opt = new OpenAppTagOperation(act);
                break;

            case "getAllApp":
                opt = new GetAllAppOperation(act, params);
                break;
            /**
             * Banner组件
             */
            case "getBanner":
                opt = new GetBannerOperation(act, params);
                break;
            case "getWaterMarkText":
                opt = new GetWaterMarkTextOperation(act);
                break;

            case "closeWebView":
                opt = new CloseWebViewOperation(act);
                break;
            case "keepScreenOn":
                // KeepScreenOnOperation searches these params for a KeepScreenOnProvider. If none
                // is found, it throws once the response is already flagged pending.
                opt = new KeepScreenOnOperation(act, params);
                break;
            case "uploadImage":
                opt = new UploadFileWithProgressOperation(act, params);
                break;
            case "downloadFile":
                opt = new DownloadFileOperation(act, params);
                break;
            case "socialShare":
                opt = new BaseSocialOperation(act);
                break;
            // chat and chatV2 fall through to one OpenChatOperation.
            case "chat":
            case "chatV2":
                opt = new OpenChatOperation(act);
                break;
            /**
             * 获取以上管理员身份的用户的openId
             */
            case "getAdminOpenId":
                opt = new AdminOpenIdsOperation(act);
                break;
            /**
             * 获取日程
             */

            case "getCalenderEvent":
                // The getCalenderEvent label is matched exactly as spelled, as are all labels
                // here.
                opt = new AgendaOperation(act);
                break;

            case "createPop":
                opt = new CreatePopOperation(act, params);
                break;

            case "closePop":
                opt = new ClosePopOperation(act, params);
                break;

            case "orgManage":
                opt = new OpenOrgStructureOperation(act);
                break;

            case "queryCalenderAccounts":
                opt = new QueryCalendarAccountsOperation(act);
                break;

            case "voiceAssistant":
                opt = new VoiceAssistantOperation(act);
                break;

            case "addCalendarEvent":
                opt = new CalendarEventOperation(act);
                break;

            case "signaturePad":
                opt = new SignaturePadOperation(act, params);
                break;

            // iAppRevision builds SignOperation, which also implements ActivityResultListener. Its
            // answer is sent from onActivityResult, so the signature result must reach this same
            // instance, whose mResp holds the pending response.
            case "iAppRevision":
                opt = new SignOperation(act);
                break;
            case "localFunction":
                opt = new InvokeNativeOperation(act);
                break;
            case "webViewScreenshot":
                opt = new WebViewScreenshotOperation(act,params);
                break;

            case "selectLocation":
                opt = new SelectLocationOperation2(act);
                break;
            case "quitCompany":
                // quitCompany is answered by EmptyOperation; the name alone selects it.
                opt = new EmptyOperation(act);
                break;
            case "validate":
                opt = new ValidateOperation(act);
                break;
            case "dateTimePicker":
                opt = new DateTimePickerOperation(act, params);
                break;
            case "stopLocation":
                opt = new GetLocationOperation2(act);
                break;
            case "startLocation":
                // Operations given params can read host objects from them, which is how a single
                // factory serves different hosting screens.
                opt = new StartLocationOperation(act, params);
                break;
            case "showLoading":
                opt = new ShowLoadingDialog(act, params);
                break;

            case "uploadVoice":
                opt = new UploadFileOperation(act, params);
                break;

            // 通用路由
            case "commonRoute":
                // The existing route comment marks commonRoute, while ttNewRoute below goes to
                // RouteOperation from the handlers package.
                opt = new CommonRouteOperation(act, params);
                break;
            case "rotateUI":
                opt = new RotateUIOperation(act, params);
                break;

            case "gotoOpenAppRangeView":
                opt = new DredgeAppOperation(act);
                break;

            case "setWorkBenchAppLine":
                opt = new ToggleDoubleLine(act, params);
                break;
            case "setDepartmentHeader":
                opt = new SelectDeptHeaderOperation(act);
                break;
            case "companyRename":
                opt = new CompanyRenameOperation(act);
                break;

            case "getWorkBenchAppLine":
                opt = new GetWorkBenchAppLineOperation(act, params);
                break;
            case "resetTitlePopAndDefBack":
                opt = new ResetTitlePopAndDefBackOperation(act, params);
                break;
            case "freeCall":
                opt = new FreeCallOperation(act);
                break;

            case "screenShare":
                opt = new ShareSocialOperation(act);
                break;

            case "decryptPhone":
                opt = new DecryptPhoneOperation(act,params);
                break;

            case "clientHomeAppList":
                opt = new ClientHomeAppListOperation(act,params);
                break;

            case "checkJsApi":
                opt = new JsApiListOperation(act,params);
                break;

            case "joinBandCallback":
                // JoinBandCallbackOperation takes no params. It finishes the activity passed here
                // on every outcome, so the created operation must not outlive that activity.
                opt = new JoinBandCallbackOperation(act);
                break;

            case "defHomeMainTitleBar":
                opt = new TitleBarOperation(act, params);
                break;

            case "invoice":
                opt = new InvoiceOperation(act, params);
                break;
            case "defback":
                opt = new ToggleInterceptOperation(act, params);
                break;
            case "recognizePhoto":
                opt = new TakePhotoOperation2(act, params);
                break;
            case "chooseImage":
                opt = new ChooseImageOperation2(act, params);
                break;

            case "hideOptionMenu":
                opt = new DismissTitleBarPopUpOperation(act, params);
                break;

            case "reloadWebView":
                opt = new ReloadWebViewOperation(act, params);
                break;

            // 分享小程序
            case "shareMiniprogram":
                opt = new ShareMiniProgram(act, params);
                break;
            // 打开系统设置
            case "openSettings":
                opt = new OpenSettingOperation(act, params);
                break;
            case "launchMiniprogram":
                // LaunchMiniprogramOperation registers a local receiver per instance. Each request
                // gets its own receiver, and each receiver unregisters itself after one broadcast.
                opt = new LaunchMiniprogramOperation(act, params);
                break;

            // js bridge 通路
            case "ttNewRoute":
                opt = new RouteOperation(act);
                break;

            // voidceChanger is matched character for character. SoundTouchOperation comes from the
            // sa.operation.audio package.
            case "voidceChanger":
                opt = new SoundTouchOperation(act);
                break;
            case "setWebViewTitleBar":
                opt = new TitleBarVisibilityOperation(act, params);
                break;
            case "mixSpeechInput":
                opt = new MixSpeechInputOperation(act);
                break;
            // startSpeechRecognize and stopSpeechRecognize use classes imported from the
            // sa.operation.speech package.
            case "startSpeechRecognize":
                opt = new SpeechRecognizeOperation(act);
                break;
            case "stopSpeechRecognize":
                opt = new StopSpeechOperation(act);
                break;
            case "voiceSynthesize":
                opt = new VoiceSynthesizeOperation(act, params);
                break;
            case "startSignFeedback":
                opt = new StartSignFeedbackOperation(act);
                break;
            case "pauseVoice":
                opt = new LocalFileOperation(act);
                break;
            case "todoList":
                opt = new OpenTodoNoticeOperation(act);
                break;
            case "groupAppSort":
                opt = new ChatAppSortOperation(act);
                break;
            case "disableUseWideViewPort":
                opt = new MainThreadReloadOperation(act,params);
                break;
            case "showTopMenu":
                opt = new ShowTopMenu(act, params);
                break;
            case "showFile":
                opt = new OpenKdDocument(act, params);
                break;
            case "wxPay":
                opt = new WxPayOperation(act, params);
                break;
            case "loadUrl":
                // LoadUrlOperation is given only the activity and answers synchronously with
                // sendNow.
                opt = new LoadUrlOperation(act);
                break;
            case "defTitleBar":
                opt = new DefTitleBarOperation(act, params);
                break;
            case "startLightApp":
                opt = new StartLightAppOperation(act, params);
                break;

            // Unlisted names leave opt null.
            default:
                break;
        }
        // The result may be null for an unknown name, so callers must check it before calling
        // dispose.
        return opt;
    }

}
