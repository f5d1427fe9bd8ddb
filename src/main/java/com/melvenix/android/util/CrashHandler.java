/*
 * Records uncaught exceptions to crash log files, then passes each one on to the handler that was
 * installed before. getInstance builds the singleton, which remembers the current default handler,
 * and register installs it only if such a handler exists. On a crash, handleException prints and
 * reports the throwable, and collectDeviceInfo fills a shared map with version fields, Build
 * fields and a timestamp. saveCrashLog then writes that map and the full stack trace chain to a
 * new file. The crash folder is on external storage when mounted, else under the data directory,
 * and is pruned each time it is opened.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String hprofPath = Environment.getExternalStorageDirectory().getPath() + "/oom.hprof";

    /**
     * Set once in the constructor; crashes are forwarded to it unless the early return in
     * uncaughtException applies.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private static CrashHandler instance;

    private static String logSuffix=".log";

    /**
     * Appended to the storage root after a separator; its trailing slash lets the file name be
     * added directly.
     */
    private static String crashDirName = "AlneDex/Crashs/";

    /**
     * deleteOldFiles keeps this many of the newest entries and deletes the older rest.
     */
    private static int MAX_EXISTS_SIZE = 10;


    /**
     * Written by collectDeviceInfo and read by saveCrashLog, so collection must come first; as a
     * HashMap, its lines come out in no fixed order.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    private DateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS");

    private CrashHandler() {
    	 defaultHandler=Thread.getDefaultUncaughtExceptionHandler();
    }

    public void register(){
        // When no default handler existed at construction time, this instance is never installed
        // and records no crashes.
        if(defaultHandler!=null) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null throwable skips recording but is still forwarded. When the direct cause's message
        // equals the fixed text below, the crash is recorded and the method returns without
        // calling the previous handler.
        if (ex != null) {
            handleException(thread, ex);
            if(ex.getCause() != null && "no found the liblocSDK7.so file, please correct settings".equals(ex.getCause().getMessage())) {
                return;
            }
        }

        if(defaultHandler != null ){
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void handleException(Thread thread, Throwable ex) {
        if (ex == null) {
            return;
        }
        // Printing and reporting sit outside the try, so only failures while collecting or saving
        // are caught and logged.
        ex.printStackTrace();
        TrackUtils.reportThrowable(ex);
        try {
            collectDeviceInfo(MelvenixApplication.getContext());

            saveCrashLog(ex);

        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * 收集程序版本信息和设备信息
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            // 使用包管理器可以检索当前已安装的应用程序包的整体信息 - 检索所有已经安装在包/应用程序信息
            // 这个类提供了的packagemanager上各种各样与包相关的API，
            // 使用它，我们可以获得该包班的manifest.xml中的所有数据
            PackageManager pm = ctx.getPackageManager();
            // 获取指定程序包的相关信息，包含Activities
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // 从应用程序的manifest.xml中检索 android：versionName属性
                String versionName = (pi.versionName == null ? "null" : pi.versionName);
                //从应用程序的manifest.xml中检索 Android：versionCode
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error("CrashHandler#an error occured when collect package info %s", e.getCause().toString());
        }
        // 反射机制
        Field[] fields = Build.class.getDeclaredFields();
        // Reads every declared field of Build with a null receiver, so only static fields can
        // succeed; a non-static field or a null value throws, and the catch logs and skips it.
        // Each stored value is also logged.
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                Logger2.error("CrashHandler# " + field.getName() + " : " + field.get(null).toString());
            } catch (Exception e) {
                Logger2.error("CrashHandler#an error occured when collect crash info %s", e.toString());
            }
        }

        String time = dateFormat.format(new Date(System.currentTimeMillis()));
        deviceInfo.put("TIME", time);
    }


    /**
     * Builds the file body as one key=value line per deviceInfo entry followed by the stack
     * traces, and returns getCrashCode's value, which handleException does not use.
     */
    private int saveCrashLog(Throwable ex){
        Logger2.logToFile("crash", ex.toString());

        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }


        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // The top-level trace already contains its Caused by sections; this loop then prints each
        // cause again in full.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        int code = getCrashCode(result);

        FileOutputStream fos = null;
        // Any failure creating or writing the file is dropped; the finally closes the stream when
        // the write throws before the close above.
        try {
            File file = createCrashFile();
            if(file!=null){
                String path = file.getPath();
                String name = file.getName();
                Log.d("im-bug", "path = " + path);
                fos = new FileOutputStream(path);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
        } catch (Exception e) {

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return code;

    }

    /**
     * Uses the same root as getCrashDir, creates the folder or prunes it, then appends "Crash_",
     * the date and ".log". The pattern yyyy-MM-dd-SSS holds only the day and the millisecond part
     * of the current second, so two crashes on one day with the same millisecond value share a
     * name; the existing file is then reused and overwritten.
     */
    private File createCrashFile()throws Exception{
        String sdcardPath=null;

        boolean isSd=checkSDCard();
        if(isSd){
            sdcardPath=Environment.getExternalStorageDirectory().toString();
        }else{
            sdcardPath=Environment.getDataDirectory().toString();
        }
        if(sdcardPath!=null){
            StringBuffer sb = new StringBuffer();
            sb.append(sdcardPath);
            sb.append(File.separator);// File.separator Unix和Linux上为“/”
            sb.append(crashDirName);
            String path=sb.toString();
            File f=new File(path);
            if(!f.exists()){
                f.mkdirs();
            }else{

                // Pruning runs before the new file is added, so the folder can hold one more than
                // MAX_EXISTS_SIZE afterwards.
                deleteOldFiles(f);

            }
            Date now=new Date();
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd-SSS");
            String nowstr=sdf.format(now);
            sb.append("Crash_");
            sb.append(nowstr);
            sb.append(logSuffix);
            path=sb.toString();
            File mf=new File(path);
            if(!mf.exists()){
                try {
                    mf.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return mf;
        }else{
            return null;
        }
    }

    /**
     * Opens the folder through getCrashDir, which creates or prunes it first, then logs each path
     * and returns the array; if listFiles returns null, reading its length throws and null is
     * returned.
     */
    public static File[] getCrashFiles(){
        File dir;
        try {
            dir = new File(getCrashDir());
            File[] crashFiles = dir.listFiles();
            int length = crashFiles.length;
            for(int i = 0;i< length;i++){
                Log.d("im-bug","file = " + crashFiles[i].getAbsolutePath());

            }
            return crashFiles;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getCrashDir() throws Exception{
        String sdcardPath=null;

        boolean isSd=checkSDCard();
        if(isSd){
            sdcardPath=Environment.getExternalStorageDirectory().toString();
        }else{
            sdcardPath=Environment.getDataDirectory().toString();
        }
        if(sdcardPath!=null){
            StringBuffer sb = new StringBuffer();
            sb.append(sdcardPath);
            sb.append(File.separator);// File.separator Unix和Linux上为“/”
            sb.append(crashDirName);
            String path=sb.toString();
            File f=new File(path);
            if(!f.exists()){
                f.mkdirs();
            }else{
                deleteOldFiles(f);
            }
            return sb.toString();

        }else{
            return null;
        }
    }

    /**
     * Pairs a file with its modification time read once, so sorting compares fixed values.
     */
    private static class CrashFileInfo{
        private File file;
        private long lastModified;
    }

    public static class FileTimeComparator implements Comparator{
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((CrashFileInfo)o1, (CrashFileInfo)o2);
        }

        /**
         * Returns -1 when file1 is newer and 1 otherwise, giving a newest-first order.
         */
        public int compareByTime(CrashFileInfo file1, CrashFileInfo file2){
            if(file1.lastModified > file2.lastModified){
                return -1;
            }else{
                return 1;
            }
        }
    }
    /**
     * Nothing is deleted at MAX_EXISTS_SIZE entries or fewer. With 13 entries and a limit of 10,
     * sorting puts the newest at indexes 0 to 9 and deletes indexes 10 to 12, the three oldest.
     * Subdirectories are counted too, and File.delete removes them only when they are empty.
     */
    private static void deleteOldFiles(File f) throws Exception{
        List<CrashFileInfo> crashFileInfos = new ArrayList<CrashFileInfo>();
        File[] files = f.listFiles();
        if(files == null){
            return;
        }
        if(files.length <= MAX_EXISTS_SIZE){
            return;
        }

        int len = files.length;
        for(int k=0;k<len;k++){
            File crashFile = files[k];
            if(crashFile.exists()){
                long visitTime = crashFile.lastModified();
                CrashFileInfo cfi = new CrashFileInfo();
                cfi.file = crashFile;
                cfi.lastModified = visitTime;
                crashFileInfos.add(cfi);
            }
        }
        Collections.sort(crashFileInfos, new FileTimeComparator());

        int fileCount = crashFileInfos.size();

        for(int i = 0; i < fileCount ;i++){
            if(i >= MAX_EXISTS_SIZE){
                CrashFileInfo cfi = crashFileInfos.get(i);
                File file = cfi.file;
                if(file.exists()){
                    file.delete();
                }
            }
        }
    }

    public static boolean checkSDCard(){
        boolean result=false;
        if(Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)){
            result=true;
        }
        return result;
    }

    /**
     * 获取错误码，目前始终返回0
     *
     * @param erMessage
     */
    private int getCrashCode(String erMessage) {
        return 0;
    }





}
