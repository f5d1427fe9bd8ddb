/*
 * Backs the meeting's shared-file list screen: it loads the room's shared files, adds files picked
 * through the launch provider, and starts, stops and deletes shares, reporting results to the view
 * through ThreadMutableLiveData fields. The list itself is held by uploadFileDataHelper, whose
 * callback pushes each new list into fileListLiveData, and the network callbacks only feed that
 * helper. Listeners registered in init and removed in onCleared receive meeting-control events and
 * EventBus share events. Depending on the event, they update the helper, reload the list, or set
 * refreshLiveData. Share, stop and delete decisions read the global MeetingShareState screen-share
 * state.
 */
package com.zennoria.meeting.app.ui.file

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.melvenix.android.url.isCurrentUser
import com.squareup.otto.Subscribe
import com.melvenix.android.util.EventBus
import com.melvenix.android.util.ResourceUtils
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.callstate.FeedbackHelper
import com.galvonex.meeting.common.request.StringResponseCallback
import com.galvonex.meeting.common.request.ToastResponseCallback
import com.galvonex.networksdk.exception.NetworkException
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.control.MeetingController
import com.zennoria.meeting.app.control.MeetingEventAdapter
import com.zennoria.meeting.app.helper.MeetingManager
import com.zennoria.meeting.app.request.MeetingApi
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel
import com.zennoria.meeting.app.ui.main.MeetingShareState
import com.zennoria.meeting.app.ui.share.event.ShareEventPoster

