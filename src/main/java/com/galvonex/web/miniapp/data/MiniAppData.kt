/*
 * Tracks one mini-app's zip package on disk and the config read from it. init must run first: it
 * sets appId, pid and url and derives the per-user, per-app directory. prepareSourceFile or
 * prepareAssetsFile then picks the zip to use as sourceFile and calls parseConfig, which reads
 * app.json and the logo out of that zip. resolveUrl and buildEntryUri combine the launch url with
 * the parsed config. isPrepackageUpdatable and isSourceChanged let callers compare packages by MD5
 * or by file name.
 */
package com.galvonex.web.miniapp.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider
import com.galvonex.common.util.FileUtils2
import com.galvonex.downloadsdk.util.FileMd5Util
import com.galvonex.utils.PathUtils
import com.galvonex.web.hybrid.WebLogger
import java.io.File
import java.io.InputStream
import java.util.Locale
import net.lingala.zip4j.core.ZipFile

/**
 * 小程序数据管理类
 * 负责应用包数据的初始化、读写操作
 */
class MiniAppData {
    var appId: String? = null
        private set
    var auth : String?=null
    private var baseDir: String? = null
    var cacheDir: File? = null
        private set
    var assetsName: String? = null
        private set
    private var prePackageMd5: String? = null
    private var localPackageMd5: String? = null
    var sourceFile: File? = null
        private set
    private var presetFile: File? = null
    var config: MiniAppConfig? = null
        private set

    var logo: Bitmap? = null
        private set
    var pid: String? = null
    var url: String? = null
        private set

    /**
     * Keeps the scheme and authority of url, puts the config's mobile entry in as the path, and
     * clears the query and fragment.
     */
    fun buildEntryUri(): String {
        return Uri.parse(url).buildUpon()
            .path(config?.entries?.mobile)
            .query("")
            .fragment("")
            .toString()
    }

    /**
     * 路径匹配规则
     */
    //路径处理
    fun resolveUrl(): String? {
        val uri = Uri.parse(url)
        val path = uri.path
        //如果地址中没有path 则取app.json中配置的mobile字段path

        if(TextUtils.isEmpty(path)&&config!=null){
            val mobile=config?.entries?.mobile
            if(mobile!=null){
                url= uri.buildUpon().path(mobile).toString()
            }
        }else{
            //地址中存在path时，取app.json中的匹配规则
            val mapPath: String? = config?.locationRules?.get(path)
            if (mapPath != null) {
                WebLogger.logMessage("miniapp [$appId] hit rule path: $mapPath")
                //匹配到规则 取模板路径为当前path
                return uri.buildUpon().path(mapPath).build().toString()
            }else{
                //规则未匹配到path 则使用传入的path作为起始页
            }
        }
        return url
    }

    /**
     * 准备资源文件
     */
    fun prepareSourceFile() {

        // Without init there is no cache directory, so nothing is prepared or parsed.
        val cacheDir0 = cacheDir?:return

        if (!cacheDir0.exists()) {
            cacheDir0.mkdirs()
        }

        // A listed app always uses the name appId_pid. That file need not exist yet, so
        // isAvailable decides later whether it can be used.
        if (!TextUtils.isEmpty(pid)) {
            //已上架应用
            // 已下载的本地文件替换为pid对应的文件
            sourceFile = File(baseDir, "${appId}_$pid")
        } else {
            //未上架应用
            // 获取该app目录下所有的文件
            val files = cacheDir0.listFiles()
            if (files.isNotEmpty()) {
                //按下载时间将包存储到从新到旧的列表
               val localPackages= files.filter{
                    // Only names starting with appId and an underscore count as downloaded
                    // packages. This excludes the preset file, which is named just appId.
                    it.name.startsWith(appId + "_")
                }.sortedWith(FileComparator())

                if(localPackages.isNotEmpty()){
                    WebLogger.logMessage("miniapp [$appId] prepareSourceFile sort result: $localPackages")
                    // After the newest-first sort, the first file becomes sourceFile and each
                    // older match is deleted, leaving one downloaded package.
                    localPackages.forEachIndexed { index, _ ->
                        if (index == 0) {
                            //如果本地包列表中存在多个文件时 需要清理老旧缓存包  只保留最新下载的包
                            sourceFile = localPackages[0]
                            WebLogger.logMessage("miniapp [$appId] prepareSourceFile hit source: ${localPackages[index]}")
                        } else if (localPackages[index].exists()) {
                            WebLogger.logMessage("miniapp [$appId] prepareSourceFile clear source: ${localPackages[index]}")
                            localPackages[index].delete()
                        }
                    }
                }
            }

        }
        // Runs in both branches. If sourceFile is still null or missing, parseConfig returns early
        // and config keeps its earlier value.
        parseConfig()
    }

