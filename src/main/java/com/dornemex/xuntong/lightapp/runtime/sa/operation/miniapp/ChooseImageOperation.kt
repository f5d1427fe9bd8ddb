/*
 * Handles a mini-app request to pick images from the camera or the gallery, and answers it later
 * through mResp. dispose reads count, sizeType and sourceType into fields, then on the main thread
 * opens a source dialog, the camera or a gallery picker. Each of these is started with a request
 * code that onActivityResult routes to a matching handler. Camera paths keep their target in the
 * file field between launch and result, and crop paths pass through the image editor before
 * answering. Finished files reach onResult, which builds the JSON answer, while several failure
 * branches answer with mResp.onFail, often with an empty message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.melvenix.android.domain.ImageUrl
import com.melvenix.android.util.ResourceUtils
import com.melvenix.android.util.CommonUtils
import com.galvonex.common.util.StringUtils2
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.RequestCodes
import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils
import com.alnedex.im.R
import com.galvonex.filemanager.utils.YzjImageUtils
import com.galvonex.mediapicker.bean.BMediaFile
import com.galvonex.mediapicker.utils.MediaPickerConfig
import com.galvonex.mediapicker.picker.builder.GalleryBuilder
import com.galvonex.utils.AsyncUtils
import com.galvonex.utils.LocalFileUtils
import com.galvonex.utils.PathUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Description：
 * <pre>选择图片</pre>
 */
class ChooseImageOperation(activity: Activity, vararg args: Any?) : MiniAppOperation(activity, *args), ActivityResultListener {

    /**
     * Each code is its RequestCodes base plus 200, and onActivityResult compares against these
     * shifted values; the multi-select gallery instead uses RequestCodes.REQ_SELECT_PHOTO
     * unshifted.
     */
    companion object {
        // 拍摄拍照
        private val requestCodeCaptureCamera = RequestCodes.REQ_CAPTURE_CAMERA + 200
        // 拍摄裁剪
        private val requestCodeCaptureCrop = RequestCodes.REQ_CAPTURE_CROP + 200
        // 拍摄上传
        private val requestCodeCaptureImage = RequestCodes.REQ_CAPTURE_IMAGE + 200
        // 相册多选
        private val requestCodePickMulti = RequestCodes.REQ_PICK_MULTI + 200
        // 相册单选
        private val requestCodePickSingle = RequestCodes.REQ_PICK_SINGLE + 200
        // 筛选动作
        private val REQ_FILTER = RequestCodes.REQ_FILTER + 200
        // 裁剪结果
        private val REQ_CROP_RESULT = RequestCodes.REQ_CROP_RESULT + 200
    }

    /**
     * Chooses between the crop route and the plain route when a source is launched. With it false,
     * the dialog is given requestCodeCaptureCamera and camera-only requests use
     * requestCodeCaptureImage.
     */
    private var singleSelect: Boolean = false
    /**
     * Set in dispose when count is above 1; it sends album picks to the multi-select gallery,
     * whose result comes back on REQ_SELECT_PHOTO.
     */
    private var multiSelect: Boolean = false
    /**
     * Camera output target, created by launchCameraWithCode and read again by handleCameraResult
     * and handleCameraCropResult when the camera returns, so it must be set before the result
     * arrives.
     */
    private var file: File? = null
    // 允许选择的最大数量
    private var maxSelectCount = 9;
    // 是否显示原图选项
    private var showOrigin: Boolean = true;
    /**
     * Both source flags start true; a non-empty sourceType array clears them and re-enables only
     * the values it names.
     */
    private var allowAlbum: Boolean = true
    private var allowCamera: Boolean = true