class ShareFileListViewModel(application: Application) :
        ChildMeetingViewModel(application) {
    /**
     * Ties selectFile's launch to onActivityResult, so both must use this same value.
     */
    private val fileSelectRequestCode = 1008
    val fileListLiveData = ThreadMutableLiveData<List<ShareFileCtoModel>>()
    val refreshLiveData = ThreadMutableLiveData<Boolean>()
    val deleteConfirmLiveData = ThreadMutableLiveData<ShareFileCtoModel>()
    /**
     * Holds the model and the dialog title that showStopShareDialog built for it.
     */
    val stopShareLiveData = ThreadMutableLiveData<Pair<ShareFileCtoModel, String>>()
    val shareConfirmLiveData = ThreadMutableLiveData<ShareFileCtoModel>()
    /**
     * This is separate from the inherited toastLiveData. It carries the toast shown when another
     * user is sharing, and the server messages for the two error codes handled in shareFile.
     */
    val toastLiveData2 = ThreadMutableLiveData<String>()
    /**
     * Set only in host mode when the device is not connected and no open timestamp is set yet.
     */
    val waitHostLiveData = ThreadMutableLiveData<ShareFileCtoModel>()

    /**
     * Every list the helper reports replaces fileListLiveData's value. The init block forces the
     * event handler to be built, but this helper is created on its first use.
     */
    private val uploadFileDataHelper: UploadFileDataHelper by lazy {
        UploadFileDataHelper().apply {
            setCallback(object : FileListCallback {
                override fun onFilesSelected(shareFileCtoModels: List<ShareFileCtoModel>) {
                    fileListLiveData.value = shareFileCtoModels
                }
            })
        }
    }

    private inner class ShareEventSubscriber {
        @Subscribe
        fun onEvent(event: ShareEventPoster.ShareFileUserNameEvent) {
            refreshLiveData.value = true
        }

        @Subscribe
        fun onEvent(event: ShareEventPoster.ShareChangedEvent) {
            // Only a file share that has stopped triggers a refresh. A started share or a non-file
            // share is ignored.
            if (event.isFile && !event.isShare) {
                refreshLiveData.value = true
            }
        }
    }
    /**
     * 会控事件接收封装
     */
    private val meetingStatusEventHandler by lazy {
        // Built with this view model's roomId. Accessing it in init creates it at construction
        // time, despite the lazy delegate.
        object : MeetingEventAdapter(roomId) {
            override fun notifyShareFileDeleted(
                    ctoModel: String?, userId: String?, fileId: String?,
                    sliceNO: String?) {
                super.notifyShareFileDeleted(ctoModel, userId, fileId, sliceNO)
                // A null fileId is ignored; otherwise the local entry is removed without any
                // request.
                if (fileId != null) {
                    uploadFileDataHelper.delete(fileId)
                }
            }

            override fun notifyConvertFile(
                    ctoModels: String?, shareId: String?, success: Boolean,
                    imageUrl: String?) {
                super.notifyConvertFile(ctoModels, shareId, success, imageUrl)
                // Any conversion result, successful or not, reloads the whole list from the
                // server.
                loadShareFiles()
            }
        }
    }

    /**
     * Must stay above the init block, because Kotlin runs property initializers and init blocks in
     * textual order; moved below, it would still be null when registered.
     */
    private val shareEventSubscriber = ShareEventSubscriber()

    init {
        // Removal in onCleared must use these same instances; the lazy delegate and the val
        // guarantee that.
        MeetingController.getInstance().addListener(meetingStatusEventHandler)
        EventBus.getInstance().register(shareEventSubscriber)
    }

    override fun onCleared() {
        super.onCleared()
        MeetingController.getInstance().removeListener(meetingStatusEventHandler)
        EventBus.getInstance().unregister(shareEventSubscriber)
    }

    /**
     * 请求共享文件列表
     */
    fun loadShareFiles() {
        // A null response or a null list leaves the current list untouched; otherwise the list is
        // handed to addData.
        MeetingApi.getShareFiles(roomId, object : ToastResponseCallback<ShareFileListCtoModel>() {
            override fun onSuccess(ctoModel: ShareFileListCtoModel?) {
                super.onSuccess(ctoModel)
                if (ctoModel != null) {
                    val shareFiles = ctoModel.list
                    if (shareFiles != null) {
                        uploadFileDataHelper.addData(shareFiles)
                    }
                }
            }
        })
    }

    /**
     * 选择文件分享
     */
    fun selectFile(activity: Activity) {
        // If no launch provider is set, nothing opens and no result comes back.
        FeedbackHelper.getInstance().launchProvider?.launch(activity,
                ResourceUtils.getStringById(R.string.meeting_share_select_file_title), fileSelectRequestCode)
    }

    /**
     * Returns true only for the picker's RESULT_OK with non-null data. Other request codes, a
     * cancel, or null data return false, so the caller can pass the result on.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (data != null) {
            if (requestCode == fileSelectRequestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    // The id and name are read from extras under the launch provider's file id and
                    // file name keys.
                    val selectFileId = data.getStringExtra(FeedbackHelper.getInstance()
                            .launchProvider.getShareFileIdKey())
                    val selectFileName = data.getStringExtra(FeedbackHelper.getInstance()
                            .launchProvider.getShareFileNameKey())
                    addFileToShare(selectFileId, selectFileName)
                    return true
                }
            }
        }
        return false
    }

    /**
     * 调用添加共享文件接口，成功后更新列表
     */
    /**
     * Adds a file whose upload failed to the share list again.
     */
    fun reUpload(shareFileCtoModel: ShareFileCtoModel) {
        // Uses fileId when it is present and falls back to the model's id.
        addFileToShare(shareFileCtoModel.fileId ?: shareFileCtoModel.id, shareFileCtoModel.fileName)
    }

    private fun addFileToShare(fileId: String, fileName: String) {
        MeetingApi.uploadShareFile(roomId, fileId, fileName,
                object : ToastResponseCallback<ShareFileCtoModel>() {
                    override fun onSuccess(ctoModel: ShareFileCtoModel?) {
                        super.onSuccess(ctoModel)
                        // Only a non-null returned model reaches updateModel, which makes the
                        // helper report an updated list.
                        ctoModel?.let { uploadFileDataHelper.updateModel(ctoModel) }
                    }
                })
    }

    fun startShareOnDevice(shareFileCtoModel: ShareFileCtoModel) {
        // Without a deviceHelper nothing happens. Otherwise ShareStartCallback marks the file as
        // pending once the device reports it opened.
        MeetingManager.getInstance().deviceHelper?.requestOpenCamera(
                ShareStartCallback(shareFileCtoModel))
    }

    /**
     * 点击分享
     */
    fun onShareClicked(shareFileCtoModel: ShareFileCtoModel) {
        // Only files whose isSuccess is true react to a click; any other entry ignores it.
        if (!shareFileCtoModel.isSuccess()) {
            return
        }
        val shareScreenModel: MeetingShareState.ScreenShareState = MeetingShareState.getInstance().screenShare
        // This file is already the current share: sharing proceeds only if the current user owns
        // it, and otherwise a toast names the sharer from extra.
        if (shareScreenModel.shareId == shareFileCtoModel.id) {
            if (isCurrentUser(shareScreenModel.userId)) {
                //共享者是自己
                shareFile(shareFileCtoModel)
            } else {
                //共享者是别人，提示
                toastLiveData.value = ResourceUtils.getStringFormatted(R.string.meeting_file_format_toast_share, shareScreenModel.extra)
            }
        } else {
            // Another item is being shared. If the current user owns that share, a confirm dialog
            // asks to replace it; if someone else does, a toast is shown.
            if (shareScreenModel.isActive) {
                //如果共享的人是自己，则弹出提示框
                if (isCurrentUser(shareScreenModel.userId)) {
                    shareConfirmLiveData.value = shareFileCtoModel
                } else {
                    //共享者是别人，提示
                    toastLiveData2.value = ResourceUtils.getStringFormatted(
                            R.string.meeting_file_share_dialog_no_tip, shareScreenModel.extra)
                }
            } else {
                val deviceHelper = MeetingManager.getInstance().deviceHelper
                // Nothing is shared yet. In host mode with an unconnected device, either a wait
                // toast appears (open timestamp already set) or the view is asked to handle
                // waiting. No helper, no host mode, or a connected device shares directly.
                if (deviceHelper != null && meetingCtoModel.isHostMode && !deviceHelper.isConnected) {
                    if (deviceHelper.isOpenTimestampSet) {
                        toastLiveData.value = ResourceUtils.getStringById(R.string.meeting_toast_wait_for_host)
                    } else {
                        waitHostLiveData.value = shareFileCtoModel
                    }
                } else {
                    shareFile(shareFileCtoModel)
                }
            }
        }
    }

    /**
     * 请求分享文件
     */
    fun shareFile(shareFileCtoModel: ShareFileCtoModel) {
        MeetingApi.shareFile(roomId, shareFileCtoModel.id,
                object : StringResponseCallback() {
                    override fun onSuccess(result: String?) {
                        super.onSuccess(result)
                        // The owner is set on the model before the event is posted, so subscribers
                        // see the current user as sharer. finishLiveData is set after posting.
                        shareFileCtoModel.shareUserId = (
                                MeetingManager.getInstance().myUserId)
                        ShareEventPoster.postShareFile(shareFileCtoModel)
                        finishLiveData.value = true
                    }

                    override fun shouldSuppressToast(e: NetworkException): Boolean {
                        // For these two codes the server message goes to toastLiveData2, and
                        // returning true suppresses the default toast. Other codes keep the base
                        // behaviour.
                        when (e.errorCode) {
                            6000003 -> {
                                toastLiveData2.value = e.errorMessage
                                return true
                            }
                            6000011 -> {
                                toastLiveData2.value = e.errorMessage
                                return true
                            }
                        }
                        return super.shouldSuppressToast(e)
                    }
                })
    }

    /**
     * 根据已有的文件重新添加共享文件
     */
    fun shareFileFromModel(shareFileCtoModel: ShareFileCtoModel) {
        // fileId must be non-null here, since the !! throws otherwise; unlike reUpload, there is
        // no fallback to id.
        addFileToShare(shareFileCtoModel.fileId!!, shareFileCtoModel.fileName)
    }

    /**
     * 显示停止共享提示框
     */
    fun showStopShareDialog(shareFileCtoModel: ShareFileCtoModel) {
        val shareScreenModel: MeetingShareState.ScreenShareState = MeetingShareState.getInstance().screenShare
        // Only the file that is the current screen share gets a stop dialog.
        if (shareScreenModel.shareId != shareFileCtoModel.id) {
            return
        }
        // The current user gets a generic stop title; for another sharer, the title is formatted
        // with extra and the file label.
        val title: String = if (isCurrentUser(shareScreenModel.userId)) {
            ResourceUtils.getStringWithResIds(R.string.meeting_dialog_stop_share_format_title, R.string.meeting_share_file)
        } else {
            ResourceUtils.getStringFormatted(R.string.meeting_dialog_stop_other_share_title,
                    shareScreenModel.extra, ResourceUtils.getStringById(R.string.meeting_share_file))
        }
        stopShareLiveData.value = Pair(shareFileCtoModel, title)
    }

    fun stopShareIfCurrent(shareFileCtoModel: ShareFileCtoModel) {
        val shareScreenModel: MeetingShareState.ScreenShareState = MeetingShareState.getInstance().screenShare
        // For any file other than the current share this is a no-op.
        if (shareScreenModel.shareId == shareFileCtoModel.id) {
            //当前分享的是这个文件，需要调用停止分享的接口
            MeetingApi.quitShareFile(
                    roomId, shareFileCtoModel.id, ShareFileStopCallback())
        }
    }

    /**
     * 删除文件确认
     */
    fun showDeleteConfirm(shareFileCtoModel: ShareFileCtoModel) {
        // deleteFile repeats this check, so a file that becomes shared between the dialog and the
        // confirmation is still not deleted.
        if (isFileInUse(shareFileCtoModel)) {
            return
        }
        deleteConfirmLiveData.value = shareFileCtoModel
    }

    /**
     * 删除文件
     */
    fun deleteFile(shareFileCtoModel: ShareFileCtoModel) {
        if (isFileInUse(shareFileCtoModel)) {
            return;
        }
        MeetingApi.removeShareFile(roomId, shareFileCtoModel.id, object : ToastResponseCallback<String>() {
                    override fun onSuccess(result: String?) {
                        super.onSuccess(result)
                        // The local entry is removed only after the server reports success.
                        uploadFileDataHelper.delete(shareFileCtoModel.id)
                    }
                })
    }

    private fun isFileInUse(shareFileCtoModel: ShareFileCtoModel): Boolean {
        // A file that is the current screen share counts as in use; the toast is formatted with
        // screenShare.extra.
        if (MeetingShareState.getInstance().isScreenSharer(shareFileCtoModel.id)) {
            val screenShare = MeetingShareState.getInstance().screenShare
            //文件正在共享时提示
            toastLiveData.setValue(ResourceUtils.getStringFormatted(
                    R.string.meeting_file_format_toast_delete, screenShare.extra))
            return true
        }
        return false
    }

}