    /**
     * 准备预置资源文件
     */
    fun prepareAssetsFile(assets: String?) {
        assetsName = assets
        // The preset package sits at baseDir/appId, next to the appId_ downloaded packages.
        presetFile = File(baseDir, appId)
        if (assetsName == null) {
            if (presetFile!!.exists()) {
                WebLogger.logMessage("miniapp [$appId] prepareAssetsFile hit source: $presetFile")
                //使用assets目录压缩包 创建miniAppConfig
                sourceFile = presetFile
                parseConfig()
            }
        } else {
            // The asset name is split on underscores, and the second part is taken as the expected
            // MD5. A name without an underscore makes get(1) throw.
            prePackageMd5 = assets!!.split("_").toTypedArray().get(
                1
            )
            if (presetFile!!.exists()) {
                WebLogger.logMessage("miniapp [$appId] prepareAssetsFile hit source: $presetFile")
                //使用assets目录压缩包 创建miniAppConfig
                sourceFile = presetFile
                // The lower-cased MD5 of the preset file on disk, compared with prePackageMd5 in
                // isPrepackageUpdatable.
                localPackageMd5 = FileMd5Util.getMD5(presetFile)?.lowercase(Locale.getDefault())
                parseConfig()
            }
        }
    }

    fun isPrepackageUpdatable(): Boolean {
        //返回预置包跟线上包md5的差异，是否需更新预置包
        WebLogger.logMessage("miniapp [$appId] isPrepackageUpdatable --> prePackageMd5 = $prePackageMd5,localPackageMd5 = $localPackageMd5")
        // An update counts as needed unless both MD5s are known and equal, ignoring case. For
        // example, a null asset name leaves prePackageMd5 null, so the result is true.
        return if (prePackageMd5 != null && localPackageMd5 != null) {
            !prePackageMd5.equals(localPackageMd5, ignoreCase = true)
        } else {
            true
        }
    }

    fun init(appId: String, pid: String?, url: String) {
        this.appId = appId
        this.pid = pid
        this.url = url
        // The result is basePath/open_eid/appId, so packages are kept apart per signed-in user and
        // per app. cacheDir points at the same directory.
        this.baseDir=PathUtils.getBasePath()
        this.baseDir=baseDir+"/"+ Me.get().open_eid+"/"+appId
        this.cacheDir=File(baseDir)

    }

    fun isAvailable(): Boolean {
        return sourceFile!=null&&sourceFile!!.exists()
    }

    private fun parseConfig() {
        if (!isAvailable()) {
            return
        }
        var ins: InputStream? = null
        try {
            val zipArchive = ZipFile(sourceFile)
            // 获取名称为app.json的文件，作为miniConfig
            val appJson = zipArchive.getFileHeader("app.json")
            if (appJson != null) {
                val content = FileUtils2.readString(zipArchive.getInputStream(appJson), "utf-8")
                // config is replaced only when app.json exists and parses. If an exception is
                // thrown before this point, the previous config and logo stay.
                config = GsonProvider.getGson().fromJson(content, MiniAppConfig::class.java)
                WebLogger.logMessage("miniapp [$appId] parseConfig -----> $config")
                if (!TextUtils.isEmpty(config?.logo)) {
                    // logo names an entry inside the zip. Its stream is held in ins so the finally
                    // block closes it.
                    val file = zipArchive.getFileHeader(config?.logo)
                    ins = zipArchive.getInputStream(file)
                    logo = BitmapFactory.decodeStream(ins)
                }
            } else {
                WebLogger.logMessage("miniapp [$appId] parseConfig -----> can't find app.json")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            WebLogger.logMessage("miniapp [$appId] parseConfig error: ${e.message}")
        } finally {
            ins?.close()
        }
    }

    /**
     * True when there is no usable package, or when the current package's file name differs from
     * comp; for example, comp appId_p2 against sourceFile appId_p1 gives true.
     */
    fun isSourceChanged(comp: String): Boolean {
        return !isAvailable() || sourceFile!!.name != comp
    }

    internal class FileComparator : Comparator<File> {
        override fun compare(p1: File, p2: File): Int {
            WebLogger.logMessage(
                "miniapp FileComparator info -- [" + p1.name
                        + "].lastModified = " + p1.lastModified()
                        + ",[" + p2.name
                        + "].lastModified = " + p2.lastModified()
            )
            val compareResult = p2.lastModified() - p1.lastModified()
            WebLogger.logMessage("miniapp FileComparator compareResult = $compareResult")
            // Returns 1 when p2 was modified later, which sorts files newest first. Equal times
            // give -1, so the method never returns 0.
            return 1.takeIf { compareResult > 0 }?:-1

        }
    }
}