    /**
     * Marks the response pending, since the answer comes later from an activity result or from the
     * dialog's cancel listener.
     */
    override fun dispose(req: JsRequest, resp: JsResponse) {
        resp.isPending = true
        super.dispose(req, resp)
        val params = req.params
        params?.let {
            // A missing count defaults to 9, and any value above 1 turns on multiSelect below.
            maxSelectCount = params.optInt("count", 9)

            val sizeType = params.optJSONArray("sizeType")
            // Entries are read in order and the last "compressed" or "original" wins, so
            // ["original","compressed"] leaves showOrigin false; other strings are ignored.
            if (null!=sizeType && sizeType.length() > 0) {
                for (i in 0 until sizeType.length()) {
                    val value = sizeType.optString(i)
                    when (value) {
                        "compressed" -> {
                            showOrigin = false
                        }
                        "original" -> {
                            showOrigin = true
                        }
                    }
                }
            }

            val sourceType = params.optJSONArray("sourceType")
            if (null!=sourceType && sourceType.length() > 0) {
                // An array holding only unknown values, such as ["video"], leaves both flags
                // false, which falls through to the final branch and shows the source dialog.
                allowAlbum = false
                allowCamera = false
                for (i in 0 until sourceType.length()) {
                    val value = sourceType.optString(i)
                    when (value) {
                        "camera" -> {
                            allowCamera = true
                        }
                        "album" -> {
                            allowAlbum = true
                        }
                    }
                }
            }
        }
        if (maxSelectCount > 1) {
            multiSelect = true
        }
        // Dialogs and picker activities are started on the main thread.
        runOnMainThread(Runnable {
            // 允许调用相机和相册，让用户选择是调用相机还是相册
            if (allowAlbum && allowCamera) {
                // With singleSelect false the dialog receives requestCodeCaptureCamera, which it
                // maps to the camera-upload and single-pick codes; passing 0 maps to the crop
                // codes instead.
                showSourceDialog(if (singleSelect) 0 else requestCodeCaptureCamera)
            }
            // 允许调用相机， 不允许调用相册
            else if (allowCamera) {
                launchCameraWithCode(if (singleSelect) requestCodeCaptureCrop else requestCodeCaptureImage)
            }
            // 允许调用相册， 不允许调用相机
            else if (allowAlbum) {
                // Passes both maxCount and showOrigin; the result returns on REQ_SELECT_PHOTO and
                // is handled by handleMultiPickResult.
                if (multiSelect) {
                    GalleryBuilder.from(this.mActivity)
                        .maxCount(maxSelectCount)
                        .showOrigin(showOrigin)
                        .fromJs(true)
                        .start(RequestCodes.REQ_SELECT_PHOTO)
                } else {
                    // A single pick returns on requestCodePickSingle for compression. When
                    // singleSelect is set it returns on requestCodePickMulti instead, which sends
                    // the first image through the crop editor.
                    GalleryBuilder.from(this.mActivity)
                        .singleType(true)
                        .showMode(0)
                        .fromJs(true)
                        .start(if (singleSelect) requestCodePickMulti else requestCodePickSingle)
                }
            }
            // 相机和相册都不许调用， 默认让用户选择 调用相机还是相册
            else {
                showSourceDialog(if (singleSelect) 0 else requestCodeCaptureCamera)
            }
        })
    }

    /**
     * 显示选择相机或相册的对话框
     */
    private fun showSourceDialog(sourceRequestCode: Int) {
        val builder = AlertDialog.Builder(mActivity)
        // Dismissing the dialog without choosing fails the pending response with a localized
        // message.
        builder.setOnCancelListener { _ ->
            mResp.onFail(ResourceUtils.getString(R.string.js_bridge_1))
        }
        val ss = arrayOf<CharSequence>(
            ResourceUtils.getString(R.string.multexpression_item_camera),
            ResourceUtils.getString(R.string.contact_choose_picture)
        )
        builder.setTitle(ResourceUtils.getString(R.string.ext_173))
            .setItems(ss) { dialog, which ->
                if (which == 0) {
                    // requestCodeCaptureCamera selects the compress-and-upload camera code; any
                    // other value, such as 0, selects the crop code.
                    launchCameraWithCode(if (sourceRequestCode == requestCodeCaptureCamera) requestCodeCaptureImage else requestCodeCaptureCrop)
                } else if (which == 1) {
                    if (multiSelect) {
                        GalleryBuilder.from(this.mActivity)
                            .maxCount(maxSelectCount)
                            .fromJs(true)
                            .start(RequestCodes.REQ_SELECT_PHOTO)
                    } else {
                        GalleryBuilder.from(this.mActivity)
                            .singleType(true)
                            .fromJs(true)
                            .start(if (sourceRequestCode == requestCodeCaptureCamera) requestCodePickSingle else requestCodePickMulti)
                    }
                }
            }
        val create = builder.create()
        create.show()
    }

