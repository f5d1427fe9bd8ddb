/*
 * Shows a local system notification for a group. The group is loaded from Cache on an I/O thread
 * and turned into a push-style JSON payload. On the main thread that payload is parsed as a
 * PushMessage and posted through NotificationManager. An empty id, a group missing from the cache
 * or a payload that fails to build ends the chain with nothing shown.
 */
package com.galvonex.im.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.notification.NotificationCenter;
import com.melvenix.android.ui.push.PushRegistrar;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.alnedex.im.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupPushNotifier {

    public static void notifyGroupPush(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        Observable
            .create(new ObservableOnSubscribe<Group>() {
                @Override
                public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                    // Completing without emitting lets a missing group end the stream quietly
                    // instead of passing null downstream, which RxJava would reject.
                    Group group = Cache.loadGroup(groupId);
                    if (group != null) {
                        emitter.onNext(group);
                    }
                    emitter.onComplete();
                }
            })
            .subscribeOn(Schedulers.io())
            .flatMap(new Function<Group, ObservableSource<String>>() {
                @Override
                public ObservableSource<String> apply(Group group) throws Exception {
                    String payload = buildGroupPushPayload(group);
                    // A null payload from a JSON error becomes an empty stream, since RxJava does
                    // not allow null items.
                    if (TextUtils.isEmpty(payload)) {
                        return Observable.empty();
                    }
                    return Observable.just(payload);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String payload) throws Exception {
                    if (payload == null) {
                        return;
                    }

                    PushMessage msg = PushMessage.parseMessage(payload);
                    Context context = MelvenixApplication.getContext();
                    // The same id is used to build the notification and to post it; posting with
                    // an id that is already showing replaces that notification.
                    int notificationId = PushRegistrar.getNotificationId(msg);
                    Notification notification = NotificationCenter.getInstance().buildPushNotification(
                            context, msg, notificationId, false);
                    // buildPushNotification may return null; then nothing is posted.
                    if (notification != null) {
                        NotificationManager manager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.notify(notificationId, notification);
                    }
                }
            });
    }

    private static String buildGroupPushPayload(Group group) {
        // The payload has the shape of a push message: an aps object with the send_failed text as
        // alert, badge 1 and the default sound, plus mode 1, the group's id and t set to "1". Only
        // JSONException is caught, and in that case null is returned.
        JSONObject json = new JSONObject();
        JSONObject aps = new JSONObject();
        try {
            aps.put("alert", ResourceUtils.getString(R.string.send_failed));
            aps.put("badge", 1);
            aps.put("sound", "default");
            json.put("aps", aps);
            json.put("mode", 1);
            json.put("groupId", group.groupId);
            json.put("t", "1");
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
