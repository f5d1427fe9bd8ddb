/*
 * Buffers tracking events and uploads them to the server in batches of 25 while the app is in the
 * foreground. track builds a bean and hands it to the executor, which buffers beans in memory and
 * writes them to the repository in groups. Coming to the foreground posts a StartUploadTask on the
 * main thread with a 15 second delay. That task sets the uploading flag and runs ControlUploadTask
 * on the executor, which checks the record count and, if there are enough, loads a batch on an io
 * thread and sends it from the main thread. A successful response deletes the sent records and
 * posts the next pass from the last sent timestamp, so passes chain until fewer than 25 newer
 * records remain or the app is in background.
 */
package com.alnedex.im.tcAgent.tracking;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.alnedex.im.tcAgent.dao.TcAgentBean;
import com.alnedex.im.tcAgent.dao.TcAgentRepository;
import com.alnedex.im.tcAgent.request.ResBean;
import com.alnedex.im.tcAgent.request.UploadAgentRequest;
import com.galvonex.common.util.ThreadPoolUtils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.language.LanguageManager;
import com.galvonex.utils.AppForegroundMonitor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class TcAgentUploader {

    private static volatile TcAgentUploader instance;
    /**
     * Set when StartUploadTask fires. Cleared when a pass ends without sending, when the send
     * fails, or when the server answers. While it is true, postUploadTask schedules
     * nothing.
     */
    public volatile boolean uploading = false;
    private Handler mainHandler;
    private long time = 0L;
    private boolean inBackground = false;
    /**
     * Runs the control pass, buffer writes and record deletions; the batch query runs on the
     * RxJava io scheduler instead.
     */
    private ExecutorService executor = ThreadPoolUtils.newSingleThreadPool("tc-agent-thread-%d");

    private class StartUploadTask implements Runnable {
        long time = 0L;

        public StartUploadTask(long t) {
            time = t;
        }

        public void setTime(long t) {
            time = t;
        }

        @Override
        public void run() {
            // Checks the flag again because a pass may have started after this run was posted,
            // then claims the flag before handing its timestamp to the shared controlTask.
            if (uploading) return;
            markUploading();
            try {
                controlTask.setTime(time);
                executor.execute(controlTask);
            } catch (Exception e) {
                Logger2.error("hh-tag", "e = " + e.toString());
            }

        }
    }

    private class ControlUploadTask implements Runnable {
        long time = 0L;

        public ControlUploadTask(long t) {
            time = t;
        }

        public void setTime(long t) {
            time = t;
        }

        @Override
        public void run() {
            controlUpload(time);
        }
    }

    /**
     * One instance of each task is reused, so setTime on a startTask that is already posted
     * replaces the timestamp that run will use.
     */
    private StartUploadTask startTask = new StartUploadTask(0L);
    private ControlUploadTask controlTask = new ControlUploadTask(0);

    /**
     * Double-checked locking on the volatile field, so the constructor and its listener
     * registration run once.
     */
    public static TcAgentUploader getInstance() {
        if (instance == null) {
            synchronized (TcAgentUploader.class) {
                if (instance == null) {
                    instance = new TcAgentUploader();
                }
            }
        }
        return instance;
    }

    /**
     * In-memory buffer of tracked beans not yet written to the repository.
     */
    List<TcAgentBean> tcAgentBeans = new ArrayList<>();

    private TcAgentUploader() {
        registerForegroundListener();
    }
    /**
     * Created lazily; StartUploadTask is posted to and removed from this handler.
     */
    public Handler getMainHandler() {

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    private void registerForegroundListener() {
        time = System.currentTimeMillis();
        AppForegroundMonitor.getInstance().registerCallback(new AppForegroundMonitor.AppStateCallback() {
            @Override
            public void onApplicationForeBackground(Activity activity) {
                // Clears the background flag and starts the 15 second countdown with no lower time
                // bound.
                inBackground = false;
                time = System.currentTimeMillis();
                Logger2.debug("im-tcA", "前台 time = " + time);
                scheduleUpload();
            }

            @Override
            public void onApplicationBackground(Activity activity) {
                // Only sets the flag; controlUpload and cacheBean read it.
                inBackground = true;
                Logger2.debug("im-tcA", "后台 time = " + time);
            }
        });
    }

    public void scheduleUpload() {
        postUploadTask(0L);
    }

    private void postUploadTask(long time) {
        Logger2.debug("im-tcA", "启动上传倒计时 uploadStatus = " + uploading);
        if (uploading) return;
        startTask.setTime(time);
        // Removing the pending run first restarts the countdown, so repeated calls within 15
        // seconds lead to a single run using the latest timestamp.
        getMainHandler().removeCallbacks(startTask);
        getMainHandler().postDelayed(startTask, 15000L);
    }

    /**
     * Runs on the executor, after StartUploadTask has set the uploading flag.
     */
    private void controlUpload(long time) {
        try {
            Logger2.debug("im-tcA", "controlUploadTcAgent time = " + time + ", appStatus = " + inBackground);
            // A pass that starts in background clears the flag and stops; the next foreground
            // event schedules a new one.
            if (inBackground) {
                Logger2.debug("im-tcA", "当前在后台，停止上传");
                resetUploading();
                return;
            }
            long count = countAfter(time);
            // Needs a full batch of records newer than time; with a count of 24, for example, it
            // clears the flag and waits for the next schedule.
            if (count < 25L) {
                resetUploading();
                Logger2.debug("im-tcA", "数据库数据小于50，count = " + count);
                return;
            }
            uploadFrom(time);
        } catch (Exception e) {
            Logger2.error("im-tcA", "上传出异常了 e:" + e.getMessage());
        }
    }

    /**
     * 正在上传
     */
    private synchronized void markUploading() {
        uploading = true;
    }

    /**
     * 重置上传状态
     */
    synchronized public void resetUploading() {
        uploading = false;
    }

    private long countAfter(long time) {
        return TcAgentRepository.getInstance().countAfter(time);
    }

    private void uploadFrom(long time) {
        Logger2.debug("im-tcA", "uploadTcAgent 开始上传埋点数据 time = " + this.time);
        // The query runs on an io thread and the list is delivered on the main thread, where the
        // request is enqueued.
        Observable.<List<TcAgentBean>>create(emitter -> emitRecords(time, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(records -> onRecordsLoaded(records));
    }

    private void emitRecords(long time, ObservableEmitter emitter) throws Exception {
        emitter.onNext(queryRecords(time));
        emitter.onComplete();
    }

    private void onRecordsLoaded(List records) throws Exception {
        uploadRecords(records);
    }

    public void uploadRecords(List<TcAgentBean> records) {
        if (records == null || records.size() == 0) {
            Logger2.debug("im-tcA", "当前没有数据");
            return;
        }

        UploadAgentRequest request = new UploadAgentRequest(records, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    ResBean resBean = gson.fromJson(result, ResBean.class);
                    // A body that fails to parse, or any code other than 0, keeps the records for
                    // a later pass.
                    if (resBean == null || resBean.getCode() != 0) {
                        Logger2.debug("im-tcA", "上传成功埋点数据失败 result = " + result);
                        resetUploading();
                        return;
                    }
                    // The flag must be cleared before postUploadTask, which returns early while
                    // uploading is true; otherwise the chain of passes would stop here.
                    resetUploading();
                    deleteRecordsAsync(records);
                    // The next pass starts from the time of the last record in the list: if that
                    // record has time T, the next count and query take only records after T.
                    postUploadTask(records.get(records.size() - 1).getTime());
                    Logger2.debug("im-tcA", "上传成功埋点数据成功 删除数据重新上传");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.debug("im-tcA", "上传成功埋点数据失败 " + e.toString());
                    resetUploading();
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                Logger2.debug("im-tcA", "上传成功埋点数据失败 e = " + e.toString());
                resetUploading();
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    private List<TcAgentBean> queryRecords(long time) {
        Logger2.debug("im-tcA", "uploadTcAgent 开始查询本地埋点数据 time = " + time);
        // Zero, the value scheduleUpload passes, means no lower bound; any other value limits the
        // 25 records to those after it.
        if (time == 0) {
            return TcAgentRepository.getInstance().queryNotUploaded(25);
        } else {
            return TcAgentRepository.getInstance().queryNotUploadedAfter(25, time);
        }
    }

    private void deleteRecordsAsync(List<TcAgentBean> berans) {
        executor.execute(() -> deleteRecords(berans));
    }

    private void deleteRecords(List berans) {
        Logger2.debug("im-tcA", "uploadTcAgent 删除本地埋点数据 time = " + time);
        TcAgentRepository.getInstance().delete(berans);
    }

    private void saveBeanAsync(TcAgentBean tcAgentBean) {
        executor.execute(() -> cacheBean(tcAgentBean));
    }

    /**
     * Only reached through saveBeanAsync, so it runs on the executor.
     */
    private void cacheBean(TcAgentBean bean) {
        try {
            if (tcAgentBeans == null) {
                tcAgentBeans = new ArrayList<>();
            }
            tcAgentBeans.add(bean);
            // Write the buffer to the database once it is full or the app went to background
            if (tcAgentBeans.size() >= 15 || inBackground) {
                // Copying first means the following clear does not empty the list given to the
                // repository; if insert throws, clear is skipped and the beans stay buffered for
                // the next call.
                List<TcAgentBean> beans = new ArrayList<>();
                beans.addAll(tcAgentBeans);
                TcAgentRepository.getInstance().insert(beans);
                tcAgentBeans.clear();
            }
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }
    }

    /**
     * Null extras become empty strings, written into the varargs array itself; the timestamp is
     * taken at the call, not when the bean reaches the database.
     */
    public void track(String module, String action, String... actionExtras) {
        if (actionExtras != null) {
            for (int i = 0; i < actionExtras.length; i++) {
                if (actionExtras[i] == null) {
                    actionExtras[i] = "";
                }
            }
        }
        saveBeanAsync(new TcAgentBean(LanguageManager.getEffectiveLanguage().language, System.currentTimeMillis(), module, action, actionExtras));
    }
}