    /***
     * 启动相机
     */
    private fun launchCameraWithCode(requestCode: Int) {
        // The target is stored in the field before the camera opens, so the result handlers can
        // find it.
        file = createCameraFile()
        CommonUtils.openCamera(mActivity, requestCode, file)
    }

    /**
     * 根据当前的时间创建照片文件名
     * @return File
     */
    fun createCameraFile(): File? {
        // result ends as the first name whose file does not exist yet; with "IMG_<stamp>_0.jpg"
        // and "IMG_<stamp>_1.jpg" already present, it returns "IMG_<stamp>_2.jpg".
        var result: File? = null
        val date = Date(System.currentTimeMillis())
        val format =
            SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault())
        // 追加序号以避开已存在的同名文件
        val dataDir: String = PathUtils.getDataDir(appId)
        // If all 100 suffixes already exist, the loop ends with the last candidate, _99, still
        // assigned.
        for (i in 0..99) {
            val extension = "_$i"
            val fileName = format.format(date) + extension + ".jpg"
            val tempFile = File(dataDir, fileName)
            result = tempFile
            if (!tempFile.exists()) {
                break
            }
        }
        return result
    }

    /**
     * Returns whatever handleCameraCropResult or handleAlbumMultiResult returns for their codes,
     * and false for every other code, handled or not.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == requestCodeCaptureImage) {//拍摄上传
            handleCameraResult(resultCode, data)
        } else if (requestCode == requestCodeCaptureCrop) {//拍摄裁剪
            return handleCameraCropResult(resultCode, data)
        } else if (requestCode == requestCodePickSingle) {//相册单选
            return handleSinglePickResult(resultCode, data)
        } else if (requestCode == requestCodePickMulti) {//相册多选
            return handleAlbumMultiResult(resultCode, data)
        } else if (requestCode == REQ_FILTER) {//筛选动作
            handleFilterResult(resultCode, data)
        } else if (requestCode == REQ_CROP_RESULT) {//裁剪图片
            handleCropResult(resultCode, data)
        } else if (requestCode == RequestCodes.REQ_SELECT_PHOTO) {//多选
            handleMultiPickResult(resultCode, data)
        }
        return false
    }

    /**
     * Uses only the first ImageUrl in the "sl" extra and treats its thumbUrl as a local file path.
     * If the result is not OK or the list is empty, nothing is sent from here.
     */
    private fun handleFilterResult(resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            val selectImages = ResourceUtils.cast(
                data!!.getSerializableExtra("sl")
            ) as ArrayList<ImageUrl>?
            if (selectImages != null && selectImages.size > 0) {
                val value = selectImages[0].thumbUrl
                var resultFile: File? = null
                // An empty thumbUrl leaves resultFile null, which fails the response.
                if (StringUtils2.isNotEmpty(value)) {
                    resultFile = File(value)
                }
                if (resultFile != null) {
                    onResult(listOf(resultFile))
                } else {
                    mResp.onFail("")
                }
            }
        }
    }

    /**
     * 处理单选
     */
    private fun handleSinglePickResult(resultCode: Int, data: Intent?): Boolean {
        if (resultCode == Activity.RESULT_OK) {
            var walletAttachPath: String? = null
            // data!! throws if an OK result arrives without an Intent; only the first picked file
            // is used.
            val lists: List<BMediaFile> = ResourceUtils.cast(
                data!!.getSerializableExtra("EXTRA_MEDIA_PICK_DATA")
            ) as List<BMediaFile>
            if (!ResourceUtils.isCollectionEmpty(lists)) {
                walletAttachPath = lists[0].path
            }
            if (StringUtils2.isNotEmpty(walletAttachPath)) {
                // Compression and copying run off the main thread through AsyncUtils, and the
                // Consumer answers with whatever file is emitted.
                AsyncUtils.runAsync<File>(object : ObservableOnSubscribe<File> {
                    override fun subscribe(e: ObservableEmitter<File>) {
                        val srcPhotoPath = PathUtils.getCacheDir(appId)
                        val dirPath = PathUtils.getDataDir(appId)
                        // The picked image is compressed into the cache directory, and the
                        // returned path is copied under the same file name into the data
                        // directory; the compressed cache file src is what gets emitted.
                        val file = YzjImageUtils.saveCompressedImageFile(walletAttachPath, srcPhotoPath)
                        val src = File(file)
                        val name = FilenameUtils.getName(file)
                        val dest = File(dirPath, name)
                        try {
                            FileUtils.copyFile(src, dest)
                        } catch (e1: java.lang.Exception) {
                            // A copy failure fails the response and ends the stream without onNext.
                            mResp.onFail(e1.message)
                            e.onComplete()
                            return
                        }
                        e.onNext(src)
                        e.onComplete()
                    }
                }, Consumer<File> { t ->
                    onResult(listOf(t))
                })
            } else {
                mResp.onFail("")
            }
        } else {
            mResp.onFail("")
        }
        return false
    }

    /**
     * 处理相册选图，选中后进入裁剪
     */
    private fun handleAlbumMultiResult(resultCode: Int, data: Intent?): Boolean {
        if (resultCode == Activity.RESULT_OK) {
            var resultFile: File? = null
            val lists: List<BMediaFile> = ResourceUtils.cast(
                data!!.getSerializableExtra("EXTRA_MEDIA_PICK_DATA")
            ) as List<BMediaFile>
            // Only the first picked file is used, and it must exist on disk to reach the editor.
            if (!ResourceUtils.isCollectionEmpty(lists)) {
                val file = lists[0]
                resultFile = File(file.path)
            }
            if (null != resultFile && resultFile.exists()) {
                handleImageCrop(resultFile)
            }
            // An OK result returns true even when no existing file was found, in which case no
            // response is sent from here.
            return true
        } else {
            mResp.onFail("")
        }
        return false
    }

    /**
     * 处理图片裁剪
     */
    private fun handleImageCrop(inputFile: File) {
        // The editor writes to a fresh path from createImageSavePath and returns on
        // REQ_CROP_RESULT, which handleCropResult reads.
        MediaPickerConfig.startImageEditDefault(mActivity, inputFile.absolutePath, createImageSavePath(), REQ_CROP_RESULT)
    }

    /**
     * 处理裁剪操作
     */
    private fun handleCropResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val imageUri = data!!.getParcelableExtra<Uri>("IMAGE_URI")
            // Requires an IMAGE_URI extra with a non-empty path and a non-empty IMAGE_SAVE_PATH,
            // and the saved file must exist; any missing piece falls through to onFail.
            if (imageUri != null && !TextUtils.isEmpty(imageUri.path) && data.hasExtra("IMAGE_SAVE_PATH") && !TextUtils.isEmpty(
                    data.getStringExtra("IMAGE_SAVE_PATH")
                )
            ) {
                val path = data.getStringExtra("IMAGE_SAVE_PATH")
                val file = File(path)
                if (file.exists()) {
                    onResult(listOf(file))
                    return
                }
            }
        }
        mResp.onFail("")
    }

    /**
     * 创建经过裁剪的图片储存路径
     */
    private fun createImageSavePath(): String {
        val dataDir = PathUtils.getDataDir(appId)
        // The name comes from LocalFileUtils.generateName(null) passed through
        // YzjImageUtils.createImageName, and the file sits in the same per-app data directory as
        // the other outputs.
        val fileName = YzjImageUtils.createImageName(LocalFileUtils.generateName(null))
        val imagePath = File(dataDir, fileName)
        return imagePath.absolutePath
    }
    /**
     * 处理拍照+裁剪操作
     */
    private fun handleCameraCropResult(resultCode: Int, data: Intent?): Boolean {
        if (resultCode == Activity.RESULT_OK) {
            // The camera photo goes to the media scanner and then opens in the editor; a non-OK
            // result or a null file returns false without answering.
            this.file?.let {
                notifyMediaStore(it)
                handleImageCrop(it)
                return true
            }
        }
        return false
    }

    /**
     * 处理多选图片
     */
    private fun handleMultiPickResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val filesPath = ArrayList<String>()
            // When EXTRA_OPEN_ORIGIN is false or absent, each image is compressed before copying.
            val isOrigin: Boolean =
                data!!.getBooleanExtra("EXTRA_OPEN_ORIGIN", false)
            val lists: List<BMediaFile> = ResourceUtils.cast(
                data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA")
            ) as List<BMediaFile>
            if (!ResourceUtils.isCollectionEmpty(lists)) {
                for (file in lists) {
                    val path: String = file.getPath()
                    filesPath.add(path)
                }
            }
            // Paths are collected on the calling thread and processed in the background. An empty
            // selection emits an empty list, which onResult turns into a failure.
            AsyncUtils.runAsync<List<File>>(object : ObservableOnSubscribe<List<File>> {
                override fun subscribe(e: ObservableEmitter<List<File>>) {
                    val selectedFiles: MutableList<File> =
                        ArrayList()
                    for (p in filesPath) {
                        var path = p
                        val srcPhotoPath = PathUtils.getCacheDir(appId)
                        val dirPath = PathUtils.getDataDir(appId)
                        // For example, two picks with isOrigin false are each compressed into the
                        // cache directory, then copied by file name into the data directory, and
                        // both copies are emitted in pick order.
                        if (!isOrigin) {
                            path = YzjImageUtils.saveCompressedImageFile(path, srcPhotoPath)
                        }
                        val src = File(path)
                        val name = FilenameUtils.getName(path)
                        val dest = File(dirPath, name)
                        try {
                            FileUtils.copyFile(src, dest)
                        } catch (e1: java.lang.Exception) {
                            mResp.onFail(e1.message)
                            // On the first copy failure the response fails, and the stream ends
                            // without emitting the files copied so far.
                            e.onComplete()
                            return
                        }
                        selectedFiles.add(dest)
                    }
                    e.onNext(selectedFiles)
                    e.onComplete()
                }
            }, Consumer<List<File>> { t ->
                onResult(t)
            })
        } else {
            mResp.onFail("")
        }
    }

    private fun handleCameraResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // The shot is scanned before compressing; a null file skips the scan and, below, fails
            // the response.
            notifyMediaStore(file)
            this.file?.let {
                AsyncUtils.runAsync<File>(object : ObservableOnSubscribe<File> {
                    override fun subscribe(e: ObservableEmitter<File>) {
                        // Compresses the captured photo into the cache directory, then copies the
                        // result under its file name into the data directory.
                        val srcPhotoPath = PathUtils.getCacheDir(appId)
                        val dirPath = PathUtils.getDataDir(appId)
                        val path = YzjImageUtils.saveCompressedImageFile(file!!.absolutePath, srcPhotoPath)
                        val src = File(path)
                        val name = FilenameUtils.getName(path)
                        val dest = File(dirPath, name)
                        try {
                            FileUtils.copyFile(src, dest)
                        } catch (e1: java.lang.Exception) {
                            mResp.onFail(e1.message)
                            e.onComplete()
                            return
                        }
                        // Unlike the single-pick path, the copy in the data directory is emitted
                        // here when the copy succeeds.
                        e.onNext(dest)
                        e.onComplete()
                    }
                }, Consumer<File> { t ->
                    onResult(listOf(t))
                })
            } ?: kotlin.run {
                mResp.onFail("")
            }
        } else {
            mResp.onFail("")
        }
    }

    /**
     * Skips null files; otherwise it hands the absolute path to YzjImageUtils.notifyMediaScanner.
     */
    private fun notifyMediaStore(file: File?) {
        if (null == file) return
        YzjImageUtils.notifyMediaScanner(file.absolutePath, null, null)
    }

    /**
     * Answers with two parallel arrays holding one entry per file, in order. tempFilePaths holds a
     * local-resource URL whose id is the file name, and tempFiles holds the size in bytes, the
     * name and the absolute path. A null or empty list fails with an empty message.
     */
    private fun onResult(files: List<File>?) {
        files?.takeIf { it.isNotEmpty() }?.let { _files ->
            val result = JSONObject()
            val tempFilePaths = JSONArray()
            val tempFiles = JSONArray()
            for (file in _files) {
                // For a file at <dataDir>/IMG_x_0.jpg the id part is IMG_x_0.jpg, with the
                // directory dropped.
                tempFilePaths.put("yzjLocalResource://img?id=" + FilenameUtils.getName(file.absolutePath))
                val obj = JSONObject()
                obj.put("size", file.length())
                obj.put("name", file.name)
                obj.put("path", file.absolutePath)
                tempFiles.put(obj)
            }
            result.put("tempFilePaths", tempFilePaths)
            result.put("tempFiles", tempFiles)
            mResp.resolve(result)
        } ?: kotlin.run {
            mResp.onFail("")
        }
    }
}
