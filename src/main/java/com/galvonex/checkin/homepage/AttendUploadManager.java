/*
 * Keeps one shared AttendUploadManager that re-sends sign records loaded from the local store
 * through DAttendRescueModel. uploadAllFailureAttend loads all pending records, hands them to
 * AsyncUtils.subscribeInBackground to upload one by one, and has a consumer tally each result. The
 * uploading flag, checked and set under LOCK, stops a second run while one is in progress, and
 * only the consumer clears it after the last result. A caller's UploadCallback sees onUploadStart
 * first, then one progress call per record, then onUploadFinished, and each result is also posted
 * to the default EventBus.
 */
package com.galvonex.checkin.homepage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.event.HomePageEvent;
import com.galvonex.checkin.event.SignEvent;
import com.galvonex.checkin.homepage.model.DAttendRescueModel;
import com.galvonex.checkin.receiver.DAttendRescueReceiver;
import com.galvonex.log.Logger2;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

public class AttendUploadManager {
    /**
     * Static monitor guarding the check-and-set of uploading so two callers cannot both start a
     * run.
     */
    private static final Object LOCK = new Object();
    private DAttendRescueModel model;
    private boolean uploading = false;
    /**
     * Only stored and handed back through the accessor pair below; nothing else in this class uses
     * it.
     */
    private PendingIntent mPendingIntent;

    public void setPendingIntent(PendingIntent pendingIntent) {
        mPendingIntent = pendingIntent;
    }


    public PendingIntent getPendingIntent() {
        return mPendingIntent;
    }

    /**
     * The JVM creates INSTANCE only when getInstance first touches this holder, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        private static final AttendUploadManager INSTANCE = new AttendUploadManager();
    }

    private AttendUploadManager() {
        initData(MelvenixApplication.getContext());
    }

    public void enableRescueReceiver(boolean enable) {
        DAttendRescueReceiver.scheduleDailyRescue(MelvenixApplication.getContext(), enable);
    }

    /**
     * Despite the name, this passes the application-wide AlarmManager to
     * DAttendRescueReceiver.cancelRescueAlarm.
     */
    public void scheduleRescueAlarm(Context context) {
        DAttendRescueReceiver.cancelRescueAlarm(context, (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE));
    }

    private void initData(Context context) {
        model = new DAttendRescueModel(context);
    }

    public static AttendUploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Lazily rebuilds the model from the application context if it is null, so getSharedModel
     * never returns null; uploadAllFailureAttend reads the field directly instead.
     */
    private DAttendRescueModel getModel() {
        if (model == null) {
            model = new DAttendRescueModel(MelvenixApplication.getContext());
        }
        return model;
    }

    public static DAttendRescueModel getSharedModel() {
        return getInstance().getModel();
    }


