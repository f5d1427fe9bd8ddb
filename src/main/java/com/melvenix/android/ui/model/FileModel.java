/*
 * Loads and saves recent-file records and runs network requests off the main thread, reporting
 * each outcome to the single FileListener set through setListener. startRequest sends a NetRequest
 * into the caller's InviteResult, loadFiles queries the recent-file DAO by type and can keep only
 * presentation files, and uploadFiles stores copies in the background with no callback. The DAO is
 * created on the first loadFiles or uploadFiles call. requestId and extraRequestId keep the latest
 * task id of each async path for cancelRequests.
 */
package com.melvenix.android.ui.model;

import android.os.AsyncTask;

import com.melvenix.android.dao.MyFileRecentDao;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.TaskUtils;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.galvonex.meeting.audio.dialog.MeetingDialogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileModel {

    private FileListener listener;

    /**
     * Ids of the latest startRequest task and the latest loadFiles task. 0 means none has started,
     * and cancelRequests skips any id that is not positive.
     */
    private int requestId = 0;
    private int extraRequestId = 0;

    private MyFileRecentDao fileDao;

    public void setListener(FileListener listener) {
        this.listener = listener;
    }

    public interface FileListener {
        void onRequestSuccess(InviteResult result, int callbackTag);

        void onFilesLoaded(List<KdFileInfo> kdFileInfos, String fileSrc);

        void onLoadFilesFailed(String fileSrc);

        void onRequestFail(int callbackTag);
    }

    /**
     * Only the most recent task of each kind can be cancelled, because each new request overwrites
     * its stored id.
     */
    public void cancelRequests() {
        if (requestId > 0) {
            AsyncTaskHelper.getInstance().getTaskManager().cancelTask(requestId, true);
        }

        if (extraRequestId > 0) {
            AsyncTaskHelper.getInstance().getTaskManager().cancelTask(extraRequestId, true);
        }
    }

    public void startRequest(final NetRequest netRequest, final InviteResult inviteResult, final int callbackTag) {
        // Missing input fails at once on the calling thread with the caller's tag, and no task is
        // started.
        if (netRequest == null || inviteResult == null) {
            if (listener != null) {
                listener.onRequestFail(callbackTag);
            }
            return;
        }

        // The tag is the task input, and the listener is told whatever value success or fail
        // receives.
        requestId = AsyncTaskHelper.runAsync(callbackTag, new AsyncTaskHelper.AsyncCallback<Integer>() {

            // The caller's own InviteResult object is what NetClient.send is given and what
            // onRequestSuccess later receives.
            private InviteResult result = inviteResult;

            @Override
            public void run(Integer in) throws AbsException {
                executeRequest(in);
            }

            @Override
            public void success(Integer out) {
                handleSuccess(out);
            }

            @Override
            public void fail(Integer input, AbsException e) {
                handleError(input, e);
            }

            public void handleSuccess(Integer out) {
                if (listener != null) {
                    listener.onRequestSuccess(result, out);
                }
            }

            public void executeRequest(Integer in) throws AbsException {
                NetClient.send(netRequest, result);
            }

            public void handleError(Integer input, AbsException e) {
                if (listener != null) {
                    listener.onRequestFail(input);
                }
            }
        });
    }

    public void uploadFiles(List<KdFileInfo> infos, final String searchType) {
        if (fileDao == null) {
            fileDao = new MyFileRecentDao("");
        }
        final List<KdFileInfo> copies = new ArrayList<>();
        for (KdFileInfo info : infos) {
            // Each record is rebuilt from its JSON, so the background save works on new objects
            // rather than on the caller's list entries.
            KdFileInfo copy = new KdFileInfo(info.toJson());
            copies.add(copy);
        }
        TaskUtils.execute(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                fileDao.saveAll(copies, searchType);
                return null;
            }
        });
    }

    public void loadFiles(String fileSrc, final boolean onlyShowPPT) {
        if (fileDao == null) {
            fileDao = new MyFileRecentDao("");
        }
        extraRequestId = AsyncTaskHelper.runAsync(fileSrc, new AsyncTaskHelper.AsyncCallback<String>() {

            // Starts empty and is replaced by the query result in run; success then hands this
            // field to the listener.
            List<KdFileInfo> files = new ArrayList<>();

            @Override
            public void run(String in) throws AbsException {
                queryFiles(in);
            }

            @Override
            public void success(String out) {
                handleSuccess(out);
            }

            @Override
            public void fail(String input, AbsException e) {
                handleError(input, e);
            }

            public void handleSuccess(String out) {
                if (listener != null) {
                    listener.onFilesLoaded(files, out);
                }
            }

            public void queryFiles(String in) throws AbsException {
                files = fileDao.queryByFileType(in);
                // Filters in place with Iterator.remove. For example, with [a, b] where only a
                // passes isPresentationFile, the listener gets [a].
                if (onlyShowPPT) {
                    Iterator<KdFileInfo> it = files.iterator();
                    while (it.hasNext()) {
                        if (!MeetingDialogHelper.isPresentationFile(it.next().getFileName())) {
                            it.remove();
                        }
                    }
                }
            }

            public void handleError(String input, AbsException e) {
                if (listener != null) {
                    listener.onLoadFilesFailed(input);
                }
            }
        });
    }
}
