/*
 * Shows a QR code and a link for a fixed download page, and lets the user save that QR code as a
 * PNG in DCIM/Camera. The title bar's right button first posts message 17, which opens a loading
 * dialog. It then builds and saves the image on a background thread and posts message 18, which
 * closes the dialog and toasts the outcome. The handler and mActivity are shared between these
 * steps, and the handler runs on the thread that created the activity.
 */
package com.melvenix.android.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.media.MediaScannerConnection
import android.os.Message
import android.widget.ImageView
import android.widget.TextView
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.util.QrCodeUtils
import com.melvenix.android.util.SafeToast
import com.melvenix.android.util.V9LoadingDialog
import com.alnedex.im.R
import com.galvonex.common.util.ImageSaver
import com.galvonex.log.Logger
import com.galvonex.log.XlogPaths
import com.galvonex.qrcode.encoder.QrEncoder
import com.galvonex.utils.LocalFileUtils
import com.galvonex.utils.dialog.DialogUtils
import java.io.File
import kotlin.concurrent.thread

class DownloadAddressActivity : SwipeBackActivity() {

    private var mActivity: Activity? = null
    private var loadingDialog: V9LoadingDialog? = null

    companion object Launcher {

        fun start(activity: Activity) {
            val intent = Intent(activity, DownloadAddressActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.download_address)

        initActionBar(this)

        // The image encodes the same address the link below opens, and is built synchronously
        // while the screen is created.
        findViewById<ImageView>(com.melvenix.client.R.id.download_address_scan_img).setImageBitmap(QrEncoder.encode("https://download.example/home/download.html"))
        findViewById<TextView>(com.melvenix.client.R.id.download_address_jump_to_url).setOnClickListener {
            val uri = Uri.parse("https://download.example/home/download.html")
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = uri
            startActivity(intent)
        }
    }

    override fun initTitleBar() {
        super.initTitleBar()

        // mActivity is set only here, so getHostActivity returns null until the title bar is
        // initialized; the handler's dialog and toast depend on it.
        mActivity = this
        mTitleBar.setTopTitle(getString(R.string.about_layoutCheck_left_text))
        mTitleBar.setRightBtnText(R.string.ext_523)
        mTitleBar.setSystemStatusBg(mActivity)

        mTitleBar.setTopRightClickListener {
            // Posted before the thread starts so the dialog is requested before saving can finish;
            // the message object is the dialog title.
            mHandler.obtainMessage(17, getString(R.string.ext_258)).sendToTarget()

            thread {

                // 生成二维码图片
                val bitmap = QrCodeUtils.createQrBitmap("https://download.example/home/download.html", 400)
                // The millisecond timestamp makes each saved name distinct, for example
                // name_1234.png.
                val name = getString(R.string.download_address_scan_img_name) + "_" + System.currentTimeMillis() + ".png"
                val filePath = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)}${File.separator}Camera${File.separator}"
                // Creates DCIM/Camera if it does not exist yet, so the file can be written there.
                File(filePath).mkdirs()
                val f = File(filePath, name)
                Logger.debug("filePath = $f")
                // Any file already at this path is removed before the bitmap is written.
                if (f.exists()) {
                    f.delete()
                }
                val isSuccess = ImageSaver.saveBitmap(bitmap, f, Bitmap.CompressFormat.PNG, true)
                if (isSuccess) {
                    LocalFileUtils.writeExifTime(f.toString())
                    // Scanning registers the new file with the media store so gallery apps can
                    // list it.
                    MediaScannerConnection.scanFile(this@DownloadAddressActivity, arrayOf(f.toString()), null, null)
                    // Both the success and failure branches post message 18, each with its own
                    // text, so the dialog is closed either way.
                    mHandler.obtainMessage(18, getString(R.string.ext_260)).sendToTarget()
                } else {
                    mHandler.obtainMessage(18, getString(R.string.ext_261)).sendToTarget()
                }
            }
        }
    }

    fun getHostActivity(): Activity? {
        return mActivity
    }

    /**
     * Message 17 opens a loading dialog titled with the message object; message 18 closes it and
     * shows the object as a short toast.
     */
    private val mHandler = object : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                17 -> {
                    val title = msg.obj.toString()
                    getHostActivity()?.let {
                        loadingDialog = DialogUtils.createLoadingDialog(it, title)
                    }
                    loadingDialog!!.show()
                }
                18 -> {
                    // A message 18 that arrives with no open dialog is ignored, including its
                    // toast.
                    if (loadingDialog == null) return
                    loadingDialog!!.dismiss()
                    loadingDialog = null

                    val title = msg.obj.toString()
                    getHostActivity()?.let {
                        SafeToast.showShortToast(it, title)
                    }
                }
            }
        }
    }
}