    public void uploadAllFailureAttend(final UploadCallback onUploadListener) {
        Logger2.debug("DAttendUploadManager", "startUploadAllFailureAttend.");
        synchronized (LOCK) {
            // A null model or a run already in progress makes this a silent no-op: the callback
            // receives no calls at all.
            if (model == null || uploading) {
                return;
            }
            Logger2.debug("DAttendUploadManager", "startUploadAllFailureAttend uploading.");
            uploading = true;
            notifyUploadStart(onUploadListener);
            final List<DASignOfflineData> list = model.loadPendingRescues();
            // One-element arrays let the anonymous consumer below update these counts, since
            // captured locals must be final.
            final int[] uploaded = {0};
            final int[] success = {0};
            final int total = list.size();
            // With nothing pending, the flag is cleared at once and the callback gets
            // onUploadStart followed by onUploadFinished(false), with no progress calls.
            if (ResourceUtils.isCollectionEmpty(list)) {
                uploading = false;
                notifyUploadFinished(false, onUploadListener);
                return;
            }
            AsyncUtils.subscribeInBackground(new ObservableOnSubscribe<SignUploadResult>() {
                @Override
                public void subscribe(ObservableEmitter<SignUploadResult> e) throws Exception {
                    // One exception no longer ends the loop: the catch below logs it, reports that
                    // record as failed and moves on to the next.
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            SignUploadResult signUploadResult = null;
                            DASignOfflineData signOfflineData = list.get(i);
                            boolean signResult ;
                                // Each clock-in type is uploaded through its own rescue call
                                switch (signOfflineData.clockInType) {
                                    case 1:
                                    case 3:
                                        signResult = model.signInRescue(signOfflineData);
                                        if (signResult) {
                                            // A record is removed from the store only after its
                                            // upload succeeds, so failed ones stay for the next
                                            // run.
                                            model.deleteRescue(signOfflineData);
                                        }
                                        signUploadResult = new SignUploadResult(signResult, signOfflineData);
                                        break;
                                    case 2:
                                    case 4:
                                        signResult = model.signOutRescue(signOfflineData);
                                        if (signResult) {
                                            model.deleteRescue(signOfflineData);
                                        }
                                        signUploadResult = new SignUploadResult(signResult, signOfflineData);
                                        break;
                                    case 5:
                                    case 6:
                                        signResult = model.signPhotoRescue(signOfflineData);
                                        if (signResult) {
                                            model.deleteRescue(signOfflineData);
                                        }
                                        signUploadResult = new SignUploadResult(signResult, signOfflineData);
                                        break;
                                    // Any other clockInType is neither uploaded nor deleted and
                                    // leaves signUploadResult null.
                                    default:
                                        break;
                                }
                            e.onNext(signUploadResult);
                        } catch (Exception re) {
                            Logger2.error("DAttendUploadManager", re.getMessage());
                            e.onNext(new SignUploadResult(false, list.get(i)));
                        }
                    }
                    e.onComplete();
                }
            }, new Consumer<SignUploadResult>() {
                @Override
                public void accept(SignUploadResult signUploadResult) throws Exception {
                    // Every emitted result advances uploaded, but only successful ones advance
                    // success. For example, with 3 records where the second fails, progress
                    // reports 1, 2 and 3 of 3, and the run ends with onUploadFinished(false)
                    // because 3 uploaded is not 2 successful.
                    uploaded[0]++;
                    if (signUploadResult != null) {
                        boolean signOutResult = signUploadResult.isSuccess();
                        Logger2.info("DAttendUploadManager", "consume attend: signOutResult " + signOutResult);
                        if (signOutResult) {
                            success[0]++;
                        }

                        postAttendResult(signUploadResult);
                    }

                    notifyUploadProgress(onUploadListener, total, uploaded[0]);
                    // The run is treated as done when the count reaches the list size; only then
                    // is uploading cleared so a new run may start.
                    if (uploaded[0] == total) {
                        uploading = false;
                        notifyUploadFinished(uploaded[0] == success[0], onUploadListener);
                    }

                }
            });
        }
    }

    /**
     * Posts the record's outcome in a HomePageEvent plus a SignEvent carrying 101, one pair for
     * each non-null result.
     */
    private void postAttendResult(SignUploadResult signUploadResult) {
        org.greenrobot.eventbus.EventBus.getDefault().post(
                new HomePageEvent(signUploadResult));
        org.greenrobot.eventbus.EventBus.getDefault().post(
                new SignEvent(101));
    }

    private void notifyUploadProgress(UploadCallback onUploadListener, int total, int uploaded) {
        if (onUploadListener != null) {
            onUploadListener.onUploadProgress(total, uploaded);
        }

    }

    private void notifyUploadFinished(boolean finished, UploadCallback onUploadListener) {
        if (onUploadListener != null) {
            onUploadListener.onUploadFinished(finished);
        }
    }

    private void notifyUploadStart(UploadCallback onUploadListener) {
        if (onUploadListener != null) {
            onUploadListener.onUploadStart();
        }
    }

    /**
     * onUploadFinished receives true only when every pending record uploaded successfully; an
     * empty list gives false.
     */
    public interface UploadCallback {
        void onUploadStart();

        void onUploadFinished(boolean success);

        void onUploadProgress(int total, int uploaded);
    }
}
